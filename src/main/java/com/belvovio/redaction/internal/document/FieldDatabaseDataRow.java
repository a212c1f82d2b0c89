/*
 * Holds the values of one database data row as a string array.
 */
package com.belvovio.redaction.internal.document;

public class FieldDatabaseDataRow
{
	private String[] privateValues;
	public String[] getValues()
	{
		return privateValues;
	}
}
