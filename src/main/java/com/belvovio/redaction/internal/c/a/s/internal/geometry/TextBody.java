/*
 * Holds a text shape's paragraphs, font settings and an optional transform set, and turns them
 * into character outlines. computeCharPaths lays the paragraphs out in the parent's frame and
 * converts each section's point sequences into GraphicsPath polygons. It also reports their
 * overall bounding box. setCharLayout takes paths and boxes back, builds CharPathInfo entries and
 * stores the boxes multiplied by 12700, the factor computeCharPaths divides by. getLines and
 * getCharBounds return null until setCharLayout runs.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.office.presentation.ICloneable;
import com.belvovio.redaction.internal.core.office.presentation.Collections.Generic.IGenericList;
import com.belvovio.redaction.internal.core.office.presentation.Collections.Generic.List;
import com.belvovio.redaction.internal.core.office.presentation.exceptions.ArgumentException;
import com.belvovio.redaction.internal.core.office.presentation.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.office.presentation.internal.drawing.PointF;
import com.belvovio.redaction.internal.core.office.presentation.internal.drawing.RectF;
import com.belvovio.redaction.internal.core.office.presentation.internal.runtime.Operators;
import com.belvovio.redaction.internal.core.office.presentation.ms.System.IDisposable;
import com.belvovio.redaction.internal.core.office.presentation.ms.System.SystemMath;

import java.util.Iterator;

/// <summary>
/// Represents text shape.
/// </summary>
public final class TextBody implements ICloneable
{
	//#region Fields
	private final List<Paragraph> paragraphs;
	/**
	 * The parent is required and never replaced; copies share the same parent.
	 */
	private final TextShape parent;
	private ShapeSettings fontState;

	private TransformSet format;
	//#endregion

	//#region Properties
	/// <summary>
	/// Gets general font information.
	/// </summary>
	public final ShapeSettings getFontState()
	{
		return fontState;
	}
	public final void setFormat(TransformSet value)
	{
		if (value == format)
		{
			return;
		}

		// Stores value.copy() rather than the passed instance; passing the current reference does
		// nothing.
		format = (null != value) ? value.copy() : null;
	}

	/// <summary>
	/// Gets array of paragraphs.
	/// </summary>
	public final Paragraph[] getParagraphs()
	{
		return paragraphs.toArray(new Paragraph[0]);
	}
	//#endregion

	//#region Public Methods
	public final TextBody copy()
	{
		// The copy gets its own font settings, format and paragraph copies but the same parent.
		// lines and charBounds are not carried over, so they stay null on the copy.
		TextBody cloneObj = new TextBody(this.parent);
		cloneObj.fontState = fontState.copy();
		cloneObj.setFormat(this.format);
		Iterator iterator = this.paragraphs.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				Paragraph par = (Paragraph) iterator.next();
				cloneObj.paragraphs.addItem(par.copy());
			}
		}
		finally
		{
			// the enumerator may hold resources that must be released
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		return cloneObj;
	}

	public final void addParagraph(Paragraph paragraph)
	{
		if (paragraph == null)
		{
			throw new ArgumentNullException("paragraph");
		}

		paragraphs.addItem(paragraph);
	}
	//#endregion

	//#region Rendering Methods
	public final com.belvovio.redaction.internal.core.office.presentation.internal.drawing2d.GraphicsPath[] computeCharPaths(RectF[] charBounds)
	{
		// Layout runs again on each call with maxHeight 3116.0. charBounds must have at least one
		// slot, because slot 0 is written even when no sections result.
		GuidePair[] pageSections = layoutParagraphs(parent.getFrame(), 3116.0);
		com.belvovio.redaction.internal.core.office.presentation.internal.drawing2d.GraphicsPath[] outs = new com.belvovio.redaction.internal.core.office.presentation.internal.drawing2d.GraphicsPath[pageSections.length];
		charBounds[0] = new RectF();
		if (pageSections.length > 0)
		{
			float minX = Float.MAX_VALUE;
			float minY = Float.MAX_VALUE;
			float maxX = -Float.MAX_VALUE;
			float maxY = -Float.MAX_VALUE;
			for (int i = 0; i < pageSections.length; i++)
			{
				// Only the first item of each GuidePair supplies point paths, and each section
				// becomes one output GraphicsPath.
				ShapePath[] charShapes = pageSections[i].getFirstItem().getPaths();

				com.belvovio.redaction.internal.core.office.presentation.internal.drawing2d.GraphicsPath path = new com.belvovio.redaction.internal.core.office.presentation.internal.drawing2d.GraphicsPath();
				outs[i] = path;
				for (ShapePath charShape : charShapes)
				{
					if (charShape.size() > 0)
					{
						//compile geometry into paths
						PointF[] pts = new PointF[charShape.size()];
						for (int j = 0; j < charShape.size(); j++)
						{
							PointD p = charShape.getPoint(j).copy();
							// Coordinates are divided by 12700 before the extremes are tracked, so
							// the box is in the same units as the points.
							float x = (float)(p.getX() / 12700.0);
							float y = (float)(p.getY() / 12700.0);

							if (minX > x)
							{
								minX = x;
							}
							if (minY > y)
							{
								minY = y;
							}
							if (maxX < x)
							{
								maxX = x;
							}
							if (maxY < y)
							{
								maxY = y;
							}

							pts[j] = new PointF(x, y);

							// A coordinate within 0.0009 of the previous point's is snapped to it;
							// x 1.0004 after 1.0 becomes 1.0, which keeps near-vertical and
							// near-horizontal edges straight.
							if (j > 0)
							{
								if (java.lang.Math.abs(pts[j].getX() - pts[j - 1].getX()) < 0.0009)
								{
									pts[j] = new PointF(pts[j - 1].getX(), pts[j].getY());
								}
								if (java.lang.Math.abs(pts[j].getY() - pts[j - 1].getY()) < 0.0009)
								{
									pts[j] = new PointF(pts[j].getX(), pts[j - 1].getY());
								}
							}
						}

						path.addPolygon(pts);
					}
				}
			}

			// One box covers every point of every section; points spanning x 2..10 give x 2 and
			// width 8.
			charBounds[0] = new RectF(minX, minY, SystemMath.abs(maxX - minX), SystemMath.abs(maxY - minY));
		}

		return outs;
	}

	public final void setCharLayout(IGenericList<com.belvovio.redaction.internal.core.office.presentation.internal.drawing2d.GraphicsPath> charPaths, IGenericList<RectF> charBounds)
	{
		// Entries are paired by index, and previous layout arrays are replaced rather than merged.
		if (charPaths.size() != charBounds.size())
		{
			throw new ArgumentException("Count of charPaths list must be equals count of charBounds list");
		}

		lines = new CharPathInfo[charPaths.size()];
		this.charBounds = new RectF[charBounds.size()];
		for (int i = 0; i < charPaths.size(); i++)
		{
			CharPathInfo chInfo = new CharPathInfo(charPaths.getItem(i), 12700F);
			chInfo.build();
			lines[i] = chInfo;

			RectF rectF = charBounds.getItem(i).copy();
			// A character with no outline, when the next box's y is below this y plus 0.1, has its
			// width stretched to the next box's x; x 10 followed by x 14 gives width 4.
			if (chInfo.getCount() == 0 && i + 1 < charPaths.size())
			{
				RectF nextFrc = charBounds.getItem(i + 1).copy();
				if (nextFrc.getY() - rectF.getY() < 0.1f)
				{
					rectF.setWidth(nextFrc.getX() - rectF.getX());
				}
			}

			// Boxes are scaled by 12700, which reverses the division in computeCharPaths.
			this.charBounds[i] = new RectF(rectF.getX() * 12700F, rectF.getY() * 12700F, rectF.getWidth() * 12700F, rectF.getHeight() * 12700F);
		}
	}

	final GuidePair[] layoutParagraphs(ShapeFrame2 frame, double maxHeight)
	{
		// A new TextLayout is built per call, so the result reflects the current paragraphs and
		// frame.
		TextLayout layout = new TextLayout(this, frame, maxHeight);
		return layout.arrange();
	}
	//#endregion

	private CharPathInfo[] lines;

	private RectF[] charBounds;

	final CharPathInfo[] getLines()
	{
		return lines;
	}

	final RectF[] getCharBounds()
	{
		return charBounds;
	}

	/// <summary>
			/// Initializes a new instance of the <see cref="TextBody"/> class.
			/// </summary>
			/// <param name="parent">The parent shape.</param>
	TextBody(final TextShape parent)
	{
		if (parent == null)
		{
			throw new ArgumentNullException();
		}

		fontState = new ShapeSettings();
		this.parent = parent;
		this.paragraphs = new List<Paragraph>();
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}
}
