/*
 * Assigns a floating shape to the document paragraphs it vertically overlaps and records the
 * result as ParagraphRange entries in the shape entry's ranges. layoutShape skips
 * vertical-page-relative shapes. Otherwise it takes one of two paths: it walks the cell offsets
 * from TableColumnLayout2 through placeSplitLines, or it walks paragraphs downward from the
 * shape's parent paragraph through placeShapeByParagraphs. Lines that get passed over are
 * registered: their paragraphs join the cache's blocking set, are linked to the line's first
 * paragraph, and the line's vertical center is stored once per first paragraph. A LayoutCursor
 * carries the current line and the remaining offset from one fillLine call to the next.
 */
package com.belvovio.redaction.internal.document;

import java.util.LinkedHashMap;

final class FloatingShapeLayout2
{
	private FloatingShapeLayout layoutContext;
	/**
	 * Supplied by the caller; registerLine and linkParagraph write into its blocking-paragraph set
	 * and its paragraph-center map.
	 */
	private LayoutCache layoutCache;
	private ParagraphLinker paragraphLinker;

	/**
	 * Carries the current line and the remaining offset between fillLine()
	 * calls.
	 */
	static final class LayoutCursor
	{
		private ParagraphLayout.LineBox line;
		private double offset;

		private LayoutCursor()
		{
		}

		final ParagraphLayout.LineBox getLine()
		{
			return line;
		}

		final void setLine(ParagraphLayout.LineBox value)
		{
			line = value;
		}

		final double getOffset()
		{
			return offset;
		}

		final void setOffset(double value)
		{
			offset = value;
		}
	}

	FloatingShapeLayout2(FloatingShapeLayout layoutContext,
			ParagraphLinker paragraphLinker, LayoutCache layoutCache)
	{
		this.layoutContext = layoutContext;
		this.paragraphLinker = paragraphLinker;
		this.layoutCache = layoutCache;
	}

	/**
	 * Lay out non-vertical-page-relative shapes.
	 */
	final boolean layoutShape(ShapeEntry shapeEntry) throws Exception
	{
		// Vertical-page-relative shapes are not placed here; returning true reports them as
		// handled without adding any range.
		if (FloatingShapeLayout.isVerticalPageRelative(shapeEntry.getShape()))
			return true;

		if (shapeEntry.hasSegments())
		{
			TableColumnLayout2 tableLayout =
				new TableColumnLayout2(layoutContext);
			LinkedHashMap<Integer, Double> cellOffsets =
				tableLayout.collectCells(shapeEntry);
			// With no cell offsets there is nothing to place, so the shape is reported as not
			// handled.
			if (cellOffsets.size() == 0)
				return false;

			placeSplitLines(shapeEntry, cellOffsets);
			return true;
		}

		return placeShapeByParagraphs(shapeEntry);
	}

	// -- Segmented path --

	private void placeSplitLines(ShapeEntry shapeEntry,
			LinkedHashMap<Integer, Double> cellOffsets) throws Exception
	{
		Shape shape = shapeEntry.getShape();
		LayoutCursor cursor = new LayoutCursor();
		ParagraphLayout layout = new ParagraphLayout(layoutContext);
		cursor.setLine(layout.read(
			shape.getParentParagraph(), null));
		// The starting offset is the shape's top plus its text box's inner top margin; fillLine
		// uses it up line by line.
		cursor.setOffset(shape.getTop()
			+ shape.getTextBox().getInternalMarginTop());

		ParagraphRange lastElem = null;
		// Columns are read from key 0 upward and the loop stops at the first missing key, so keys
		// after a gap are ignored; for example, keys 0, 1 and 3 yield two ranges.
		for (int col = 0; cellOffsets.containsKey(col); col++)
		{
			double height = cellOffsets.get(col);
			// Skips the lines that do not overlap this cell and extends the previous cell's range
			// over them, so the new range starts at the first overlapping line.
			fillLine(cursor, height, lastElem, layout);
			Paragraph cellFirst = (cursor.getLine() != null)
				? cursor.getLine().getFirstParagraph() : null;
			lastElem = new ParagraphRange(col, cellFirst,
				cursor.getOffset(), height);
			com.belvovio.redaction.internal.chart.axis.internal.ListUtil.read(shapeEntry.getRanges(),
				lastElem);
			// The cell height is added back so that the next cell is measured from this cell's far
			// edge.
			cursor.setOffset(cursor.getOffset() + height);
		}

		ParagraphLayout.LineBox l = cursor.getLine();
		// After the last cell, the current line is registered and becomes the last range's end.
		// The trailing fill with height 0 then keeps consuming lines while the remaining offset
		// exceeds a line's height.
		if ((lastElem != null) && (l != null))
		{
			registerLine(l);
			lastElem.setLastParagraph(
				l.getFirstParagraph());
			fillLine(cursor, 0.0, lastElem, layout);
		}
	}

	// -- Single range path --

	private boolean placeShapeByParagraphs(ShapeEntry shapeEntry) throws Exception
	{
		double leftX = FloatingShapeLayout.getShapeLeft(shapeEntry.getShape());
		double rightX = FloatingShapeLayout.getShapeRight(shapeEntry.getShape());
		// A shape narrower than one document index unit cannot be placed.
		if (layoutContext.getDocument().toIndex(rightX)
			- layoutContext.getDocument().toIndex(leftX) <= 0)
			return false;

		Shape shape = shapeEntry.getShape();
		double y = shape.getTop() + shape.getTextBox().getInternalMarginTop();
		double pageBottom = 0;
		Paragraph startingParagraph = shape.getParentParagraph();
		ParagraphRange shapeList = null;
		Paragraph last = null;
		double currentHeight = layoutContext.measureParagraphHeight(startingParagraph);
		double shapeHeight = computeShapeHeight(shapeEntry);
		if (Double.isNaN(shapeHeight))
			return false;

		// y is the shape's offset relative to the current paragraph. Each step subtracts that
		// paragraph's height, and pageBottom keeps the value from before the subtraction.
		while (true)
		{
			if (overlaps(currentHeight, y, shapeHeight))
			{
				// The first overlapping paragraph either anchors the shape at the previous
				// paragraph or opens a range that starts here.
				if (shapeList == null)
				{
					if (tryPlaceAtParagraph(shapeEntry, last,
						startingParagraph, pageBottom, shapeHeight))
						return true;

					shapeList = new ParagraphRange(0, startingParagraph,
						y, shapeHeight);
				}
			}
			else
			{
				// The first non-overlapping paragraph after a range has opened closes that range
				// at the previous paragraph.
				if (shapeList != null)
				{
					shapeList.setLastParagraph(last);
					break;
				}
			}

			pageBottom = y;
			y -= currentHeight;
			last = startingParagraph;
			startingParagraph = FloatingShapeLayout.getNextParagraph(startingParagraph);
			// If the paragraphs run out, an open range is left without a last paragraph.
			if (startingParagraph == null)
				break;

			currentHeight = layoutContext.measureParagraphHeight(startingParagraph);
		}

		if (shapeList != null)
			com.belvovio.redaction.internal.chart.axis.internal.ListUtil.read(shapeEntry.getRanges(), shapeList);

		if (shapeList != null)
			return true;

		return false;
	}

	/**
	 * Tries to anchor the shape at the previous paragraph (last) when that
	 * paragraph is not blank, the current one (startingParagraph) is blank,
	 * and the shape holds a single paragraph that fits its text width.
	 */
	private boolean tryPlaceAtParagraph(ShapeEntry shapeEntry, Paragraph last,
		Paragraph startingParagraph, double pageBottom, double shapeHeight)
		throws Exception
	{
		Shape shape = shapeEntry.getShape();
		// This cast does not fail, because the caller has already given up when computeShapeHeight
		// returned NaN for a first child that is not a paragraph.
		Paragraph p = (Paragraph) shape.firstCompositeChild();
		boolean isLastShapeParagraph = (shape.lastCompositeChild() == p);
		// Only a single-paragraph shape qualifies. Because last is null on the first loop pass,
		// the shape's parent paragraph can never take this path.
		if ((isLastShapeParagraph)
			&& (last != null)
			&& (!layoutContext.isBlankParagraph(last))
			&& (layoutContext.isBlankParagraph(startingParagraph)))
		{
			double textWidth = FloatingShapeLayout.getParagraphTextWidth(p);
			// If the text wraps, the method returns false and the caller opens a normal range
			// instead.
			if (!layoutContext.isSingleLineWithin(p, textWidth))
				return false;

			shapeEntry.setPlacedAtPrevious(true);
			ParagraphRange shapeListItem =
				new ParagraphRange(
					0, last, pageBottom,
					shapeHeight);
			com.belvovio.redaction.internal.chart.axis.internal.ListUtil.read(shapeEntry.getRanges(),
				shapeListItem);
			return true;
		}

		return false;
	}

	private void linkParagraph(Paragraph para, Paragraph ownerParagraph)
	{
		// Each paragraph is added and linked at most once, so the first owner seen wins.
		if (layoutCache.getBlockingParagraphs().contains(para))
			return;

		layoutCache.getBlockingParagraphs().add(para);

		// A null owner still marks the paragraph as blocking but skips the linking.
		if (ownerParagraph == null)
			return;

		paragraphLinker.link(para, ownerParagraph);
	}

	// -- Shared fill and overlap helpers --
	
	private void fillLine(LayoutCursor cursor, double height,
			ParagraphRange lastElem, ParagraphLayout layout)
			throws Exception
	{
			ParagraphLayout.LineBox l = cursor.getLine();
			double h = cursor.getOffset();
			// Stops at a null line, when the offset is used up, or at the first line that overlaps
			// the given height. Each skipped line is subtracted from the offset, registered, and
			// extends lastElem.
			while ((l != null) && (h > 0) && !overlaps(l.getHeight(), h, height))
			{
				if (lastElem != null)
					lastElem.setLastParagraph(
							l.getFirstParagraph());

					h -= l.getHeight();
					registerLine(l);
					l = layout.read(
						FloatingShapeLayout.getNextParagraph(l.getLastParagraph()), l);
			}

			cursor.setLine(l);
			cursor.setOffset(h);
		}

	/**
	 * Returns true when the specified line and a shape row overlap by at
	 * least 50% of either dimension.
	 */
	private static boolean overlaps(double lineHeight, double pageBottom,
		double shapeHeight)
	{
		// The overlap spans from max(pageBottom, 0) to min(lineHeight, pageBottom + shapeHeight).
		// For example, lineHeight 10, pageBottom 4 and shapeHeight 20 give 10 − 4 = 6 ≥ 5, which
		// is true; pageBottom 8 gives 2, which is false.
		double overlapBottom = Math.max(pageBottom, 0);
		double overlapTop = Math.min(lineHeight, pageBottom + shapeHeight);
		double overlap = overlapTop - overlapBottom;
		return (overlap >= lineHeight * 0.5
			|| overlap >= shapeHeight * 0.5);
	}

	private void registerLine(ParagraphLayout.LineBox l)
	{
		Paragraph first = l.getFirstParagraph();
		if (l.getEndParagraph() != null)
			linkParagraph(l.getEndParagraph(), first);

		if (l.getParagraphs() != null)
		{
			for (Paragraph p : l.getParagraphs())
				linkParagraph(p, first);
		}

		// Record the vertical center of the line for its first paragraph.
		double lh_centerY = (l.getTop() + l.getBottom()) / 2;
		// Only the first line registered for a paragraph sets its center; for example, top 100 and
		// bottom 120 store 110.
		if (!layoutCache.getParagraphCenters().containsKey(first))
			layoutCache.getParagraphCenters().put(first, lh_centerY);
	}

	/**
	 * Computes the shape's height by measuring all its paragraphs and summing
	 * the results. Returns NaN when the shape holds a node that is not a
	 * paragraph.
	 */
	private double computeShapeHeight(ShapeEntry shapeEntry) throws Exception
	{
		Shape shape = shapeEntry.getShape();
		Paragraph shapeParagraph = com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.read(
			shape.firstCompositeChild(), Paragraph.class);
		if (shapeParagraph == null)
			return Double.NaN;

		double shapeWidth = FloatingShapeLayout.getTextBoxWidth(shape);
		double shapeHeight = 0;
		do
		{
			// Each paragraph is measured in the text box width minus its own left and right edges;
			// for example, 300 − 10 − 20 = 270.
			double lastAreaWidth = shapeWidth
				- ColumnStopCollector.leftEdgeOf(shapeParagraph)
				- ColumnStopCollector.rightEdgeOf(shapeParagraph);
			shapeHeight = shapeHeight
				+ layoutContext.measureHeight(shapeParagraph,
					lastAreaWidth);
			CompositeNode next = shapeParagraph.nextCompositeSibling();
			if (next == null)
				break;

			// A later sibling that is not a paragraph ends the loop with null, which turns the
			// result into NaN.
			shapeParagraph = com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.read(next, Paragraph.class);
		}
		while (shapeParagraph != null);

		if (shapeParagraph == null)
			return Double.NaN;

		return shapeHeight;
	}
}
