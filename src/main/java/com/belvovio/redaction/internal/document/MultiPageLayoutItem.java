/*
 * Layout item that gives its base class a single page snapshot merged from all the given pages,
 * inside a read-only one-element collection; it does nothing when a page starts.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.PageCollection;
import com.belvovio.redaction.internal.chart.axis.internal.PageSnapshot;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

final class MultiPageLayoutItem extends PageStackLayout
{
	// Merges the given pages into a single entry and wraps it in a read-only collection.
	private static PageCollection<PageSnapshot> wrapInList(PageCollection<PageSnapshot> page1)
	{
		ArrayList<PageSnapshot> pages;
		(pages = new ArrayList<PageSnapshot>()).add(mergePages(page1));
		// The result always has a count of 1, whatever the input size.
		return new ReadOnlyList<PageSnapshot>(pages);
	}
	
	MultiPageLayoutItem(MultiPageLayout owner,
		ColorValue backColor, PageCollection<PageSnapshot> page) 
	{
		super(owner, backColor, wrapInList(page));
	}

	@Override
	protected final void onPageStarted(long page) {}

	static final class ReadOnlyList<T> implements PageCollection<T>
	{
		private final java.util.List<T> items;
	
		public ReadOnlyList(final java.util.List<T> list)
		{
			// unmodifiableList gives a read-only view, so callers cannot add or remove items
			// through this collection.
			this.items = Collections.unmodifiableList(list);
		}
	
		@Override
		public final int getCount()
		{
			return this.items.size();
		}
	
		@Override
		public final Iterator<T> iterator()
		{
			return this.items.iterator();
		}
	}
}
