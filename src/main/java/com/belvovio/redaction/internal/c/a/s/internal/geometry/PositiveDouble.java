/*
 * Wraps a double that must be greater than zero. The constructor goes through the public setter,
 * which throws ArgumentOutOfRangeException for zero or negative input, and cloneGeometry builds
 * its copy through that same check.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.api.shapes.exceptions.ArgumentOutOfRangeException;

public final class PositiveDouble extends CopyableGeometry
{
	private double value;

	public final double getValue()
	{
		return this.value;
	}
	
	public final void setValue(double value)
	{
		if (value <= 0)
			throw new ArgumentOutOfRangeException("value");

		this.value = value;
	}		


	public PositiveDouble(double value)
	{
		this.setValue(value);
	}


	@Override
	public CopyableGeometry cloneGeometry()
	{
		return new PositiveDouble(value);
	}


	@Override
	public Object deepClone()
	{
		return cloneGeometry();
	}
}
