/*
 * Records a run of text segments as scaled deltas from a moving cursor, so each segment carries
 * both its own offset and the absolute position after it. moveTo places the cursor without adding
 * a segment, and iteration walks the segments in insertion order.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

import com.belvovio.redaction.internal.codesets.Collections.Enumerator;
import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericEnumerable;
import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericEnumerator;
import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.c.a.s.internal.util.NumberRounder;

import java.util.Iterator;

public class TextRunList implements GenericEnumerable<TextSegment>
{
	private int cursorX;
	private int cursorY;
	private final GenericList<TextSegment> items;
	private final float scale;

	public TextRunList()
	{
		this(1);
	}

	public TextRunList(float scale)
	{
		this.items = new GenericList<TextSegment>();
		this.scale = scale;
	}

	public final TextSegment itemAt(int index)
	{
		// An out-of-range index returns null; lastItem relies on this when the list is empty.
		return index >= 0 && index < this.items.size() ? this.items.getItem(index) : null;
	}

	/**
	 * Each delta is scaled and rounded before being added to the cursor. Example: with scale 2,
	 * deltaX 5 becomes 10 and moves the cursor from 0 to 10.
	 */
	public final void addSegment(int deltaX, int deltaY, boolean startFlag, boolean endFlag)
	{
		deltaX = NumberRounder.round(deltaX * this.scale);
		deltaY = NumberRounder.round(deltaY * this.scale);
		cursorX += deltaX;
		cursorY += deltaY;
		TextSegment item = new TextSegment(deltaX, deltaY, cursorX, cursorY, startFlag, endFlag);
		// consecutive breaks are collapsed into one
		if (this.lastItem() != null && this.lastItem().isBreak() && item.isBreak())
		{
			// The cursor has already moved, so a dropped break still shifts the absolute position
			// of the next segment.
			return;
		}
		items.addItem(item);
	}

	public final int size()
	{
		return this.items.size();
	}

	private TextSegment lastItem()
	{
		return this.itemAt(this.items.size() - 1);
	}

	public final void moveTo(int x, int y)
	{
		this.cursorX = NumberRounder.round(x * this.scale);
		this.cursorY = NumberRounder.round(y * this.scale);
	}

	@Override
	public final GenericEnumerator<TextSegment> getGenericEnumerator()
	{
		return this.items.iterateItems();
	}

	@Override
	public Enumerator getEnumerator()
	{
		return getGenericEnumerator();
	}

	@Override
	public Iterator iterator()
	{
		return getGenericEnumerator();
	}

}
