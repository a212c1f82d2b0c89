/*
 * A layout box that carries an optional transform, padding insets, an ordering value and an
 * element context, and lazily computes its border-box bounds. Bounds are served only while the
 * cache is enabled. getBounds builds them on first call from width, height and borders, and
 * setBoundsFrom overwrites them with a copy. Disabling the cache discards the stored value.
 */
package com.belvovio.redaction.internal.bookmarks;

import com.belvovio.redaction.internal.codesets.internal.geometry.Frame;
import com.belvovio.redaction.internal.codesets.internal.geometry.RectF;
import com.belvovio.redaction.internal.layout2.ElementContext;
import com.belvovio.redaction.internal.codesets.ms.System.Nullable;

public class FrameElement extends ElementBox
{
	private AffineMatrix transform;
	/**
	 * When false, getBounds returns RectF.EMPTY whatever cachedBounds holds.
	 */
	private boolean boundsCacheEnabled = false;
	private Nullable<RectF> cachedBounds = new Nullable<RectF>();
	private int order = 0;

	public final int getOrder()
	{
		return this.order;
	}

	public final void setOrder(int value)
	{
		this.order = value;
	}

	public ElementContext context = null;

	public int paddingLeft = 0;
	public int paddingTop = 0;
	public int paddingRight = 0;
	public int paddingBottom = 0;

	public FrameElement()
	{
		// Leaves context null, and isAttached dereferences context, so isAttached needs a context
		// assigned first.
		this(false, null);
	}

	public FrameElement(boolean isBlock, ElementContext context)
	{
		this.isBlock = isBlock;
		this.context = context;
	}

	public final void setTransform(AffineMatrix matrix)
	{
		this.transform = matrix;
	}

	public final AffineMatrix getTransform()
	{
		return this.transform;
	}

	public final void setBoundsCacheEnabled(boolean value)
	{
		boundsCacheEnabled = value;
		// Turning the cache off drops any stored bounds, so re-enabling it recomputes them on the
		// next getBounds.
		if (!boundsCacheEnabled)
		{
			cachedBounds = new Nullable<RectF>();
		}

	}

	public final boolean isBoundsCacheEnabled()
	{
		return boundsCacheEnabled;
	}

	public final boolean isAttached()
	{
		return context.isAttached();
	}

	/**
	 * Stores a copy even while the cache is disabled; it is returned only once the cache is
	 * enabled.
	 */
	public final void setBoundsFrom(RectF value)
	{
		cachedBounds = new Nullable<RectF>(value.copy());
	}

	/**
	 * Computed bounds sit at (0, 0) and span the content size plus left/right and top/bottom
	 * borders. For example, width 100 with borders 2 and 3 gives width 105.
	 */
	public final RectF getBounds()
	{
		if (boundsCacheEnabled)
		{
			if (Nullable.areEqual(cachedBounds, null))
			{
				cachedBounds = new Nullable<RectF>(new RectF(0, 0, getWidth() + getBorderLeft() + getBorderRight(), getHeight() + getBorderTop() + getBorderBottom()));
			}
			return cachedBounds.getValue();
		}
		else return RectF.EMPTY;
	}

	@Override
	public Frame toFrame(boolean includePadding)
	{
		Frame frame = new Frame();
		// Display type 9 takes its frame from computeFrame; other types use width with either the
		// content height or the full height.
		if (getStyle().getDisplayType() == 9)
		{
			computeFrame(layoutInfo, includePadding).copyTo(frame);
		}
		else
		{
			frame = new Frame(getWidth(), !includePadding ? getContentHeight() : getHeight());
		}

		// When padding is excluded, the top and bottom borders are still added to the height.
		if (!includePadding)
		{
			frame.setHeight(frame.getHeight() + getBorderTop());
			frame.setHeight(frame.getHeight() + getBorderBottom());
		}
		return frame;
	}
}
