package com.belvovio.redaction.internal.layout2;

/// 
/// Index of line groups and their cumulative end offsets, used to move a cursor by width or by offset
/// 
public class LineIndex
{
	/**
	 * Invariant: paragraphGroups and lineOffsets are either both null or the same size.
	 * lineOffsets[i] is the summed width of groups 0..i, so the values never decrease. Example:
	 * group widths 30, 20 and 40 give 30, 50, 90.
	 */
	private com.belvovio.redaction.internal.codesets.Collections.Generic.List<com.belvovio.redaction.internal.codesets.Collections.Generic.List<com.belvovio.redaction.internal.codesets.internal.iteration.Node>> paragraphGroups = null;
	private com.belvovio.redaction.internal.codesets.Collections.Generic.List<Integer> lineOffsets = null;
	
	/**
	 * baseIndex is the group count at the first appendGroups call after reset or clearSealed.
	 * sealed stays true until then, so later appends keep that base.
	 */
	private boolean sealed = false;
	private int baseIndex = 0;

	private com.belvovio.redaction.internal.codesets.internal.formatting.FormatValue format = null;
	private LayoutCursor cursor;
	
	public LineIndex(com.belvovio.redaction.internal.codesets.internal.formatting.FormatValue format)
	{
		this.format = format;
		this.cursor = new LayoutCursor(this);
	}
	
	public final void reset()
	{
		this.paragraphGroups = null;
		this.lineOffsets = null;
		this.sealed = false;
		this.baseIndex = 0;
		this.cursor.clear();
	}

	public final LayoutCursor getCursor()
	{
		return this.cursor;
	}

	public final com.belvovio.redaction.internal.codesets.internal.formatting.FormatValue getFormat()
	{
		return this.format;
	}

	/**
	 * Returns zero when no groups exist. Otherwise returns the cumulative end of the last group,
	 * which is the total width.
	 */
	public final int getEndOffset()
	{
		if (this.lineOffsets == null || this.lineOffsets.size() == 0)
			return 0;
		return this.lineOffsets.getItem(this.lineOffsets.size() - 1);
	}

	public final boolean hasGroups()
	{
		return this.paragraphGroups != null && this.paragraphGroups.size() > 0;
	}

	public final void clearSealed()
	{
		this.sealed = false;
	}

	public final boolean isSealed()
	{
		return this.sealed;
	}
	
	public final void appendGroups(com.belvovio.redaction.internal.codesets.Collections.Generic.List<com.belvovio.redaction.internal.codesets.Collections.Generic.List<com.belvovio.redaction.internal.codesets.internal.iteration.Node>> groups)
	{
		if (this.paragraphGroups == null)
		{
			this.paragraphGroups = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<com.belvovio.redaction.internal.codesets.Collections.Generic.List<com.belvovio.redaction.internal.codesets.internal.iteration.Node>>();
			this.lineOffsets = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<Integer>();
		}

		if (!this.sealed)
		{
			this.sealed = true;
			this.baseIndex = this.paragraphGroups.size();
		}

		com.belvovio.redaction.internal.codesets.internal.iteration.IndexedEnumerator groupIter = new com.belvovio.redaction.internal.codesets.internal.iteration.ListEnumerator(groups);
		while (groupIter.moveNext())
		{
			com.belvovio.redaction.internal.codesets.Collections.Generic.List group = (com.belvovio.redaction.internal.codesets.Collections.Generic.List) groupIter.current();
			// Groups are prepared before their widths are summed, so the sum sees the prepared
			// items.
			LineGroupUtils.prepare(group);
			
			int width = 0;
			
			this.paragraphGroups.addItem(group);
			
			com.belvovio.redaction.internal.codesets.internal.iteration.IndexedEnumerator itemIter = new com.belvovio.redaction.internal.codesets.internal.iteration.ListEnumerator(group);
			while (itemIter.moveNext())
			{
				LayoutItem item = (LayoutItem) itemIter.current();
				// Only content and separator items add width. Every other item takes no room in
				// the offsets.
				if (item.isContent() || item.isSeparator())
				{
					width += item.getWidth();
				}
			}
			// getEndOffset still returns the previous group's end here, because the new entry is
			// not added yet. With ends [30, 50] and width 10, this stores 60.
			this.lineOffsets.addItem(this.getEndOffset() + width);
		}
	}

	/// 
	/// Copies the cursor data from the specified cursor
	/// 
	/// <param name="source" />
	public final void copyCursor(LayoutCursor source)
	{
		this.cursor.offset = source.offset;
		this.cursor.itemIndex = source.itemIndex;
		this.cursor.groupIndex = source.groupIndex;
	}

	/// 
	/// Whether there are more lines available after the cursor
	/// 
	public final boolean hasMoreLines()
	{
		return this.cursor.offset < this.getEndOffset();
	}
	
	/**
	 * Throws when no groups were added. A cursor at group -1 counts every group.
	 */
	public final int remainingGroups()
	{
		return this.paragraphGroups.size() - 1 - this.cursor.groupIndex;
	}
	public final boolean hasNextInGroup()
	{
		// True while the cursor is before the last item of its group. Needs a valid groupIndex.
		return this.cursor.itemIndex < this.paragraphGroups.getItem(this.cursor.groupIndex).size() - 1;
	}

	/// 
	/// Returns the group at the specified index, or null when no groups were added
	/// 
	public final com.belvovio.redaction.internal.codesets.Collections.Generic.List<com.belvovio.redaction.internal.codesets.internal.iteration.Node> getGroup(int index)
	{
		if (this.paragraphGroups == null)
			return null;
		return this.paragraphGroups.getItem(index);
	}

	/// 
	/// Advances the cursor for the specified line width
	/// 
	/// <param name="from">Source cursor data</param>
	/// <param name="lineWidth">Width of the line</param>
	/// <returns>Width of match</returns>
	public final int advanceByWidth(LayoutCursor from, int lineWidth, boolean bAbsolute)
	{
		// A non-positive width matches nothing. Only the offset is synced to from; the group and
		// item indexes keep their old values.
		if (lineWidth <= 0)
		{
			this.cursor.offset = from.getOffset();
			return 0;
		}

		int width = 0;
		
		boolean bFound = false;
		
		int offset = 0;
		int bestGroup = -1;
		int bestItem = -1;

		// Scanning starts right after from. When from is at group -1 or on a group's last item,
		// scanning begins at item 0 of the next group.
		int group = from.groupIndex;
		int item = from.itemIndex;
		if (group == -1 ||  item == this.paragraphGroups.getItem(group).size() - 1)
		{
			group++;
			item = 0;
		}
		else
		{
			item++;
		}

		if (this.paragraphGroups.size() - 1 > group)
		{
			// A relative move on a sealed index jumps to the first group appended since sealing.
			// Everything before that group counts as consumed.
			if (!bAbsolute && this.isSealed() && this.baseIndex > 0)
			{
				width = this.lineOffsets.getItem(this.baseIndex - 1) - from.offset;
				group = this.baseIndex;
				item = 0;
			}

			// Whole groups are taken while their cumulative end, measured from from.offset, stays
			// within lineWidth. The last group is left to the item scan below.
			while (group < this.paragraphGroups.size() - 1 && this.lineOffsets.getItem(group) - from.offset <= lineWidth)
			{
				width = this.lineOffsets.getItem(group) - from.offset;
				bFound = true;
				group++;
				item = 0;
			}
		}

		com.belvovio.redaction.internal.codesets.internal.iteration.IndexedEnumerator e = new com.belvovio.redaction.internal.codesets.internal.iteration.ListEnumerator(this.paragraphGroups.getItem(group), item);
		// Each pass after the first commits the width reached by the previous pass as offset.
		// bestGroup then takes the item index that pass recorded. Passes go on while the width
		// still fits and the group has items left.
		int pendingWidth = 0;
		boolean bMore = true;
		while (bMore && (!bFound || width <= lineWidth))
		{
			if (!bFound)
			{
				bFound = true;
			}
			else
			{
				offset = width + pendingWidth;
				width = offset;
				pendingWidth = 0;
				bestGroup = bestItem;
			}

			boolean possibleMatch = false;
			while (bMore = e.moveNext())
			{
				LayoutItem item2 = (LayoutItem) e.current();
				
				if (item2.isContent())
				{
					width += item2.getWidth();
					possibleMatch = true;
				}
				else if (item2.isSeparator())
				{
					// A separator that follows content is a break opportunity. Its index is
					// recorded and its width is held back from the fit test, so the match ends at
					// the content; the width is added once the break is taken.
					if (possibleMatch)
					{
						bestItem = e.getIndex();
						pendingWidth = item2.getWidth();
						break;
					}
					width += item2.getWidth();
					possibleMatch = false;
				}
				else if (item2.getBreakWeight() < 1000)
				{
					// Items with a break weight below 1000 also end a pass at their own index.
					bestItem = e.getIndex();
					break;
				}
			}
		}

		// An exhausted group whose items all fit is taken up to its last item.
		if (!bMore && width <= lineWidth)
		{
			offset = width;
			bestGroup = this.paragraphGroups.getItem(group).size() - 1;
		}

		if (!bFound)
		{
			offset = 0;
		}
		else if (offset > 0)
		{
			// A recorded break keeps the cursor in the current group at that item. Otherwise the
			// match ended on a group boundary, which is the last item of the previous group.
			this.cursor.groupIndex = (bestGroup != -1) ? group : group - 1;
			this.cursor.itemIndex = (bestGroup != -1) ? bestGroup : this.paragraphGroups.getItem(this.cursor.groupIndex).size() - 1;
		}

		// from may be this.cursor itself (allocateLineBoxes passes it). Its offset has not been
		// rewritten yet, so the sum uses the starting offset.
		this.cursor.offset = from.getOffset() + offset;
		return offset;
	}

	/// 
	/// Advances the cursor by whole groups up to the specified offset
	/// 
	/// <param name="from">Source cursor data</param>
	/// <param name="offset">Maximum distance to advance</param>
	/// <returns>Distance advanced</returns>
	public final int advanceToOffset(LayoutCursor from, int offset)
	{
		int best = 0;
		
		int i = from.groupIndex + 1;
		
		// Advances by whole groups only. Example: ends [30, 50, 90], from at group 0 with offset
		// 30, limit 25. Group 1 adds 20, but group 2 would need 60. The cursor lands on group 1 at
		// 50 and 20 is returned. itemIndex is left untouched.
		while (i < this.paragraphGroups.size() && this.lineOffsets.getItem(i) - from.offset <= offset)
		{
			best = this.lineOffsets.getItem(i) - from.offset;
			i++;
		}

		this.cursor.groupIndex = i - 1;
		this.cursor.offset = from.offset + best;

		return best;
	}
	public final void moveToEnd()
	{
		this.cursor.offset = this.getEndOffset();
		// Requires at least one group.
		this.cursor.groupIndex = this.paragraphGroups.size() - 1;
		this.cursor.itemIndex = this.paragraphGroups.getItem(this.cursor.groupIndex).size() - 1;
	}

	/// 
	/// Removes as many trailing groups from the index as the specified list holds
	/// 
	/// <param name="group">Groups whose count is removed</param>
	public final void removeGroups(com.belvovio.redaction.internal.codesets.Collections.Generic.List<com.belvovio.redaction.internal.codesets.Collections.Generic.List<com.belvovio.redaction.internal.codesets.internal.iteration.Node>> group)
	{
		// Only the argument's count is used. Both lists lose the same number of trailing entries,
		// so they stay aligned. sealed and baseIndex are not changed.
		for (int i = 0; i < group.size(); i++)
		{
			this.paragraphGroups.removeAt(this.paragraphGroups.size() - 1);
			this.lineOffsets.removeAt(this.lineOffsets.size() - 1);
		}
	}

	/// 
	/// Creates new boxes for the current line segment
	/// 
	/// <param name="lineBox">Line box to split</param>
	public final void allocateLineBoxes(LineBox lineBox, BoxAllocator allocator, int lineWidth)
	{
		int remainingWidth = lineWidth;

		LineBox curBox = lineBox;

		// Overwrites the index's own cursor with the line box's cursor.
		this.cursor.offset = lineBox.lineCursor.getOffset();
		this.cursor.groupIndex = lineBox.lineCursor.getGroupIndex();
		this.cursor.itemIndex = lineBox.lineCursor.getItemIndex();

		while (this.cursor.offset < this.getEndOffset())
		{
			endOfCell:
			{
				
				// A fully consumed group hands the cursor to the start of the next group.
				if (this.cursor.offset == this.lineOffsets.getItem(this.cursor.groupIndex))
				{
					this.cursor.groupIndex++;
					this.cursor.itemIndex = -1;
				}

				// If the rest of the current group fits, it is consumed up to its cumulative end
				// and the cursor moves to the group's last item.
				if (this.lineOffsets.getItem(this.cursor.groupIndex) - this.cursor.offset <= remainingWidth)
				{
					remainingWidth -= this.lineOffsets.getItem(this.cursor.groupIndex) - this.cursor.offset;
					this.cursor.offset = this.lineOffsets.getItem(this.cursor.groupIndex);
					this.cursor.itemIndex = this.paragraphGroups.getItem(this.cursor.groupIndex).size() - 1;
					break endOfCell;
				}

				
				
				// check if there is some content after split
				int width = 0;
				
				// Absolute mode keeps advanceByWidth from jumping to baseIndex. The cursor passed
				// in is also the one it updates.
				if ((width = this.advanceByWidth(this.cursor, remainingWidth, true)) > 0)
				{
					remainingWidth -= width;
					break endOfCell;
				}

				// Nothing fits on an empty line, so the items up to the next break opportunity are
				// placed on it alone.
				if (remainingWidth == lineWidth)
				{
					com.belvovio.redaction.internal.codesets.internal.iteration.IndexedEnumerator e = new com.belvovio.redaction.internal.codesets.internal.iteration.ListEnumerator(this.paragraphGroups.getItem(this.cursor.groupIndex), this.cursor.itemIndex + 1);
					boolean content = false;
					while (e.moveNext())
					{
						LayoutItem item = (LayoutItem) e.current();
						this.cursor.itemIndex = e.getIndex();
						if (item.isContent() || item.isSeparator())
						{
							remainingWidth -= item.getWidth();
							this.cursor.offset += item.getWidth();
						}
						if (content && (item.isSeparator() || !item.isContent() && item.getBreakWeight() < 1000))
							break;
						content |= item.isContent();
					}
					break endOfCell;
				}

				// cell ended, allocate new line box
				LineBox newBox = (LineBox) allocator.allocate(
					lineBox.source,
					curBox.index + 1,
					1,
					this.cursor.offset - curBox.lineCursor.getOffset(),
					0,
					0, 0.0, 0, 0, 0, 0.0,
					curBox);

				// The new box is added before the current one is closed. Its length is the
				// distance the cursor moved since the current box began.
				allocator.addBox(newBox.index, newBox);
				allocator.closeBox(curBox.index, curBox);

				curBox = newBox;
				// Every new box starts with the full line width.
				remainingWidth = lineWidth;
			}
		}

		// cell ended, allocate new line box
		LineBox newBox = (LineBox) allocator.allocate(
			lineBox.source,
			curBox.index +1,
			1,
			this.getEndOffset() - curBox.lineCursor.getOffset(),
			0,
			0, 0.0, 0, 0, 0, 0.0,
			curBox);

		// A final box is always added after the loop, covering from the last box's start to the
		// end offset, even if the loop never ran.
		allocator.addBox(newBox.index, newBox);
		allocator.closeBox(curBox.index, curBox);
	}

	/// 
	/// Creates new boxes for the specified line segment
	/// 
	/// <param name="lineBox">Line box to split</param>
	/// <param name="allocator">Allocator for line boxes </param>
	/// <param name="lineWidth">Width of the line</param>
	public final void allocateGroupBoxes(LineBox lineBox, BoxAllocator allocator, int lineWidth)
	{
		int remainingWidth = lineWidth;
		
		LineBox curBox = lineBox;
		
		// Only offset and groupIndex are seeded; itemIndex keeps its earlier value.
		this.cursor.offset = lineBox.groupCursor.getOffset();
		this.cursor.groupIndex = lineBox.groupCursor.getGroupIndex();

		while (this.cursor.offset < this.getEndOffset())
		{
			// Reads the entry after the current group, so while offset is below the end, the
			// cursor must not be on the last group.
			if (this.lineOffsets.getItem(this.cursor.groupIndex + 1) - this.cursor.offset <= remainingWidth || remainingWidth == lineWidth)
			{
				this.cursor.groupIndex++;
				remainingWidth -= this.lineOffsets.getItem(this.cursor.groupIndex) - this.cursor.offset;
				this.cursor.offset = this.lineOffsets.getItem(this.cursor.groupIndex);
			}
			else
			{
				// cell ended, allocate new line box
				LineBox newBox = (LineBox) allocator.allocate(
					lineBox.source,
					curBox.index + 1,
					1,
					this.cursor.offset - curBox.groupCursor.getOffset(),
					0,
					0, 0.0, 0, 0, 0, curBox.position + (this.cursor.groupIndex - curBox.groupCursor.groupIndex) * 10000,
					curBox);

				// position grows by 10000 per group crossed. A box at position 0 that crossed 3
				// groups gives 30000.
				allocator.addBox(newBox.index, newBox);
				allocator.closeBox(curBox.index, curBox);

				curBox = newBox;
				remainingWidth = lineWidth;
			}
		}
		
		// cell ended, allocate new line box
		LineBox newBox = (LineBox) allocator.allocate(
			lineBox.source,
			curBox.index + 1,
			1,
			this.getEndOffset() - curBox.groupCursor.getOffset(),
			0,
			0, 0.0, 0, 0, 0, curBox.position + (this.cursor.groupIndex - curBox.groupCursor.groupIndex) * 10000,
			curBox);

		allocator.addBox(newBox.index, newBox);
		allocator.closeBox(curBox.index, curBox);	
	}
}
