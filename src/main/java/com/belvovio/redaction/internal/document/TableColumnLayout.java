/*
 * Derives a table's column grid from the cell boundaries of every row, then describes each row
 * against that grid. The constructor fixes how the space before a row is measured and builds the
 * grid once. startRow must run for a row before nextCellWidth and isLastCell walk that row's cell
 * spans in order. Widths are read through resolveValue with lookupMode, which is 1 for modern
 * tables and 0 otherwise.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.GlyphSet;
import com.belvovio.redaction.internal.chart.axis.internal.SortedIntMap;
import java.util.Iterator;

/// Defines table grid columns.
final class TableColumnLayout
{
	private int lookupMode;
	private int rowStart;
	private int widthBeforeMode;
	private int startColumn;
	private int gridStart;
	private int[] columnWidths;
	private int rowPreferredWidth;
	private int columnsAfter;
	private int[] cellSpans;
	private int cellIndex;

	/// Initializes a new instance of the TableColumnLayout class that corresponds to the specified table.
	TableColumnLayout(Table table)
	{
		this(table, false);
	}

	TableColumnLayout(Table table, boolean modern)
	{
		this(table, modern, false);
	}

	private TableColumnLayout(Table table, boolean modern, boolean calculate)
	{
		int prefix = modern ? 1 : 0;
		lookupMode = prefix;
		widthBeforeMode = calculate(table, calculate);
		buildGrid(table);
	}

	static TableColumnLayout createWithWidthDetection(Table table)
	{
		return new TableColumnLayout(table, true, true);
	}

	/// Collects all distinct cell boundaries of the table and turns them into column widths.
	private void buildGrid(Table table)
	{
		// Setting an existing key again adds nothing, so each boundary counts once. For example, a
		// row at offset 0 with cells 100 and 200 plus a row at 50 with one cell of 250 give keys
		// 0, 50, 100 and 300, and widths 50, 50 and 200.
		SortedIntMap array = new SortedIntMap<>();
		Row row = table.getFirstRow();
		while (row != null)
		{
			int cellX = getWidthBefore(row);
			array.set(cellX, null);
			Iterator<Cell> it = row.getCells().iterator();
			while (it.hasNext())
			{
				Cell cell = it.next();
				cellX += (Integer)cell.zzm7().resolveValue(3010, lookupMode);
				array.set(cellX, null);
			}

			row = row.getNextRow();
		}

		int[] indexes = new int[Math.max(array.getCount() - 1, 0)];
		int firstX;
		int prevX = firstX = array.getKey(0);
		for (int i = 0; i < indexes.length; i++)
		{
			int cellX = array.getKey(i + 1);
			indexes[i] = cellX - prevX;
			prevX = cellX;
		}

		columnWidths = indexes;
		// The smallest boundary is the grid origin; startRow subtracts it from row offsets in
		// every mode except 0.
		gridStart = firstX;
	}

	/// <summary>
	/// 0: no detection requested.
	/// 1: the first row has attribute 5112 set.
	/// 2: hasEveryWidth reports true.
	/// 3: otherwise.
	/// </summary>
	private static int calculate(Table table, boolean skipFlags)
	{
		return !skipFlags ? 0 : (boolean)(Boolean)table.getFirstRow().zzY0s().getValue(5112) ? 1 : hasEveryWidth(table) ? 2 : 3;
	}

	private static boolean hasEveryWidth(Table table)
	{
		// True when TableInspector does not support the table, or as soon as any row has a direct
		// 4250 value whose zzWRA is false.
		if (!TableInspector.isSupported(table))
		{
			return true;
		}

		Iterator<Row> it = table.getRows().iterator();
		while (it.hasNext())
		{
			Row row = it.next();
			PreferredWidth width = (PreferredWidth)row.zzY0s().getDirectValue(4250);
			if (width != null && !width.zzWRA())
			{
				return true;
			}
		}

		return false;
	}

	private int getWidthBefore(Row row)
	{
		switch (widthBeforeMode)
		{
			default:
				throw new IllegalStateException("Unknown widthBefore getting method.");
			case 0:
				return getPreferredBefore(row.zzY0s());
			case 1:
			{
				// Offsets are taken relative to the first row's 5110 value; when the first row's
				// 5111 flag is set, each row's own offset counts as 0.
				int firstShift = (Integer)row.getParentTable().getFirstRow().zzY0s().getValue(5110);
				boolean skipFirst = row.getParentTable().getFirstRow().zzY0s().getBoolean(5111);
				return (skipFirst ? 0 : (Integer)row.zzY0s().getValue(5102)) - firstShift;
			}
			case 2:
				return getPreferredBefore(row.zzY0s());
			case 3:
				return getGridBefore(row.zzY0s());
		}
	}

	private static int getGridBefore(RowAttributes properties)
	{
		int gridFirstColumn = (Integer)properties.getValue(5109);
		return (Integer)properties.getValue(5108) - gridFirstColumn;
	}

	private int getPreferredBefore(RowAttributes properties)
	{
		PreferredWidth width = (PreferredWidth)properties.resolveValue(4250, lookupMode);
		// Falls back to the grid offset when zzWRA reports true.
		return width.zzWRA() ? getGridBefore(properties) : width.zzWcz();
	}

	/// <summary>
	/// Prepares the layout of the given row.
	/// </summary>
	final void startRow(Row row)
	{
		int columnIndex = 0;
		cellIndex = 0;
		int rowShift = getWidthBefore(row);
		if (widthBeforeMode != 0)
		{
			rowShift -= gridStart;
		}

		// skip the grid columns covered by the space before the row
		for (int x = 0; x < rowShift && columnIndex < columnWidths.length; x += columnWidths[columnIndex], columnIndex++)
		{
		}

		// With widths 50, 50 and 200, a shift of 50 starts the row at column 1. A shift of 60 also
		// covers the column it falls inside, so the row starts at column 2.
		rowStart = rowShift;
		startColumn = columnIndex;
		CellCollection cells = row.getCells();
		cellSpans = new int[cells.getCount()];
		for (int cellsCounter = 0; cellsCounter < cells.getCount(); cellsCounter++)
		{
			int width = (Integer)cells.get(cellsCounter).zzm7().resolveValue(3010, lookupMode);
			int span = countCellColumns(columnIndex, width);
			cellSpans[cellsCounter] = span;
			columnIndex += span;
		}

		PreferredWidth rowWidth = (PreferredWidth)row.zzY0s().resolveValue(4260, lookupMode);
		rowPreferredWidth = rowWidth.zzWcz();
		columnsAfter = columnWidths.length - columnIndex;
		// A row that reaches the last grid column has no columns after it, so its preferred width
		// is reset to 0.
		if (columnsAfter == 0)
		{
			rowPreferredWidth = 0;
		}
	}

	private int countCellColumns(int columnIndex, int cellWidth)
	{
		int columnsCount = 0;
		// Columns are consumed until at most 1 unit remains. From column 0 of 50, 50 and 200, a
		// width of 101 spans 2 columns and 102 spans 3. A width of 1 or less spans none.
		while (cellWidth > 1 && columnIndex < columnWidths.length)
		{
			cellWidth -= columnWidths[columnIndex];
			columnIndex++;
			columnsCount++;
		}

		return columnsCount;
	}

	final int[] getColumnWidths()
	{
		// The internal array itself is returned, so changing it changes this layout.
		return this.columnWidths;
	}

	final int nextCellWidth()
	{
		// Gives the next cell's span in grid columns, not a width; reading past the last cell
		// throws ArrayIndexOutOfBoundsException.
		return cellSpans[cellIndex++];
	}

	final boolean isLastCell()
	{
		// False before the first startRow, while no spans exist.
		return this.cellSpans != null && cellIndex >= cellSpans.length;
	}

	final int getColumnIndex()
	{
		return this.startColumn;
	}

	final int getRowStart()
	{
		return this.rowStart;
	}

	final int getColumnsAfter()
	{
		return this.columnsAfter;
	}

	final int getRowPreferredWidth()
	{
		return this.rowPreferredWidth;
	}

	final GlyphSet getColumnWidthList()
	{
		GlyphSet list = new GlyphSet(this.columnWidths.length);
		for (int columnWidth : this.columnWidths)
		{
			list.add(columnWidth);
		}

		return list;
	}
}
