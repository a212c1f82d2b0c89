/*
 * Returns a fixed version string, and isEnabled always reports false.
 */
package com.belvovio.redaction.internal.document;

final class ProductInfo
{
	private static boolean enabled = false;

	public static String getVersion()
	{
		return "Aspose.Words for Java 26.10.0";
	}

	static boolean isEnabled()
	{
		return false;
	}
}
