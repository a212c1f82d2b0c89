/*
 * Holds a settable name string. copyShape and deepClone return a new NamedValue with the same
 * name, so renaming a copy leaves the source unchanged.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public final class NamedValue extends CopyableShape
{
	private String name;

	public final String getName()
	{
		return this.name;
	}
	
	public final void setName(String value)
	{
		name = value;
	}		


	public NamedValue(String name)
	{
		this.setName(name);
	}


	@Override
	public CopyableShape copyShape()
	{
		return new NamedValue(name);
	}


	@Override
	public Object deepClone()
	{
		return copyShape();
	}
}
