/*
 * Declares an abstract count and maps booleans to 1 or 0.
 */
package com.belvovio.redaction.internal.document;

abstract class BooleanConverter
{
	public static int booleanToInt(boolean value)
	{
		return value ? 1 : 0;
	}

	public abstract int getCount();
}
