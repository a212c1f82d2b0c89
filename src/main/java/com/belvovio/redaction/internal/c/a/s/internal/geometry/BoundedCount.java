/*
 * Holds an int count that is checked on construction to lie between 1 and 32767 inclusive and
 * cannot change afterwards, because its setter is private.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.api.shapes.exceptions.ArgumentOutOfRangeException;

public class BoundedCount 
{
	private int count;

	public BoundedCount()
	{
		// The no-argument form starts at 1, the lowest value the check accepts.
		setCount(1);
	}


	public BoundedCount(int count)
	{
		setCount(count);
	}


	public int getCount() 
	{
		return count;
	}


	private void setCount(int value) 
	{
		if (value < 1 || value > 32767)
			throw new ArgumentOutOfRangeException("value");

		count = value;
	}
}
