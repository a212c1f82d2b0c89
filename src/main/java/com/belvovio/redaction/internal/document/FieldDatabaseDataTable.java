/*
 * Holds the column names of a database result and a row list that starts empty and is filled
 * through the list returned by getRows.
 */
package com.belvovio.redaction.internal.document;

import java.util.ArrayList;

public class FieldDatabaseDataTable
{
	private String[] privateColumnNames;
	public String[] getColumnNames()
	{
		return privateColumnNames;
	}
	private ArrayList<FieldDatabaseDataRow> privateRows;
	public ArrayList<FieldDatabaseDataRow> getRows()
	{
		return privateRows;
	}

	public FieldDatabaseDataTable(String... columnNames)
	{
		// The varargs array is stored as passed.
		privateColumnNames = columnNames;
		privateRows = new ArrayList<FieldDatabaseDataRow>();
	}
}
