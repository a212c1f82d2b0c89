/*
 * Lays out text inside a table-like owner, overriding the base layout's bounds, cursor box,
 * alignment and fit checks by the owner's cell type, style, direction and cell position.
 * computeBoundsFor places a glyph box at a given top and narrows it against overlapping boxes;
 * clampToLimit and computeStart build on it, while fitsWithin and needsBottomAlignment compare
 * against getCurrentSpan once hasLimit holds.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.GlyphBounds;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

final class AlignedTextLayout extends TextLayoutBase {
	AlignedTextLayout(LayoutSource source, GlyphBounds bounds) throws Exception
	{
		super(source, bounds);
	}

	@Override
	protected final Span computeBounds(PageSettings ctx) throws Exception
	{
		// Taken only for merge type 2 on the first row of an owner that is not right-to-left;
		// offset 10, width 40, right 200 and padding 5 give Span(50, 195).
		final boolean mergedRtlCell = getOwner().getStyle().getMergeType() == 2 && getOwner().isFirstRow() && !getOwner().isRtl();
		if (mergedRtlCell) {
			CellMetrics metrics = (CellMetrics) getOwner().getProperties().getProperty(2);
			return new Span(metrics.getOffset() + metrics.getWidth(), metrics.getRight() - metrics.getPadding());
		}
		return super.computeBounds(ctx);
	}

	@Override
	protected final Span computeCursorBox(PageSettings ctx) throws Exception
	{
		Span result = null;

		if (getOwner().getCellType() == 25604)
		{
			if (getOwner().isRtl()) {
				long offset = getOwner().getGeometry().getPackedOffset();
				switch (getCellPosition()) {
					case 0:
					case 1:
					case 2:
						// The upper 32 bits of the packed offset shift both page bounds left: a
						// high word of 12 with bounds 100 and 500 yields Span(88, 488).
						return new Span(ctx.getLeftBound() - (int) (offset >> 32), ctx.getRightBound() - (int) (offset >> 32));
					default: break;
				}
			} else {
				switch (getCellPosition()) {
					case 0:
					case 1:
					case 6:
					case 5:
					case 4:
					case 7:
							return getOwner().getPrimaryBounds();
					case 2:
						{
							// Position 2 takes the full page bounds on the first row; later rows
							// return early only for a header list entry, otherwise result stays
							// null.
							if (getOwner().isFirstRow()) {
								result = new Span(ctx.getLeftBound(), ctx.getRightBound());
							} else {
								ContainerListEntry ile = (ContainerListEntry) getOwner().getProperties().getProperty(1024);
								if (ile.isHeader()) {
									int height = ctx.getHeight();
									int bh = height / 2;
									// Half the height plus the indent clamped at zero: height 30
									// and indent 8 give Span(0, 23).
									return new Span(0, bh + Math.max(0, ((LayoutListLevel) ((LayoutListNode) ctx.getListLevelNode()).getListLevel()).getIndent()));
								}
							}
							break;
						}

					default: break;
				}
			}
		} else {
			if (getOwner().isRtl()) {
				return result;
			}
			switch (getCellPosition()) {
				case 2:
					if (getOwner().getCellType() == 21537)
						result = getOwner().getSecondaryBounds();
					break;
				case 0:
				case 1:
					result = getOwner().getPrimaryBounds();
					break;

				default: break;
			}
		}

		return result;
	}

	@Override
	protected final boolean needsTopAlignment(int offset)
	{
		if (getOwner().getCellType() == 25604)
			return false;

		if (getOwner().getStyle().getHorizontalAlignment() != 3)
			return false; // no super call

		return super.needsTopAlignment(offset);
	}

	@Override
	protected final int clampToLimit(int offset)
	{
		Span spn = computeBoundsFor(offset);
		return Math.min(spn.getEnd(), offset + getExtent());
	}

	private Span computeBoundsFor(int top)
	{
		final GlyphBounds glyphBox = new GlyphBounds(getBox().getLeft(), top, getBaseline(), getExtent());

		int start = glyphBox.getTop();
		int end = glyphBox.getBottom();
		// Each overlapping box pulls start down to its bottom and end to its lower edge, shrinking
		// the span to the gap left between them.
		for (GlyphBounds ib : getOtherBounds()) {
			if (glyphBox.overlaps(ib)) {
				start = Math.max(start, ib.getBottom());
				end = Math.min(end, ib.getLower());
			}
		}
		// The pair is swapped when the glyph box's top lies below its bottom.
		if (glyphBox.getTop() <= glyphBox.getBottom()) {
			return new Span(start, end);
		}

		return new Span(end, start);
	}

	@Override
	protected final boolean fitsWithin(int offset, int length)
	{
		if (offset < getBox().getTop())
			return false;

		boolean isBidiSeg = getOwner().getCellType() == 25604 && getOwner().getStyle().getTextDirection() == 3;

		if (isBidiSeg)
			return false;

		if (getOwner().getStyle().getVerticalAlignment() == 3)
			return false;

		if (!hasLimit())
			return true;

		final int end = offset + getExtent();

		Span spn = getCurrentSpan();

		// Offset 100 with extent 20 gives end 120, which fails against a span ending at 118.
		if (end <= spn.getEnd())
			return true;

		return false;
	}

	@Override
	protected final int computeStart(int top)
	{
		int from = getBox().getTop() < top ? getBox().getTop() : top;
		Span spn = computeBoundsFor(from);
		int to = Math.max(spn.getStart(), from);
		// Starts from the higher of box top and requested top, then backs off one extent: span
		// start 40, from 30, extent 12 gives 28.
		return to - getExtent();
	}

	@Override
	protected final boolean needsBottomAlignment(int offset, int length)
	{
		if (getOwner().getCellType() == 25604)
			return false;

		if (getOwner().getStyle().getVerticalAlignment() != 3)
			return false;

		if ((getCellPosition() == 0 || getCellPosition() == 1) && hasLimit()) {
			Span spn = getCurrentSpan();
			if (spn.getStart() <= offset)
				return true;
		}

		return false;
	}

	@Override
	protected final long convertRange(long line)
	{
		// Pairs the box's left edge with only the upper 32 bits of line.
		return ObjectUtils.packRange(getBox().getLeft(), (int) (line >> 32));
	}
}
