/*
 * Mutable holder of a type code, a value, a scale and two StopList objects, before and after; the
 * setters store references without copying, so passed-in lists stay shared.
 */
package com.belvovio.redaction.internal.document;

final class Dimension2 implements Cloneable
{
	private int type;
	private double value;
	private double scale;
	private StopList before;
	private StopList after;

	/**
	 * Defaults: type 0, value 0, scale 1, and a new StopList each for before and after.
	 */
	Dimension2()
	{
		type = 0;
		value = 0;
		scale = 1;
		before = new StopList();
		after = new StopList();
	}

	final int getType()
	{
		return type;
	}

	final void setType(int value)
	{
		type = value;
	}

	final double getValue()
	{
		return value;
	}

	final void setValue(double value)
	{
		this.value = value;
	}

	final double getScale()
	{
		return scale;
	}

	final void setScale(double value)
	{
		scale = value;
	}

	final StopList getBefore()
	{
		return before;
	}

	final void setBefore(StopList value)
	{
		before = value;
	}

	final StopList getAfter()
	{
		return after;
	}

	final void setAfter(StopList value)
	{
		after = value;
	}
}
