/*
 * Computes one height per table row, keyed by row index. collectCells measures the content of each
 * cell not merged into a previous one, at a width taken from the table's grid positions. When a
 * cell is vertically merged, its content height is moved from the first row of the span to the
 * last row. computeColumnPositions then takes the largest cell height in each row, lowers merged
 * heights by the rows above, and applies the row's height rule.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.IndexedList;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.document.ref.Ref;

import java.util.ArrayList;
import java.util.LinkedHashMap;

final class TableColumnLayout2
{
	private FloatingShapeLayout context;

	TableColumnLayout2(FloatingShapeLayout context)
	{
		this.context = context;
	}

	/**
	 * Per-cell record: width holds a measured height, and startColumn is set by
	 * resolveVerticalMerges to the row where a vertical merge begins.
	 */
	final static class SpanInfo
	{
		private CompositeNode node;
		private int row;
		private int column;
		private boolean verticalMerge;

		private int startColumn;
		private double width;

		SpanInfo(CompositeNode node, int row, int column, int columnWidth, boolean verticalMerge, double width)
		{
			if (node != null && node.getNodeType() != 18)
			{
				node.getNodeType();
			}

			this.node = node;
			this.row = row;
			this.column = column;
			this.verticalMerge = verticalMerge;
			this.width = width;
		}

		final CompositeNode getNode()
		{
			return node;
		}

		final int getRow()
		{
			return row;
		}

		final int getColumn()
		{
			return column;
		}

		final boolean isVerticalMerge()
		{
			return verticalMerge;
		}

		final int getStartColumn()
		{
			return startColumn;
		}
		final void setStartColumn(int value)
		{
			startColumn = value;
		}

		final double getWidth()
		{
			return width;
		}
		final void setWidth(double value)
		{
			width = value;
		}
	}

	final LinkedHashMap<Integer, Double> computeWidths(LayoutGridSettings clsLayoutGridSettings) throws Exception
	{
		return computeColumnPositions(collectCells(clsLayoutGridSettings));
	}

	/// <summary>
	/// Collect cell metrics for all cells in the table. 
	/// Ignores horizontal merging but not vertical merging.
	/// </summary>
	private ArrayList<SpanInfo> collectCells(LayoutGridSettings clsLayoutGridSettings) throws Exception
	{
		ArrayList<SpanInfo> cells = new ArrayList<SpanInfo>();
		int rowIndex = 0;
		Table table = (Table)clsLayoutGridSettings.getContainer().getFirstCompositeChild();
		// Maps each row and cell node to the grid key it is listed under, which collectCells uses
		// as its horizontal position.
		LinkedHashMap<Node, Integer> columnIndexesMap = mapNodeColumns(table);
		boolean isVerticalMerge = false;
		int rowStartColumn;
		double measuredWidth;
		for (Row row : table.getRows())
		{
			int currentColumn = context.getDocument().getGridSpan(row);
			rowStartColumn = columnIndexesMap.get(row);
			for (Cell cell : row.getCells())
			{
				// Cells merged into the previous cell are skipped.
				if (cell.getCellAttributes().getHorizontalMerge() == 2)
				{
					continue;
				}
				// Calculate preferred cell width.
				int cellColumnIndex = columnIndexesMap.get(cell);
				int cellLength = cellColumnIndex - rowStartColumn;
				// Width comes from the gap between grid keys; a cell at 2880 after a start at 1440
				// gives 1440 / 20 = 72, less half the border widths.
				measuredWidth = (double)cellLength / 20 - FloatingShapeLayout.getHalfBorderWidths(cell);

				// Advances the start so the next cell's width is measured from this cell's
				// position.
				rowStartColumn = cellColumnIndex;
				int cellSpan = context.getDocument().getGridSpan(cell);
				boolean isCellVerticalMerge = cell.getCellAttributes().getVerticalMerge() == 2;
				isVerticalMerge |= isCellVerticalMerge;
				// Cells that continue a vertical merge start at zero height; resolveVerticalMerges
				// may later give one of them the span's height.
				double width = isCellVerticalMerge ? 0 : measureCell(cell, measuredWidth);
				ListUtil.add(cells, new SpanInfo(cell, rowIndex, currentColumn, cellSpan, isCellVerticalMerge, width));
				currentColumn += cellSpan;
			}

			rowIndex++;
		}

		if (isVerticalMerge)
		{
			resolveVerticalMerges(cells);
		}

		return cells;
	}

	private LinkedHashMap<Node, Integer> mapNodeColumns(Table table)
	{
		IndexedList columns = (IndexedList)context.getDocument().getTableGrids().get(table);
		LinkedHashMap<Node, Integer> columnsMap = new LinkedHashMap<Node, Integer>();
		for (int i = 0; i < columns.getCount(); i++)
		{
			ArrayList<Node> nodes = (ArrayList<Node>)columns.getValueAt(i);
			for (Node node : nodes)
			{
				ObjectUtils.put(columnsMap, node, columns.getKeyAt(i));
			}
		}

		return columnsMap;
	}

	private static void resolveVerticalMerges(ArrayList<SpanInfo> cells)
	{
		LinkedHashMap<Integer, SpanInfo> columns = new LinkedHashMap<Integer, SpanInfo>();
		// Iterate through all cells
		for (int i = cells.size() - 1; i >= 0; i--)
		{
			SpanInfo cell = cells.get(i);
			if (cell.isVerticalMerge() && !columns.containsKey(cell.getColumn()))
			{
				ObjectUtils.put(columns, cell.getColumn(), cell);
			}
			else
			{
				Ref<SpanInfo> cellStartRef = new Ref<SpanInfo>(null);
				boolean found = !cell.isVerticalMerge() && ObjectUtils.tryGetValue(columns, cell.getColumn(), cellStartRef);
				SpanInfo cellStart = cellStartRef.get();
				if (found)
				{
					cellStart.getRow();
					cell.getRow();
					// The span's measured height moves to its bottom cell and the start cell drops
					// to zero, so the height is counted once, in the span's last row.
					cellStart.setWidth(cell.getWidth());
					cell.setWidth(0);
					cellStart.setStartColumn(cell.getRow());
					// Freeing the column lets a higher merge span in the same column register in
					// its turn.
					columns.remove(cell.getColumn());
				}
			}
		}
	}

	private LinkedHashMap<Integer, Double> computeColumnPositions(ArrayList<SpanInfo> cells)
	{
		int currentRow = 0;
		Row row = null;
		double maxPreferredWidth = 0;
		LinkedHashMap<Integer, Double> positions = new LinkedHashMap<Integer, Double>();
		for (SpanInfo cell : cells)
		{
			// Cells arrive in row order, so reaching a new row finishes every earlier row; a row
			// whose largest height is zero gets the context tolerance instead.
			while (cell.getRow() != currentRow)
			{
				// case for rows without any cell
				if (MathUtil.isZero(maxPreferredWidth))
				{
					maxPreferredWidth = context.getTolerance();
				}
				ObjectUtils.put(positions, currentRow, rowHeight(row, maxPreferredWidth));
				currentRow++;
				maxPreferredWidth = 0;
			}

			row = ((Cell)cell.getNode()).getParentRow();
			if (cell.isVerticalMerge() && (cell.getWidth() > 0))
			{
				// Subtracts the finished heights of the rows from the span's start up to this one,
				// e.g. merged content 50 over rows of 20 and 15 leaves 15; those rows are already
				// in positions.
				for (int columnIndex = cell.getStartColumn(); columnIndex < cell.getRow(); columnIndex++)
				{
					cell.setWidth(cell.getWidth() - positions.get(columnIndex));
				}

				// Rows above taller than the merged content would give a negative height, so it is
				// clamped to zero.
				if (cell.getWidth() < 0)
				{
					cell.setWidth(0);
				}
			}

			if (cell.getWidth() > maxPreferredWidth)
			{
				maxPreferredWidth = cell.getWidth();
			}
		}

		// The last row is finished after the loop; with no cells at all, row 0 gets height 0.
		ObjectUtils.put(positions, currentRow, rowHeight(row, maxPreferredWidth));
		return positions;
	}

	private static double rowHeight(Row row, double height)
	{
		if (row == null)
		{
			return height;
		}

		// Rule 0 keeps at least the row's set height, rule 1 uses exactly the set height, rule 2
		// uses the measured height, and any other rule throws.
		switch (row.getRowFormat().getHeightRule())
		{
			case 0:
				return Math.max(row.getRowFormat().getHeight(), height);
			case 1:
				return row.getRowFormat().getHeight();
			case 2:
				return height;
			default:
				throw new IllegalArgumentException();
		}
	}

	/// <summary>
	/// Measures the size of a cell content inside the table.
	/// </summary>
	private double measureCell(Cell cell, double proposedWidth) throws Exception
	{
		double height = 0;
		// The cell's height is the sum of the measured heights of the paragraphs from
		// getChildNodes, each laid out at the proposed width.
		for (Paragraph para : (NodeCollection<Paragraph>)cell.getChildNodes(8, true))
		{
			height += context.measureHeight(para, proposedWidth);
		}

		return height;
	}
}
