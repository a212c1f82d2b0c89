/*
 * Wraps a table and a zero-based column and row index into one cell position, built from a cell or
 * parsed from text. Text can be in A1 form (column letters plus a 1-based row number) or R1C1
 * form, and parse tries A1 first. The move methods change the position in place, but only when the
 * target lies inside the table, and the bounds checks read the table's current row and cell
 * counts. duplicate gives an independent copy to move without touching the original.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.document.internal.NullableInteger;
import com.belvovio.redaction.internal.document.internal.RegexGroup;
import com.belvovio.redaction.internal.chart.axis.internal.RegexMatch;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

final class CellReference implements Cloneable
{
	private Table table;
	private int column;
	private int row;

	/**
	 * Matches up to two capital letters followed by up to five digits, with both parts optional,
	 * so letters alone or digits alone also match.
	 */
	private static com.belvovio.redaction.internal.chart.axis.internal.Regex columnPattern = new com.belvovio.redaction.internal.chart.axis.internal.Regex("^([A-Z]{1,2})?(\\d{1,5})?$", 66);

	/**
	 * Matches the R1C1 form, for example "R3C2", capturing the row number first and the column
	 * number second.
	 */
	private static com.belvovio.redaction.internal.chart.axis.internal.Regex rowColumnPattern = new com.belvovio.redaction.internal.chart.axis.internal.Regex("^R(\\d{1,5})C(\\d{1,5})$", 66);

	CellReference(Cell cell)
	{
		this(cell.getParentRow().getParentTable(), cell.getIndexInRow(), cell.getRowIndex());
	}

	private CellReference(Table table, int column, int row)
	{
		this.table = table;
		this.column = column;
		this.row = row;
	}

	/**
	 * Yields null when the text fits neither pattern or its numbers fail to parse.
	 */
	static CellReference parse(Table table, String reference, int defaultRow)
	{
		return parseA1(table, reference, defaultRow) != null ? parseA1(table, reference, defaultRow) : parseR1C1(table, reference);
	}

	private static CellReference parseA1(Table table, String reference, int defaultRow)
	{
		RegexMatch m = columnPattern.match(reference);
		if (!m.isSuccess())
		{
			return null;
		}

		RegexGroup column = m.getGroups().get(1);
		RegexGroup row = m.getGroups().get(2);
		if (!column.isSuccess() && !row.isSuccess()) ;
		// With both parts present, e.g. "B3", the letters go through
		// NumberFormatter.getColumnIndex and the row becomes 3 - 1 = 2, converting the 1-based
		// number to a zero-based index.
		if (column.isSuccess() && row.isSuccess())
		{
			NullableInteger rowIndex = ColorFormatter.tryParseInt(row.getValue());
			return rowIndex.hasValue() ? new CellReference(table, NumberFormatter.getColumnIndex(column.getValue()), rowIndex.getValue() - 1) :
					null;
		}
		else if (column.isSuccess())
		{
			// Letters alone fix only the column, so the row comes from defaultRow.
			return new CellReference(table, NumberFormatter.getColumnIndex(column.getValue()), defaultRow);
		}
		else
		{
			NullableInteger rowIndex = ColorFormatter.tryParseInt(row.getValue());
			return rowIndex.hasValue() ? new CellReference(table, defaultRow, rowIndex.getValue() - 1) : null;
		}
	}

	private static CellReference parseR1C1(Table table, String reference)
	{
		RegexMatch m = rowColumnPattern.match(reference);
		if (!m.isSuccess())
		{
			return null;
		}

		RegexGroup row = m.getGroups().get(1);
		RegexGroup column = m.getGroups().get(2);
		NullableInteger n1 = ColorFormatter.tryParseInt(row.getValue());
		NullableInteger n2 = ColorFormatter.tryParseInt(column.getValue());
		if (!n1.hasValue() || !n2.hasValue())
		{
			return null;
		}

		// R1C1 numbers are 1-based, so a zero has no cell and is rejected; "R3C2" gives column 1
		// and row 2.
		if (n1.getValue() == 0 || n2.getValue() == 0)
		{
			return null;
		}

		return new CellReference(table, n2.getValue() - 1, n1.getValue() - 1);
	}

	/**
	 * Compares only column and row, so references into different tables can still count as the
	 * same cell.
	 */
	static boolean isSameCell(CellReference c1, CellReference c2)
	{
		return c1.column == c2.column && c1.row == c2.row;
	}

	final CellReference duplicate()
	{
		// Object.clone makes a shallow copy, so the copy shares the table but moves independently.
		return (CellReference)memberwiseClone();
	}

	@Override
	public final String toString()
	{
		// Falls back to a marker text when the column has no name; the row is printed 1-based.
		String columnName = NumberFormatter.getColumnName(column) != null ? NumberFormatter.getColumnName(column) : "!Invalid column name.";
		return StringFormatter.format("{0}{1}", new Object[] { columnName, row + 1 });
	}

	/**
	 * Leaves the column unchanged and returns false when the shifted column falls outside the
	 * current row's cells.
	 */
	final boolean moveColumns(int offset)
	{
		try
		{
			if (this.column < 0)
			{
				return false;
			}

			final int newColumn = this.column + offset;
			boolean result = isValidCell(row, newColumn);
			if (result)
			{
				this.column = newColumn;
			}
			return result;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Checks the new row only against the table's row count, not the column against that row's
	 * cell count.
	 */
	final boolean moveRows(int offset)
	{
		if (this.column < 0)
		{
			return false;
		}

		final int newRow = this.row + offset;
		boolean result = isValidRow(newRow);
		if (result)
		{
			this.row = newRow;
		}
		return result;
	}

	final Cell getCell()
	{
		return table.getCellAt(column, row);
	}

	final boolean isValid()
	{
		return isValidCell(row, column);
	}

	private boolean isValidRow(int row)
	{
		return !(row < 0 || row >= table.getRows().getCount());
	}

	private boolean isValidCell(int row, int column)
	{
		// The column limit is the cell count of that row, so rows with different numbers of cells
		// have different valid ranges.
		return !(!isValidRow(row) || column < 0 || column >= table.getRows().get(row).getCells().getCount());
	}

	final boolean isFirstColumn()
	{
		return column == 0;
	}

	final boolean isFirstRow()
	{
		return row == 0;
	}

	final boolean isLastColumn()
	{
		return column == table.getRows().get(row).getCells().getCount() - 1;
	}

	final boolean isLastRow()
	{
		return row == table.getRows().getCount() - 1;
	}

	final int getColumn()
	{
		return column;
	}
	final void setColumn(int value)
	{
		column = value;
	}

	final int getRow()
	{
		return row;
	}

	private Object memberwiseClone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
