/*
 * Immutable integer level limited to the inclusive range 0 to 8, checked once at construction;
 * copy and deepClone both return a new instance holding the same level.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.common.shapes.Copyable;
import com.belvovio.redaction.internal.core.common.shapes.exceptions.ArgumentOutOfRangeException;

/** 
 Defines a level between 0 and 8.
*/
public class LevelValue implements Copyable
{
	// Initializes a new instance of the class.
    public LevelValue(int level)
    {
        if (0 <= level && 8 >= level)
        {
        	this.level = level;
		}
        else
        { 
        	// Any level outside the range, such as 9 or -1, is rejected here, so no instance can
        	// hold one.
        	throw new ArgumentOutOfRangeException("value", "Value should be between 0 and 8.");
		}
    }

	private final int level;
	/** 
	 * 
	 * Gets the level.
	 * */
	public int getLevel() {

		return this.level;
	}

	public LevelValue copy() {
		// Going through the constructor re-runs the range check, which always passes for an
		// existing level.
		return new LevelValue(level);
	}

	@Override
	public Object deepClone() {
		return copy();
	}
}
