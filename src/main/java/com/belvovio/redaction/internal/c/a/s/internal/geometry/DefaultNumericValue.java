/*
 * A CopyableGeometry with no state of its own, so cloneGeometry and deepClone simply return a new
 * instance.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public final class DefaultNumericValue extends CopyableGeometry
{
	@Override
	public CopyableGeometry cloneGeometry()
	{
		return new DefaultNumericValue();
	}


	@Override
	public Object deepClone()
	{
		return cloneGeometry();
	}
}
