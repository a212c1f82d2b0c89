/*
 * A field type with no behaviour beyond what Field provides.
 */
package com.belvovio.redaction.internal.document;

public class FieldData extends Field
{
	public FieldData()
	{
	}
}
