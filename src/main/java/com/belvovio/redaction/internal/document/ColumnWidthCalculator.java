/*
 * Splits a table's content width among its grid columns, changing each ColumnInfo.width in place.
 * Every column starts at its minimum width, and remainingWidth holds the surplus (positive) or
 * overflow (negative) left after that. Grow passes then run while surplus remains and shrink
 * passes while overflow remains. Apart from expandAutoColumns, which rebases remainingWidth first,
 * each pass moves width between remainingWidth and a column one-for-one.
 */
package com.belvovio.redaction.internal.document;

final class ColumnWidthCalculator
{
	private int remainingWidth;

	/**
	 * Filled by initialize from widthSpec.getType() cases 1, 2 and 3; they decide which passes
	 * distributeWidths runs.
	 */
	private int percentColumnCount;
	private int autoColumnCount;
	private int fixedColumnCount;

	/**
	 * Weights for the proportional passes; fixedPreferredSum totals the specs' raw values rather
	 * than column widths, and two passes use up their sums as they go.
	 */
	private int percentMinSum;
	private int percentPreferredSum;
	private int autoPreferredSum;
	private int fixedPreferredSum;

	final void distributeWidths(TableGrid columns, boolean fitToContent, int contentWidth)
	{
		initialize(columns, contentWidth);

		// Each grow pass rechecks remainingWidth > 0. For example, contentWidth 100 with minimums
		// 60 and 70 leaves -30, so every grow pass is skipped and shrinking starts.
		if (remainingWidth > 0 && fixedColumnCount > 0)
			applyPercentWidths(columns, contentWidth);

		if (remainingWidth > 0)
			clampToMaxWidths(columns);

		if (remainingWidth > 0 && percentColumnCount > 0)
			expandAutoColumns(columns);

		// Runs only with fitToContent and while the raw values summed in fixedPreferredSum stay
		// under 5000.
		if (remainingWidth > 0 && fitToContent && 5000 > fixedPreferredSum)
			distributeToFixed(columns);

		if (remainingWidth > 0 && autoColumnCount > 0)
			distributeByPreferredAuto(columns);

		if (remainingWidth > 0)
			distributeEvenly(columns);

		if (remainingWidth < 0)
			shrinkAutoColumns(columns);

		if (remainingWidth < 0)
			shrinkPercentColumns(columns);

		if (remainingWidth < 0)
			shrinkFixedColumns(columns);
	}

	private void initialize(TableGrid columns, int contentWidth)
	{
		this.remainingWidth = contentWidth;
		this.percentColumnCount = 0;
		this.autoColumnCount = 0;
		this.fixedColumnCount = 0;
		this.percentMinSum = 0;
		this.percentPreferredSum = 0;
		this.autoPreferredSum = 0;
		this.fixedPreferredSum = 0;

		for (int i = 0; i < columns.getColumnsCount(); i++)
		{
			ColumnInfo col = columns.getColumn(i);
			col.preferredWidth = Math.max(col.preferredWidth, col.minWidth);
			col.width = col.minWidth;
			remainingWidth -= col.minWidth;

			switch (col.widthSpec.getType())
			{
				case 1:
					percentColumnCount++;
					percentMinSum += col.minWidth;
					percentPreferredSum += col.preferredWidth;
					break;

				case 2:
					fixedColumnCount++;
					fixedPreferredSum += col.widthSpec.getRawValue();
					break;

				case 3:
					autoColumnCount++;
					autoPreferredSum += col.preferredWidth;
					break;

				default:
					break;
			}
		}
	}

	private void applyPercentWidths(TableGrid columns, int contentWidth)
	{
		for (int i = 0, width = contentWidth; i < columns.getColumnsCount(); i++)
		{
			ColumnInfo col = columns.getColumn(i);
			if (col.widthSpec.isPercent())
			{
				// A percentage of the full contentWidth, not of what is left, floored at the
				// minimum; e.g. 25 of 800 gives 200, and remainingWidth drops by 200 minus the old
				// width.
				int newWidth = Math.max(col.minWidth, (int) (width * col.widthSpec.getValue() / 100));
				remainingWidth += col.width - newWidth;
				col.width = newWidth;
			}
		}
	}

	private void clampToMaxWidths(TableGrid columns)
	{
		for (int i = 0; i < columns.getColumnsCount(); i++)
		{
			ColumnInfo col = columns.getColumn(i);
			// Only widens: a larger fixed width replaces the current one and remainingWidth pays
			// the difference, which can turn it negative.
			if (col.widthSpec.isFixed() && col.widthSpec.getFixedWidth() > col.width)
			{
				remainingWidth += col.width - col.widthSpec.getFixedWidth();
				col.width = col.widthSpec.getFixedWidth();
			}
		}
	}

	private void expandAutoColumns(TableGrid columns)
	{
		// remainingWidth is credited percentMinSum, then each matching column takes the larger of
		// its width and its preferred-weighted share; the whole new width, not just the growth, is
		// deducted. For example, 300 left with preferred 100 of restWidth 300 gives 100.
		int restWidth = percentPreferredSum;
		remainingWidth += percentMinSum;

		for (int i = 0; i < columns.getColumnsCount(); i++)
		{
			ColumnInfo col = columns.getColumn(i);
			// restWidth != 0 avoids a division by zero once all weight is used.
			if (col.widthSpec.isAuto() && restWidth != 0)
			{
				int equilibrium = remainingWidth * col.preferredWidth / restWidth;
				int newWidth = Math.max(col.width, equilibrium);

				remainingWidth -= newWidth;
				restWidth -= col.preferredWidth;

				col.width = newWidth;
			}
		}
	}

	private void distributeToFixed(TableGrid columns)
	{
		for (int i = 0; i < columns.getColumnsCount(); i++)
		{
			ColumnInfo col = columns.getColumn(i);
			if (col.widthSpec.isPercent())
			{
				// Running-share split: remainingWidth and fixedPreferredSum both shrink after each
				// column, so the last one takes the rounding leftover; e.g. 100 over raw values 1
				// and 2 gives 100*1/3=33, then 67*2/2=67. Stopping at fixedPreferredSum 0 prevents
				// the next division by zero.
				int equilibrium = remainingWidth * col.widthSpec.getRawValue() / fixedPreferredSum;

				remainingWidth -= equilibrium;
				fixedPreferredSum -= col.widthSpec.getRawValue();
				col.width += equilibrium;

				if (remainingWidth == 0)
					break;
				else if (fixedPreferredSum == 0)
					break;
			}
		}
	}

	private void distributeByPreferredAuto(TableGrid columns)
	{
		for (int i = 0; i < columns.getColumnsCount(); i++)
		{
			ColumnInfo col = columns.getColumn(i);
			if (col.widthSpec.isFixed())
			{
				// Same running-share split, weighted by preferredWidth against the shrinking
				// autoPreferredSum.
				int equilibrium = remainingWidth * col.preferredWidth / autoPreferredSum;

				remainingWidth -= equilibrium;
				autoPreferredSum -= col.preferredWidth;
				col.width += equilibrium;
			}
		}
	}

	private void distributeEvenly(TableGrid columns)
	{
		int columnsCount = columns.getColumnsCount();
		// Walks the columns from last to first, sharing what is left among those not yet visited.
		for (int i = columnsCount; 0 < i--;)
		{
			// Dividing by the falling count hands leftovers to earlier columns; e.g. 10 over 3
			// columns gives 3, then 7/2=3, then 4 to column 0.
			int equilibrium = remainingWidth / columnsCount;
			remainingWidth -= equilibrium;
			columnsCount--;

			columns.getColumn(i).width += equilibrium;
		}
	}

	private void shrinkAutoColumns(TableGrid columns)
	{
		int totalAutoCellDelta = 0;
		for (int i = columns.getColumnsCount() - 1; i >= 0; i--)
		{
			ColumnInfo col = columns.getColumn(i);
			if (col.widthSpec.isAuto())
				totalAutoCellDelta += col.width - col.minWidth;
		}

		int restWidth = totalAutoCellDelta;

		for (int i = columns.getColumnsCount() - 1; i >= 0 && restWidth > 0; i--)
		{
			ColumnInfo col = columns.getColumn(i);
			if (col.widthSpec.isAuto())
			{
				int cellDelta = col.width - col.minWidth;
				// remainingWidth is negative, so each share is a cut weighted by this column's
				// slack over the slack not yet visited; e.g. -30 with slack 20 of 60 gives -10.
				// The loop stops once the overflow is gone, and restWidth > 0 prevents a division
				// by zero.
				int equilibrium = remainingWidth * cellDelta / restWidth;

				col.width += equilibrium;

				remainingWidth -= equilibrium;
				restWidth -= cellDelta;

				if (remainingWidth >= 0)
					break;
			}
		}
	}

	/**
	 * Same proportional cut as shrinkAutoColumns, over columns whose spec reports isFixed.
	 */
	private void shrinkPercentColumns(TableGrid columns)
	{
		int totalAutoCellDelta = 0;
		for (int i = columns.getColumnsCount() - 1; i >= 0; i--)
		{
			ColumnInfo col = columns.getColumn(i);
			if (col.widthSpec.isFixed())
				totalAutoCellDelta += col.width - col.minWidth;
		}

		int restWidth = totalAutoCellDelta;

		for (int i = columns.getColumnsCount() - 1; i >= 0 && restWidth > 0; i--)
		{
			ColumnInfo col = columns.getColumn(i);
			if (col.widthSpec.isFixed())
			{
				int cellDelta = col.width - col.minWidth;
				int equilibrium = remainingWidth * cellDelta / restWidth;

				col.width += equilibrium;

				remainingWidth -= equilibrium;
				restWidth -= cellDelta;

				if (remainingWidth >= 0)
					break;
			}
		}
	}

	/**
	 * Same cut over isPercent columns; overflow still left after this last pass stays in
	 * remainingWidth.
	 */
	private void shrinkFixedColumns(TableGrid columns)
	{
		int totalAutoCellDelta = 0;
		for (int i = columns.getColumnsCount() - 1; i >= 0; i--)
		{
			ColumnInfo col = columns.getColumn(i);
			if (col.widthSpec.isPercent())
				totalAutoCellDelta += col.width - col.minWidth;
		}

		int restWidth = totalAutoCellDelta;

		for (int i = columns.getColumnsCount() - 1; i >= 0 && restWidth > 0; i--)
		{
			ColumnInfo col = columns.getColumn(i);
			if (col.widthSpec.isPercent())
			{
				int cellDelta = col.width - col.minWidth;
				int equilibrium = remainingWidth * cellDelta / restWidth;

				col.width += equilibrium;

				remainingWidth -= equilibrium;
				restWidth -= cellDelta;

				if (remainingWidth >= 0)
					break;
			}
		}
	}
}
