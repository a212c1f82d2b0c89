/*
 * Composes a collection of page snapshots into one snapshot. composeLayout resets the origin, page
 * index and running extents, then wraps each page in a Drawing holding a paper-colored rectangle,
 * the page and an optional border stroke, translated to the current origin. The largest extents
 * plus half the border width give the composed paper size. Subclasses share the origin, maxBottom
 * and pageIndex fields and get onPageStarted once per page.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;
import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.Drawable;
import com.belvovio.redaction.internal.chart.axis.internal.Drawing;
import com.belvovio.redaction.internal.chart.axis.internal.FillBrush;
import com.belvovio.redaction.internal.chart.axis.internal.IdentityTransform;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.PageCollection;
import com.belvovio.redaction.internal.chart.axis.internal.PageSnapshot;
import com.belvovio.redaction.internal.chart.axis.internal.PatternTarget;
import com.belvovio.redaction.internal.chart.axis.internal.StrokeStyle;
import com.belvovio.redaction.internal.chart.axis.internal.Units;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The Abstract Multipage Layout (Composer) class
 */
abstract class PageStackLayout
{
	/**
	 * The layout settings.
	 */
	protected MultiPageLayout layout;
	/**
	 * Position of the current page.
	 */
	protected float originX = (float)0.0, originY = (float)0.0;
	private float maxRight = 0;
	protected float maxBottom = 0;
	protected int pageIndex = 0;
	/**
	 * Fixed at construction from the page count and not updated afterwards.
	 */
	private boolean multiPage;
	private ColorValue paperColor;

	private PageCollection<PageSnapshot> pages;

	/**
	 * Initiate a new Multipage Layout (Composer) object.
	 */
	protected PageStackLayout(MultiPageLayout layout, ColorValue paperColor, PageCollection<PageSnapshot> apsPages)
	{
		// Null or empty page collections are rejected before any field is assigned.
		checkPages(apsPages);
		ObjectUtils.requireNonNull(paperColor, "paperColor");
		ObjectUtils.requireNonNull(layout, "layout");
		this.pages = apsPages;
		this.paperColor = paperColor;
		this.layout = layout;
		this.multiPage = this.pages.getCount() > 1;
	}

	private static void checkPages(PageCollection<PageSnapshot> apsPages)
	{
		if (apsPages == null)
			throw new NullPointerException("Value cannot be null.\r\n" +
										"Parameter name: apsPages");
		if (apsPages.getCount() == 0)
			throw new IllegalArgumentException(
				"Collection is empty.\r\n" +
				"Parameter name: apsPages");
	}

	/**
	 * Clears the fill of the first element of each Drawing on the page.
	 */
	static void clearPageOverlays(PageSnapshot page)
	{
		Drawing p;
		for (int i = 0; i < page.getCount(); i++)
			if ((p = ObjectUtils.tryCast(page.getPage(i), Drawing.class)) != null)
				p.get(0).clearFill(null);
	}

	/**
	 * Compose the Single view of the Stack of Pages.
	 * 
	 * @return Returns the PageSnapshot with the composed Drawable elements.
	 */
	final PageSnapshot composeLayout()
	{
		// A lone page with no border needs no wrapping, so the original snapshot is returned
		// rather than a composed one.
		if (isSinglePage())
			return firstPage(this.pages);

		// Pages start half a border width in from the top-left, and the same half is added to the
		// far extents below; e.g. border width 4 gives an origin of (2, 2).
		float borderHalf = this.layout.getBorderWidth() / 2;
		ArrayList<Drawable> list = new ArrayList<Drawable>();
		// Resetting origin, extents and page index lets composeLayout run more than once on the
		// same instance.
		this.originX = this.originY = borderHalf;
		maxRight = 0;
		maxBottom = 0;
		this.pageIndex = 0;
		for (PageSnapshot each : pages)
		{
			addPage(list, each);
		}
		// Example: border width 4 and one 100 by 50 page at origin (2, 2) give extents 102 by 52
		// and a paper size of 104 by 54.
		long paperSizeBox = Units.packSize(maxRight + borderHalf, maxBottom + borderHalf);
		addPaperBackground(this.layout, list, paperSizeBox);
		PageSnapshot composed;
		// The width is read back from the low 32 bits of the packed value as float bits, the
		// height through Units.unpackHigh.
		composed = new PageSnapshot(Float.intBitsToFloat((int) (paperSizeBox)), Units.unpackHigh(paperSizeBox));
		composed.addDrawables(list);
		return composed;
	}

	private static void addPaperBackground(MultiPageLayout layout, ArrayList<Drawable> list, long paperSizeBox)
	{
		// No background rectangle is added when the back color equals ColorValue.Empty; otherwise
		// it is inserted at index 0, ahead of every page drawing.
		if (!ColorValue.isEqual(layout.getBackColor(), ColorValue.Empty))
		{
			PatternTarget r = PatternTarget.of(new BoundsRect(0, 0, Float.intBitsToFloat((int) paperSizeBox),
												Units.unpackHigh(paperSizeBox)));
			r.setBrush(new FillBrush(layout.getBackColor()));
			list.add(0, r);
		}
	}

	private void addPage(ArrayList<Drawable> list, PageSnapshot page)
	{
		BoundsRect bounds = new BoundsRect((float)0, (float)0, page.getWidth(), page.getHeight());
		// Extents grow from the origin in effect before onPageStarted runs.
		expandBounds(this.originX + page.getWidth(), this.originY + page.getHeight());
		Drawing p = new Drawing();
		addPageBorder(bounds, p);
		// The paper-colored rectangle goes in before the page, making it element 0 of this
		// drawing, the element clearPageOverlays clears.
		p.add((Drawable) page);
		// Pure translation to the current origin, with no scaling or rotation.
		p.setTransform(new IdentityTransform((float)1, (float)0, (float)0, (float)1, this.originX, this.originY));
		// The transform and extents for this page are already fixed, so origin changes made in
		// this hook take effect from the next page on.
		onPageStarted(page.getStartValue());
		addLayoutBorder(this.layout, bounds, p);
		ListUtil.addItem(list, p);
	}

	private void addPageBorder(BoundsRect bounds, Drawing p)
	{
		PatternTarget r = PatternTarget.of(bounds);
		r.setBrush(new FillBrush(this.paperColor));
		p.add(r);
	}

	private static void addLayoutBorder(MultiPageLayout layout, BoundsRect bounds, Drawing p)
	{
		// Added last, after the page content, and only when the layout has a border.
		if (layout.hasBorder())
			p.add(PatternTarget.ofStroke(bounds, new StrokeStyle(layout.getBorderColor(), layout.getBorderWidth())));
	}

	/**
	 * Returns True if has only one single page and no border.
	 */
	final boolean isSinglePage()
	{
		// Both conditions are needed: a single page with a border still goes through composition
		// so the border is drawn.
		return !this.multiPage && !this.layout.hasBorder();
	}

	/**
	 * Called on each page start.
	 */
	protected void onPageStarted(long i)
	{
	}

	/**
	 * Returns the first page of the collection.
	 */
	protected static PageSnapshot firstPage(PageCollection<PageSnapshot> collection)
	{
		// Validated again because this static helper accepts any collection; an empty one throws
		// here instead of inside next().
		checkPages(collection);
		Iterator<PageSnapshot> iterator = collection.iterator();
		iterator.hasNext();
		return iterator.next();
	}

	private void expandBounds(float right, float bottom)
	{
		// Keeps the largest right and bottom edges seen across all pages, since pages may sit at
		// different origins.
		if (right > this.maxRight)
			this.maxRight = right;
		if (bottom > this.maxBottom)
			this.maxBottom = bottom;
	}
}
