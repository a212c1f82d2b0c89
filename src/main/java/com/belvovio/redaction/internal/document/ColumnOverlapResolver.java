/*
 * Decides whether two ColumnSpans should be merged or split, measuring column widths through the
 * ColumnGrid given to setMetrics. setMetrics must be called first, because chooseCandidate and
 * findSplitPoint read that grid. overlaps and alignPair share chooseCandidate, and needsSplit and
 * splitColumns share findSplitPoint. alignPair and splitColumns act on what those helpers return,
 * so callers check overlaps or needsSplit before calling them.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

final class ColumnOverlapResolver
{
	private ColumnGrid metrics;

	final boolean overlaps(ColumnSpan first, ColumnSpan second)
	{
		ColumnSpan candidate = chooseCandidate(first, second);
		return candidate != null;
	}

	/**
	 * Expects overlaps to have returned true for the same pair, since it dereferences the
	 * candidate directly. Only the first matching item of the other span is merged, and then the
	 * candidate is marked resolved and finalized.
	 */
	final void alignPair(ColumnSpan first, ColumnSpan second)
	{
		ColumnSpan candidate = chooseCandidate(first, second);
		candidate.getItems().size();
		ColumnSpan other = first != candidate ? first : second;
		LayoutPosition anchor = candidate.getItems().get(0);
		for (LayoutPosition item : other.getItems())
		{
			LayoutPosition position = item;
			CellLayoutBuilder cell = position.getCell();
			// An item matches when it starts at or after the anchor's column, or when its span
			// reaches past the anchor's column.
			if (cell.getColumn() >= anchor.getColumn() || cell.getColumn() + cell.getColumnSpan() > anchor.getColumn())
			{
				CellLayoutBuilder anchorCell = ObjectUtils.cast(anchor, CellLayoutBuilder.class);
				// Each middle is the offset plus half the row height; for example, offset 10 and
				// height 20 give 20. mergeContent gets true when the candidate's middle lies above
				// the other cell's middle.
				double candidateMiddle = candidate.getOffset(null) + (double) anchorCell.getRowHeight() / 2D;
				double otherMiddle = other.getOffset(cell) + (double) cell.getRowHeight() / 2D;
				cell.mergeContent(anchorCell.getContent(), candidateMiddle < otherMiddle);
				candidate.getItems().size();
				candidate.setDirty(false);
				candidate.setResolved(true);
				candidate.setFinalized(true);
				break;
			}
		}

	}

	/**
	 * A split point of 0 or -1 both count as no split.
	 */
	final boolean needsSplit(ColumnSpan first, ColumnSpan second)
	{
		return findSplitPoint(first, second) > 0;
	}

	/**
	 * Left is the span that starts earlier; on equal starts it is second. With splitAt 5, a left
	 * item at column 2 with span 5 is cut to span 3, and a right item at column 3 with span 4
	 * becomes column 5 with span 2.
	 */
	final void splitColumns(ColumnSpan first, ColumnSpan second)
	{
		int splitAt = findSplitPoint(first, second);
		ColumnSpan left = first.getFirstColumn() >= second.getFirstColumn() ? second : first;
		ColumnSpan right = left != second ? second : first;
		for (LayoutPosition item : left.getItems())
		{
			LayoutPosition position = item;
			if (position.getColumn() + position.getColumnSpan() > splitAt)
			{
				position.setColumnSpan(splitAt - position.getColumn());
				position.getColumnSpan();
			}
		}

		for (LayoutPosition item : right.getItems())
		{
			LayoutPosition position = item;
			if (position.getColumn() < splitAt)
			{
				position.setColumnSpan(position.getColumnSpan() - (splitAt - position.getColumn()));
				position.getColumnSpan();
				position.setColumn(splitAt);
			}
		}

	}

	/**
	 * A span is fixed when it has no owner or its owner is not floating. If both are fixed, the
	 * one whose first item has the smaller row height wins, and ties go to second. If only one is
	 * fixed, that one wins. If neither is fixed, or the starts are too far apart, the result is
	 * null.
	 */
	private ColumnSpan chooseCandidate(ColumnSpan first, ColumnSpan second)
	{
		double gap = metrics.getSpan(Math.min(first.getFirstColumn(), second.getFirstColumn()), Math.max(first.getFirstColumn(), second.getFirstColumn()));
		// spans starting more than 7 mm (in points) apart are not merged
		if (gap > 19.84251968503937D)
			return null;
		boolean firstFixed = first.getOwner() == null || !first.getOwner().isFloating();
		if (firstFixed)
			first.getItems().size();
		boolean secondFixed = second.getOwner() == null || !second.getOwner().isFloating();
		if (secondFixed)
			second.getItems().size();
		if (firstFixed && secondFixed)
			if (((CellLayoutBuilder) first.getItems().get(0)).getRowHeight() < ((CellLayoutBuilder) second.getItems().get(0)).getRowHeight())
				return first;
			else
				return second;
		if (firstFixed)
			return first;
		if (secondFixed)
			return second;
		else
			return null;
	}

	/**
	 * Returns -1 when one span's column range contains the other's. The search range runs from the
	 * left span's last column minus its leading span plus one, up to the right span's first column
	 * plus its trailing span minus one.
	 */
	private int findSplitPoint(ColumnSpan first, ColumnSpan second)
	{
		if (first.getFirstColumn() >= second.getFirstColumn() && first.getLastColumn() <= second.getLastColumn() || second.getFirstColumn() >= first.getFirstColumn() && second.getLastColumn() <= first.getLastColumn())
			return -1;
		ColumnSpan left = first.getFirstColumn() >= second.getFirstColumn() ? second : first;
		ColumnSpan right = left != second ? second : first;
		int leftStart = left.getLastColumn() - left.getLeadingSpan() + 1;
		int rightEnd = right.getFirstColumn() + right.getTrailingSpan() - 1;
		if (leftStart >= rightEnd)
			return -1;
		int leftLast = left.getLastColumn();
		int rightFirst = right.getFirstColumn();
		double leftWidth = metrics.getSpan(leftStart, leftLast + 1);
		double rightWidth = metrics.getSpan(rightFirst, rightEnd + 1);
		// Double.MAX_VALUE marks that no score has been recorded yet, so running out of right-hand
		// room before any score gives -1.
		double bestScore = 1.7976931348623157E+308D;
		// each side must keep at least 60% of its width; stop once the score gets worse
		for (int column = Math.max(leftStart + 1, rightFirst); column <= rightEnd; column++)
		{
			double leftRatio = metrics.getSpan(leftStart, column) / leftWidth;
			if (leftRatio < 0.6D)
				continue;
			double rightRatio = metrics.getSpan(column, rightEnd + 1) / rightWidth;
			if (rightRatio < 0.6D)
				return MathUtil.isEqual(bestScore, 1.7976931348623157E+308D) ? -1 : column - 1;
			// The sum of squared ratios is lowest when both sides keep similar shares, so the
			// column just before the score rises is returned.
			double score = leftRatio * leftRatio + rightRatio * rightRatio;
			if (bestScore < score)
				return column - 1;
			bestScore = score;
		}

		return rightEnd;
	}

	final void setMetrics(ColumnGrid value)
	{
		metrics = value;
	}
}
