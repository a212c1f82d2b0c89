/*
 * Gives grid rows to the layout cells that paragraph ranges hold for one paragraph, so they can be
 * laid out as rows with row and column spans. collectMergeGroups is the entry point: it wraps each
 * non-joinable range into a CellGroup, optionally merges complete groups into a given cell, and
 * repeatedly resolves column overlaps and assigns rows until every group is resolved. Processed
 * ranges are then removed from the shared rows collection, and the result is sorted by row and
 * then column. When no paragraph is given, the joinable ranges are stacked below the result and
 * the rows collection is cleared. The ColumnOverlapResolver field is reset from the grid on each
 * call before any group is compared.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.document.internal.CommonUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.document.ref.Ref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

final class RowSpanResolver
{
	/**
	 * Shared list of pending ranges; this class removes entries as they are placed, so its indexes
	 * change between calls.
	 */
	private ParagraphRangeCollection rows;
	private FloatingShapeLayout gridModel;
	private Paragraph paragraph;
	private ColumnOverlapResolver overlapTracker;

	RowSpanResolver(ParagraphRangeCollection rows, FloatingShapeLayout gridModel, Paragraph paragraph)
	{
		this.rows = rows;
		this.gridModel = gridModel;
		this.paragraph = paragraph;

		this.overlapTracker = new ColumnOverlapResolver();
	}

	/**
	 * Returns null both when no ranges are pending and when nothing was placed, never an empty
	 * list.
	 */
	final ArrayList<LayoutPosition> collectMergeGroups(Paragraph paragraphRef,
			CellLayoutBuilder cellRef, int nextRowIdx)
	{
		ArrayList<LayoutPosition> resultRows = null;

		// Skipped if all paragraphs was found
		if (this.rows.getCount() == 0)
			return resultRows;

		resultRows = new ArrayList<LayoutPosition>();

		this.overlapTracker.setMetrics(this.gridModel.getGrid());
		this.appendMergeGroups(paragraphRef, cellRef, nextRowIdx, resultRows);

		// A null paragraphRef means a final pass: the next free row is one past the last placed
		// cell, or nextRowIdx if none was placed.
		if (paragraphRef == null)
		{
			int nextRow;
			if (resultRows.size() > 0)
				nextRow = resultRows.get(resultRows.size() - 1).getRow() + 1;
			else
				nextRow = nextRowIdx;

			this.appendParagraphRows(nextRow, resultRows);

			// Drop other paragraphs
			this.rows.clear();
		}

		return (resultRows.size() > 0) ? resultRows : null;
	}

	private void appendMergeGroups(Paragraph paragraphRef,
			CellLayoutBuilder cellRef, int nextRowIdx,
			ArrayList<LayoutPosition> resultRows)
	{
		ArrayList<CellGroup> groups;
		// With no paragraphRef, the paragraph given to the constructor is used; findGroups returns
		// null when no range has cells for it.
		if ((groups = this.findGroups((paragraphRef != null) ? paragraphRef : this.paragraph)) == null)
			return;

		CellGroup metricsRow = null;
		boolean telePlacement = false;

		if (cellRef != null)
		{
			// Complete groups are taken out of the list and their content goes into cellRef, so
			// only the remaining groups are placed beside it.
			mergeCompleteGroups(cellRef, groups);

			// Nothing left to place beside the cell
			if (groups.size() == 0)
				return;

			// The cell gets its own group with index -1 and no range, placed first, so every other
			// group is checked against it.
			metricsRow = this.createGroupFor(cellRef);
			groups.add(0, metricsRow);

			telePlacement = cellRef.isCentered();
		}

		// Find conflicts with rows above
		int curRowSpacing = 0;
		// Each pass places the groups that became ready at the next free row block, then moves
		// down by the tallest span placed; the loop ends only when every group reports resolved.
		do
		{
			this.resolveOverlaps(groups);

			int nextRowSpacing = maxRowSpan(groups);

			assignRows(groups, nextRowIdx + curRowSpacing, nextRowSpacing,
					telePlacement, resultRows);

			boolean isFirstRow = curRowSpacing == 0;
			// Margins and span trimming apply only after the first pass, and only when the cell's
			// group was not split.
			if ((isFirstRow) && (cellRef != null)
					&& (!metricsRow.isSplit()))
			{
				adjustSingleRow(cellRef, resultRows);
				trimColumnSpan(metricsRow, resultRows);
			}

			curRowSpacing += nextRowSpacing;
		}
		while (!allGroupsResolved(groups));

		// Drop rows from the paragraphs list
		this.removeGroups(paragraphRef, groups);

		Collections.sort(resultRows, new RowColumnComparator((byte)0));
	}

	/**
	 * Only unresolved groups are checked, each against the ready groups before it in the list, so
	 * the order of the list decides which group gives way.
	 */
	private void resolveOverlaps(ArrayList<CellGroup> groups)
	{
		// Temporary buffer for storing overlapped rows
		ArrayList<CellGroup> chGroups = new ArrayList<CellGroup>();

		// Check row conflicts one by one
		for (CellGroup group : groups)
		{
			CellGroup curRow = group;
			if (curRow.isResolved())
				continue;

			chGroups.clear();

			boolean allSelfMerge = this.checkConflicts(curRow, groups, chGroups);

			curRow.setSelfMerge(allSelfMerge);

			// Resolve overlaps
			if (curRow.hasConflicts())
				this.resolveConflicts(curRow, chGroups);
		}
	}

	/**
	 * Returns 0 when no group is ready, so the next pass starts at the same row.
	 */
	private static int maxRowSpan(ArrayList<CellGroup> groups)
	{
		int nextRowSpacing = 0;

		for (CellGroup g : groups)
		{
			CellGroup group = g;

			if (!group.isReady())
				continue;

			nextRowSpacing = Math.max(nextRowSpacing, group.getRowSpan());
		}

		return nextRowSpacing;
	}

	private static boolean allGroupsResolved(ArrayList<CellGroup> groups)
	{
		for (CellGroup g : groups)
		{
			CellGroup group = g;

			// Check all rows are resolved
			if (!group.isResolved())
				return false;
		}

		return true;
	}

	/**
	 * Only one placed cell clears the bottom margin, and a centered cell also loses its top
	 * margin.
	 */
	private static void adjustSingleRow(CellLayoutBuilder cellRef,
			ArrayList<LayoutPosition> resultRows)
	{
		// Skipped if more than one cell was placed
		if (resultRows.size() > 1)
			return;

		resultRows.get(0);

		cellRef.setBottomMargin(0.0);

		if (cellRef.isCentered())
			cellRef.setTopMargin(0.0);
	}

	private static void trimColumnSpan(CellGroup metricsRow,
			ArrayList<LayoutPosition> gridCells)
	{
		CellLayoutBuilder cellLayout = (CellLayoutBuilder)metricsRow.getCells().get(0);
		int dstCol = cellLayout.getColumn();
		int colSpan = cellLayout.getColumnSpan();

		// Trimming is needed only when the split group ends before the cell's last spanned column,
		// dstCol + colSpan - 1.
		boolean gridSpanTrimmed = metricsRow.getLastColumn() < dstCol + colSpan - 1;

		if (!gridSpanTrimmed)
			return;

		// We must clip remaining items in the row
		for (LayoutPosition gridCell : gridCells)
		{
			LayoutPosition cellPos = gridCell;
			if ((cellPos == cellLayout) || (cellPos.getColumn() <= dstCol)
					|| (cellPos.getColumn() >= dstCol + colSpan))
				continue;

			cellPos.getColumn();
			metricsRow.getLastColumn();
			// For example, with dstCol 2 and colSpan 4 (columns 2..5), a cell at column 4 shrinks
			// the span to 2; colSpan keeps the narrowed value, so later cells are tested against
			// the shorter range.
			colSpan = cellPos.getColumn() - dstCol;

			cellLayout.setColumnSpan(colSpan);
			cellLayout.resetCachedHeight();
		}
	}

	/**
	 * Conflicting groups that overlap are aligned pairwise, and the loop stops once curRow is
	 * resolved; the others make the tracker split columns.
	 */
	private void resolveConflicts(CellGroup curRow, ArrayList<CellGroup> chGroups)
	{
		for (CellGroup resolveGr : chGroups)
		{
			// We can split column right away
			if (this.overlapTracker.overlaps(curRow, resolveGr))
			{
				// Resolve column
				this.overlapTracker.alignPair(curRow, resolveGr);
				if (curRow.isResolved())
					break;
			}
			else
			{
				this.overlapTracker.splitColumns(curRow, resolveGr);
			}
		}
	}

	private boolean checkConflicts(CellGroup curRow, ArrayList<CellGroup> groups,
			ArrayList<CellGroup> chGroups)
	{
		// Only groups before curRow in the list are examined; the loop stops on reaching it.
		for (CellGroup first : groups)
		{
			CellGroup check = first;

			// Exit if current row reached
			if (curRow == check)
				break;

			if (!check.isReady())
				continue;

			if (!curRow.intersects(check))
				continue;

			// Check if current row overlaps with each row above
			ListUtil.add(chGroups, check);

			// Returns false on the first intersecting group that neither overlaps nor needs a
			// split; chGroups then holds only the groups collected so far.
			if (!(this.overlapTracker.overlaps(curRow, check))
					&& (!this.overlapTracker.needsSplit(curRow, check)))
				return false;
		}

		return true;
	}

	private static void mergeCompleteGroups(CellLayoutBuilder region,
			ArrayList<CellGroup> chGroups)
	{
		ArrayList<ParagraphRange> completeRows = extractCompleteGroups(chGroups);
		// Contents are merged in order of the first column's position, left to right, whatever
		// order extraction produced.
		Collections.sort(completeRows, new ColumnPositionComparator((byte)0));

		for (ParagraphRange row : completeRows)
		{
			ArrayList section = (ArrayList) row.getCellsByParagraph().get(row.getParagraph());
			if (section.size() == 1)
			{
				section.get(0);
			}

			region.mergeContent(((CellLayoutBuilder) section.get(0)).getContent(), false);
		}
	}

	private static ArrayList<ParagraphRange> extractCompleteGroups(
			ArrayList<CellGroup> groups)
	{
		ArrayList<ParagraphRange> completeRows = new ArrayList<ParagraphRange>();

		// Resolve joined column to text
		for (int i = groups.size() - 1; i >= 0; i--)
		{
			CellGroup group = groups.get(i);

			// Skipped if not all rows are joined
			ParagraphRange paragraph;
			if ((paragraph = group.getRange()).isComplete() != true)
				continue;

			// If all columns and rows have length one
			if ((paragraph.getColumns().size() == 1)
					&& (paragraph.getCellsByParagraph().size() == 1))
			{
				group.getCells().size();
			}

			// Remove processed column
			ListUtil.add(completeRows, paragraph);
			groups.remove(i);
		}

		return completeRows;
	}

	private CellGroup createGroupFor(CellLayoutBuilder cellRef)
	{
		ArrayList<LayoutPosition> cells = new ArrayList<LayoutPosition>(1);
		ListUtil.add(cells, cellRef);

		// Index -1 makes removeGroups skip this group, and the null range makes assignGroupRows
		// place the cell itself rather than a copy.
		CellGroup group = new CellGroup(null, -1, cells);

		this.setSplitColumn(group, this.gridModel.measure(cellRef.getContent()));

		return group;
	}

	private void setSplitColumn(CellGroup group, double desiredWidth)
	{
		// Splits at the first column whose span width from the first column exceeds the measured
		// width; for example, with getSpanWidth giving 50 and then 100 and a width of 80, the
		// split falls at the second column.
		for (int col = group.getFirstColumn(); col < group.getLastColumn(); col++)
		{
			double colWidth =
					this.gridModel.getGrid().getSpanWidth(group.getFirstColumn(),
							col + 1);

			if (desiredWidth >= colWidth)
				continue;

			// Find failed column
			group.splitAt(col);

			break;
		}
	}

	private void removeGroups(Paragraph paragraphRef,
			ArrayList<CellGroup> groups)
	{
		// Going from the last group to the first removes higher row indexes first, so the stored
		// indexes of earlier groups still point at the right entries.
		for (int i = groups.size() - 1; i >= 0; i--)
		{
			CellGroup group;

			// Skipped if row is merged
			if ((group = groups.get(i)).getIndex() < 0)
				continue;

			// Skipped if requested row is specified
			if (paragraphRef != null)
				if (paragraphRef != group.getRange().getParagraph())
					continue;

			// Remove processed rows from main row list
			this.rows.removeAt(group.getIndex());
		}
	}

	private ArrayList<CellGroup> findGroups(Paragraph paragraphRef)
	{
		ArrayList<CellGroup> groups = null;

		for (int rowIdx = 0; rowIdx < this.rows.getCount(); rowIdx++)
		{
			ParagraphRange paragraph;

			// Skipped if it's joinable column
			if (FloatingShapeLayout.isJoinable((paragraph = this.rows.get(rowIdx)).getKind()))
				continue;

			ArrayList<LayoutPosition> section;
			Ref<ArrayList<LayoutPosition>> curRow = new Ref<ArrayList<LayoutPosition>>(null);

			// Skipped if the range has no cells for the paragraph
			boolean isPartialSelection;
			if ((isPartialSelection = CommonUtil.tryGetValue(paragraph.getCellsByParagraph(), paragraphRef,
					curRow)) == false)
				continue;

			section = curRow.get();

			// Find cells of the paragraph and create new column
			ListUtil.add((groups != null) ? groups
					: (groups = new ArrayList<CellGroup>()), new CellGroup(paragraph,
					rowIdx, section));
		}

		return groups;
	}

	private static void assignRows(ArrayList<CellGroup> groups, int startRowIdx,
			int rowSpacing, boolean telePlacement,
			ArrayList<LayoutPosition> resultRows)
	{
		for (CellGroup g : groups)
		{
			CellGroup group = g;

			if (group.isReady())
				assignGroupRows(group, startRowIdx, rowSpacing, telePlacement, resultRows);
		}
	}

	private static void assignGroupRows(CellGroup group, int startRowIdx,
			int rowSpacing, boolean telePlacement,
			ArrayList<LayoutPosition> resultRows)
	{
		group.setAssigned(true);

		if (group.getCells().size() == 0)
			return;

		boolean isMerge = group.getRange() == null;

		// Rows are relative to the first cell: with startRowIdx 4 and a base source row 10, a cell
		// from source row 12 goes to row 6.
		int baseRow = (group.getCells().get(0)).getSourceRow();

		int nextRow = startRowIdx;
		int lastSpacing = resultRows.size();

		// Find cell lines
		for (LayoutPosition cell : group.getCells())
		{
			int rowIdx = startRowIdx + cell.getSourceRow() - baseRow;
			// Range cells that already have a row are copied as SpannedCell, so the original keeps
			// its row; merged cells and cells with a negative row are moved in place.
			if ((!isMerge) && (cell.getRow() >= 0))
			{
				// Create copy of the cell and apply offsets
				SpannedCell spannedCellLine = new SpannedCell(cell, rowIdx);

				if (group.getRange().isVisible() != true)
					spannedCellLine.setHidden(true);

				ListUtil.add(resultRows, spannedCellLine);
			}
			else
			{
				// Just update list with single cell
				cell.setRow(rowIdx);
				ListUtil.add(resultRows, cell);

				if (telePlacement)
					cell.getLayoutCell().setCentered(true);

			}

			// Refresh last known cells
			if (nextRow >= rowIdx)
				continue;

			// lastSpacing keeps the result index of the first cell on the highest row seen, so
			// fillRows copies only that last row.
			lastSpacing = resultRows.size() - 1;
			nextRow = rowIdx;
		}

		// Append empty cells
		int lastRowSpacing = startRowIdx + rowSpacing - 1;

		fillRows(nextRow + 1, lastRowSpacing, resultRows, lastSpacing);
	}

	private static void fillRows(int firstRowIdx, int lastRowSpacing,
			ArrayList<LayoutPosition> resultRows, int lastSpacing)
	{
		// lastCol is fixed before the loop, so copies added here are not copied again.
		int lastCol = resultRows.size() - 1;
		int firstCol = lastSpacing;

		for (int row = firstRowIdx; row <= lastRowSpacing; row++)
			for (int col = firstCol; col <= lastCol; col++)
			{
				SpannedCell targetCell = new SpannedCell(
						(resultRows.get(col)).getLayoutCell(), row);

				ListUtil.add(resultRows, targetCell);
			}
	}

	private void appendParagraphRows(int nextRowIdx,
			ArrayList<LayoutPosition> resultRows)
	{
		for (ParagraphRange paragraph : this.rows)
		{
			// Skip other paragraphs in the document
			if (!(FloatingShapeLayout.isJoinable(paragraph.getKind())))
				continue;

			ArrayList<LayoutPosition> curRow;
			Ref<ArrayList<LayoutPosition>> section =
					new Ref<ArrayList<LayoutPosition>>(null);

			// Uses the constructor's paragraph; it runs only when paragraphRef is null.
			boolean isPartialBuilder = !(CommonUtil.tryGetValue(paragraph.getCellsByParagraph(), this.paragraph,
					section));

			curRow = section.get();
			if (isPartialBuilder)
				continue;

			int rowIdx = (curRow.get(0)).getSourceRow();

			for (LayoutPosition cell : curRow)
			{
				// Each joinable range is stacked below the previous one: with nextRowIdx 7 and
				// source rows 3 and 4, the cells go to rows 7 and 8, and the next range starts at
				// 9.
				cell.setRow(cell.getSourceRow() - rowIdx + nextRowIdx);
				ListUtil.add(resultRows, cell);
			}

			nextRowIdx = resultRows.get(resultRows.size() - 1).getRow() + 1;
		}
	}

	static final class ColumnPositionComparator implements Comparator
	{
		private ColumnPositionComparator()
		{
		}

		/**
		 * Orders ranges by the position of their first column, ascending; equal positions compare
		 * as 0.
		 */
		private static int comparePosition(ParagraphRange lhs, ParagraphRange rhs)
		{
			double lhsPos = ((ColumnInfo)lhs.getColumns().get(0)).getPosition();
			double rhsPos = ((ColumnInfo)rhs.getColumns().get(0)).getPosition();

			if (lhsPos < rhsPos)
				return -1;
			else if (lhsPos > rhsPos)
				return 1;

			return 0;
		}

		@Override
		public final int compare(Object x, Object y)
		{
			return comparePosition((ParagraphRange)x,
					(ParagraphRange)y);
		}

		ColumnPositionComparator(byte marker)
		{
			this();
		}
	}

	static final class RowColumnComparator implements Comparator
	{
		private RowColumnComparator()
		{
		}

		/**
		 * Orders by row and then by column, giving a top-to-bottom, left-to-right reading order.
		 */
		private static int compareCells(LayoutPosition lhs,
				LayoutPosition rhs)
		{
			if (lhs.getRow() < rhs.getRow())
				return -1;
			else if (lhs.getRow() > rhs.getRow())
				return 1;

			return lhs.getColumn() - rhs.getColumn();
		}

		@Override
		public final int compare(Object x, Object y)
		{
			return compareCells((LayoutPosition)x,
					(LayoutPosition)y);
		}

		RowColumnComparator(byte marker)
		{
			this();
		}
	}
}
