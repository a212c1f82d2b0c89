/*
 * Plain mutable record of a font's name, alternate name, family and charset.
 */
package com.belvovio.redaction.internal.document;

final class FontEntry
{
	public String name;

	public String altName;

	public String family;

	public int charset;
}
