package com.belvovio.redaction.internal.drawing.System.Drawing.Drawing2D;

import com.belvovio.redaction.internal.drawing.net.ms.System.Drawing.Graphics;
import com.belvovio.redaction.internal.drawing.net.ms.System.Drawing.PointF;
import com.belvovio.redaction.internal.drawing.net.ms.System.Drawing.Pen;

/**
 * Represents an adjustable arrow-shaped line cap.
 */
public class AdjustableArrowCap extends CustomLineCap implements com.belvovio.redaction.internal.drawing.net.ms.System.Disposable,com.belvovio.redaction.internal.drawing.net.ms.System.DeepCloneable
{
	private float height;
	private float width;

	private boolean filled;

	private float middleInset;

	/**
	 * Copies the base cap fields, then the arrow fields only when the source is itself an
	 * AdjustableArrowCap. Width and height start at 0 here because init is not called.
	 */
	AdjustableArrowCap(CustomLineCap customLineCap)
	{
		CustomLineCap.copyProperties(customLineCap, this);

		if (customLineCap instanceof AdjustableArrowCap)
		{
			AdjustableArrowCap aac = (AdjustableArrowCap) customLineCap;

			// Width is set before height, so the last ratio update sees both new values. These
			// setters replace the baseInset copied above.
			this.setWidth(aac.getWidth());
			this.setHeight(aac.getHeight());
			this.setFilled(aac.isFilled());
			this.setMiddleInset(aac.getMiddleInset());
		}
	}

	/**
	 * Initializes a new instance of the AdjustableArrowCap class with the specified width, height and fillState.
	 * @param width The width of the arrow.
	 * @param height The height of the arrow.
	 * @param isFilled Boolean value indicating whether the arrow is filled.
	 */
	public AdjustableArrowCap(float width, float height, boolean isFilled)
	{
			// init must run first: it resets the base state and zeroes width, height and filled,
			// which would wipe values assigned before it.
			init();
			this.width = width;
			this.height = height;
			this.filled = isFilled;
			// Replaces the baseInset of 1 set by init.
			updateRatio();
	}

	private void updateRatio()
	{
		// baseInset is height over width; height 6 and width 3 give 2. A width of 0 gives
		// Infinity, or NaN if height is also 0, and no exception.
		super.baseInset = this.height / this.width;
	}

	/**
	 * Gets the height of the adjustable arrow cap.
	 * @return The height of the adjustable arrow cap.
	 */
	public float getHeight()
	{
		return this.height;
	}

	/**
	 * Sets the height of the adjustable arrow cap.
	 * @param value The height of the arrow.
	 */
	public void setHeight(float value)
	{
		// The ratio is recomputed only when the value actually changes.
		if(value != this.height)
		{
			this.height = value;
			this.updateRatio();
		}
	}

	/**
	 * Gets a value indicating whether the arrow is filled or not.
	 * @return This value indicating whether the arrow is filled or not.
	 */
	public boolean isFilled()
	{
		return this.filled;
	}

	/**
	 * Sets a value indicating whether the arrow is filled or not.
	 * @param value This value indicating whether the arrow is filled or not.
	 */
	public void setFilled(boolean value)
	{
		this.filled = value;
	}

	/**
	 * Gets the number of pixels between the edge of the cap and the point where the line enters the cap.
	 * @return Number of pixels.
	 */
	public float getMiddleInset()
	{
		return this.middleInset;
	}

	/**
	 * Sets the number of pixels between the edge of the cap and the point where the line enters the cap.
	 * @param value Number of pixels.
	 */
	public void setMiddleInset(float value)
	{
		this.middleInset = value;
	}

	/**
	 * Gets the width of the adjustable arrow cap.
	 * @return The width of the adjustable arrow cap.
	 */
	public float getWidth()
	{
		return this.width;
	}

	/**
	 * Sets the width of the adjustable arrow cap.
	 * @param value The width of the arrow.
	 */
	public void setWidth(float value)
	{
		if(value != this.width)
		{
			this.width = value;
			this.updateRatio();
		}
	}

	void init()
	{
		super.resetState();

		super.capType = 3;
		super.baseInset = 1;
		super.widthScale = 1;

		this.filled = true;
		this.middleInset = 0;
		this.width = 0;
		this.height = 0;
	}

	/**
	 * Draws a line decorated by the line cap.
	 * @param g The Graphics object that draws the line.
	 * @param pen The Pen object that draws the line.
	 * @param x1 The x coordinate of the start of the line.
	 * @param y1 The y coordinate of the start of the line.
	 * @param x2 The x coordinate of the end of the line.
	 * @param y2 The y coordinate of the end of the line.
	 * @return true if the line was drawn successfully; otherwise, false.
	 */
	@Override
	public boolean drawLine(Graphics g, Pen pen, float x1, float y1, float x2, float y2)
	{
		if (g != null && pen != null)
		{
			return this.drawCap(g, pen, x1, y1, x2, y2);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Only drawLine calls this, and it has already rejected a null pen.
	 */
	private boolean drawCap(Graphics g, Pen pen, float x1, float y1, float x2, float y2)
	{
		if (g == null)
		{
			return false;
		}

		float w = pen.getWidth();
		AdjustableArrowCap s = this;

		// Half the cap width is used, since each side of the arrow spans it.
		float width = s.getWidth() / 2;
		float height = s.getHeight();

		double angle = computeAngle(x1, y1, x2, y2);

		// The state taken here is passed back to setClip2 before returning.
		GraphicsState gs = g.getClip2();

		g.translateTransform(x1, y1);
		g.rotateTransform((float) Math.toDegrees(angle));

		PointF[]  pointList;
		if(s.filled == false)
		{
			float _w = w * getWidthScale();
			Pen p = new Pen(pen.getBrush(), _w);
			g.drawLine(p, 0, 0, -width * _w, -height * _w);
			g.drawLine(p, width * _w, -height * _w, 0, 0);

			// When the outline pen is wider than 1, a polygon fills the tip. With cap width 6
			// (half 3), height 4 and pen width 2, l = 5, point 1 has x = 1.25 and point 2 has y ≈
			// 1.667.
			if (p.getWidth() > 1)
			{
				Pen brush = new Pen(pen.getBrush());

				float l = (float) (Math.sqrt(width * width + height * height));

				pointList = new PointF[5];
				pointList[0] = new PointF(0, 0);
				pointList[1] = new PointF((float)(l * p.getWidth() / (2 * height)), (float)(0));
				pointList[2] = new PointF((float)(0), (float)(l * p.getWidth() / (2 * width)));
				pointList[3] = new PointF((float)(-l * p.getWidth() / (2 * height)), (float)(0));
				pointList[4] = new PointF((float)(0), (float)(0));

				g.fillPolygon(pen.getBrush(), pointList);
			}
		}
		else
		{
			// The scale is never below 2. Pen width 1 with scale 1 gives _w = 2, so cap width 8
			// and height 3 put the base corners at (-8, -6) and (8, -6).
			float _w = (float)(Math.max(w * getWidthScale(), 2.0));

			if (this.getMiddleInset() == 0)
			{
				pointList = new PointF[4];
				pointList[0] = new PointF((float)(0),(float)( 0));
				pointList[1] = new PointF((float)(-width * _w),(float)( -height * _w));
				pointList[2] = new PointF((float)(width * _w),(float)( -height * _w));
				pointList[3] = new PointF((float)(0),(float)( 0));

				g.fillPolygon(pen.getBrush(), pointList);
			}
			else
			{
				pointList = new PointF[5];
				pointList[0] = new PointF((float)(0),(float)( 0));
				pointList[1] = new PointF((float)(-width * _w),(float)( -height * _w));
				// The notch point moves from the base toward the tip by _w times middleInset.
				pointList[2] = new PointF((float)(0),(float)( -height * _w + _w * this.getMiddleInset()));
				pointList[3] = new PointF((float)(width * _w),(float)( -height * _w));
				pointList[4] = new PointF((float)(0),(float)( 0));

				g.fillPolygon(pen.getBrush(), pointList);
			}
		}

		g.setClip2(gs);

		return true;
	}

	@Override
	public Object clone()
	{
		// The constructor runs init and sets middleInset to 0, so base properties and middleInset
		// are copied back afterwards.
		AdjustableArrowCap result = new AdjustableArrowCap(this.width, this.height, this.filled);
		CustomLineCap.copyProperties(this, result);
		result.middleInset = this.middleInset;

		return result;
	}
}
