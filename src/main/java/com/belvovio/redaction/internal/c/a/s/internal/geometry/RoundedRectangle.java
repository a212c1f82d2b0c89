/*
 * Holds a QuadBounds rectangle and an integer corner size as shape state; cloning copies both and
 * then the base state.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.office.presentation.exceptions.ArgumentNullException;

public final class RoundedRectangle extends BaseShape
{
	private QuadBounds rect;
	private int cornerSize;

	/**
	 * The defaults are QuadBounds(50, 50, 50, 50) and corner size 3.
	 */
	public RoundedRectangle()
	{
		super(1);
		setRect(new QuadBounds(50.0, 50.0, 50.0, 50.0));
		this.setCornerSize(3);
	}

	public RoundedRectangle(QuadBounds rect, int cornerSize)
	{
		super(1);
		this.setRect(rect);
		this.setCornerSize(cornerSize);
	}

	public final QuadBounds getRect()
	{
		return rect;
	}

	public final void setRect(QuadBounds quadBounds)
	{
		// Because both constructors go through this setter, rect is never null.
		if (null == quadBounds)
		{
			throw new ArgumentNullException("value");
		}
		rect = quadBounds;
	}

	public final int getCornerSize()
	{
		return cornerSize;
	}

	/**
	 * Any value is accepted, including zero or negative.
	 */
	public final void setCornerSize(int value)
	{
		cornerSize = value;
	}

	@Override
	public ShapeElement cloneShape()
	{
		RoundedRectangle roundedRectangle = new RoundedRectangle(this.getRect().copy(), this.getCornerSize());
		copyBaseTo(roundedRectangle);
		return roundedRectangle;
	}

	@Override
	public Object clone()
	{
		return this.cloneShape();
	}
}
