/*
 * Fits flow items into lines. While an item does not fit, read builds a line from the layout's
 * pending items and feeds that line back through itself. The item's largest extent is passed as
 * the line's scale. The loop ends only when the item fits or is a break.
 */
package com.belvovio.redaction.internal.document;

import java.util.Iterator;

final class ChunkLayout extends ChunkLayoutBase {
	public ChunkLayout(long width, int firstLine, int lastLine, float spacing) {
		super(width, firstLine, lastLine, spacing);
	}

	@Override
	public final void read(FlowItem item) {
		while (!getLayout().fits(item)) {
			if (getLayout().isBreak(item)) {
				return;
			}
			float maxExtent = getMaxExtent(item);
			getLayout().getScale();
			read(createLine(maxExtent));
		}
	}

	/**
	 * Example: width 12, height 8 and minimum 10 give 12; width 6, height 4 and minimum 10 give
	 * 10; a minimum of 0 or less is ignored.
	 */
	private float getMaxExtent(FlowItem item) {
		float measureWidth = getLayout().measureWidth(item);
		float measureHeight = getLayout().measureHeight(item);
		float minExtent = getLayout().getMinExtent();
		float max = Math.max(measureWidth, measureHeight);
		if (minExtent > 0.0f) {
			max = Math.max(max, minExtent);
		}
		return max;
	}

	private ChunkLine createLine(float scale) {
		ChunkLine line;
		(line = new ChunkLine(getLayout().getAvailableWidth(), scale, getLayout().getIndent(), getLayout().getOffset(),
				getAlignment())).layout();
		Iterator<FlowItem> iterator = getLayout().getItems().iterator();
		while (iterator.hasNext()) {
			FlowItem flowItem = iterator.next();
			// Items that do not fit are skipped without ending the scan, so later, smaller items
			// can still join the line.
			if (line.fits(flowItem)) {
				line.add(flowItem);
			}
		}
		return line;
	}
}
