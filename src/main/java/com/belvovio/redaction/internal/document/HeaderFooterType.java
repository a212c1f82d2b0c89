package com.belvovio.redaction.internal.document;

/**
 * Specifies particular header or footer within a section.
 *
 */
public final class HeaderFooterType
{
	/**
	* Returns array of int values representing constants of this class.
	*/
	public static int[] getValues()
	{
		// A new array is built on every call, so callers may modify it freely. It holds the six
		// values 0 through 5.
		return new int[] {
			0,
			1,
			2,
			3,
			4,
			5 };
	}

}
