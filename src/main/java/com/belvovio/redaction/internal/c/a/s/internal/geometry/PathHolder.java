/*
 * Geometry that wraps a GeometryOptions and stores the result of its copy2 instead of the caller's
 * object; copy builds a new holder from that stored value, which setPath copies once more.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.common.shapes.exceptions.ArgumentNullException;

public final class PathHolder extends GeometryBase
{
    private GeometryOptions path;

    /** 
     Gets the path.
    */
	public final GeometryOptions getPath() {

		return this.path;
	}
    public final void setPath(GeometryOptions value)
    {
        // The same reference returns before the null check and the copy, so assigning the current
        // value again changes nothing.
        if (value == this.path)
        {
            return;
        }
        if (null == value)
        {
            throw new ArgumentNullException("value");
        }
        this.path = value.copy2();
    }
/** 
 Initializes a new instance of the class.
 
 @param path The path.
*/
    public PathHolder(GeometryOptions path)
    {
        setPath(path);
    }

    @Override
    public GeometryBase copy()
    {
        return new PathHolder(this.path);
    }

	@Override
	public Object deepClone() {
		return copy();
	}
}
