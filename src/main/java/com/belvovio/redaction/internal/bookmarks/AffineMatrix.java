/*
 * Represents a 2D affine transform as six doubles, mapping a point (x, y) to (x*scaleX + y*shearX
 * + translateX, x*shearY + y*scaleY + translateY). concat, rotate and translate each return a new
 * matrix and leave both operands unchanged. computeTransform builds a page transform by chaining
 * several pieces: a bounds offset, a rotation-dependent shift, a rotation and a per-element matrix
 * from createForElement. It also writes the resulting origin into the PageDimensions it is given.
 * transformRect applies such a matrix to a rectangle and returns an integer-aligned, normalized
 * result.
 */
package com.belvovio.redaction.internal.bookmarks;

import com.belvovio.redaction.internal.codesets.exceptions.InvalidRotationException;
import com.belvovio.redaction.internal.codesets.internal.drawing.FloatMatrix;
import com.belvovio.redaction.internal.codesets.internal.elements.ElementType;
import com.belvovio.redaction.internal.codesets.internal.geometry.RectF;
import com.belvovio.redaction.internal.codesets.internal.paging.PageDimensions;
import com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.codesets.ms.System.DoubleExtensions;
import com.belvovio.redaction.internal.codesets.ms.System.MathExtensions;
import com.belvovio.redaction.internal.codesets.ms.System.StringExtensions;

public class AffineMatrix {
	/**
	 * Stored in the same order that the six-argument constructor, toString and toArray use.
	 */
	private double scaleX, shearY, shearX, scaleY, translateX, translateY;

	public final void setTranslateY(double value)
	{
		translateY = value;
	}

	public AffineMatrix()
	{
		scaleX = 1;
		shearY = 0;
		shearX = 0;
		scaleY = 1;
		translateX = 0;
		setTranslateY(0);
	}

	public AffineMatrix(double sX, double shY, double shX, double sY, double tX, double tY)
	{
		scaleX = sX;
		shearY = shY;
		shearX = shX;
		scaleY = sY;
		translateX = tX;
		setTranslateY(tY);
	}

	public AffineMatrix(double tX, double tY)
	{
		scaleX = 1;
		shearY = 0;
		shearX = 0;
		scaleY = 1;
		translateX = tX;
		setTranslateY(tY);
	}

	/**
	 * Copies the six values into a fresh instance, so createForElement can change translateX on
	 * its result without touching the shared static templates.
	 */
	protected AffineMatrix(AffineMatrix other)
	{
		scaleX = other.scaleX;
		shearY = other.shearY;
		shearX = other.shearX;
		scaleY = other.scaleY;
		translateX = other.translateX;
		setTranslateY(other.translateY);
	}

	private final static AffineMatrix IDENTITY = new AffineMatrix(1, 0, 0, 1, 0, 0);
	private final static AffineMatrix IDENTITY_ALT = new AffineMatrix(1, 0, 0, 1, 0, 0);
	/**
	 * Maps (x, y) to (-y, x); setting translateX to H then gives (H - y, x).
	 */
	private final static AffineMatrix ROTATE_90 = new AffineMatrix(0, 1, -1, 0, 0, 0);

	/**
	 * Returns a fresh identity matrix for codes 79 and 121. For codes 140 and 205 it returns the
	 * quarter-turn template shifted right by pageHeight. Any other code yields null, and pageWidth
	 * is not read.
	 */
	public static AffineMatrix createForElement(ElementType value, int pageWidth, int pageHeight)
	{
		switch (value.getCode())
		{

			case 79:
				return new AffineMatrix(IDENTITY);

			case 121:
				return new AffineMatrix(IDENTITY_ALT);

			// These element types are rotated by 90 degrees and shifted by the page height.
			case 140:
			case 205:
				AffineMatrix matrix = new AffineMatrix(ROTATE_90);
				matrix.translateX = pageHeight;
				return matrix;

			default:
				return null;
		}
	}

	/**
	 * The result applies other first and then this, so result(p) = this(other(p)). Example: this =
	 * new AffineMatrix(10, 0) and other scales by 2, giving scaleX 2 and translateX 10. The point
	 * (1, 1) becomes (2, 2) and then (12, 2).
	 */
	public final AffineMatrix concat(AffineMatrix other)
	{
		AffineMatrix m = new AffineMatrix();
		m.scaleX = other.scaleX * scaleX + other.shearY * shearX;
		m.shearY = other.scaleX * shearY + other.shearY * scaleY;
		m.shearX = other.shearX * scaleX + other.scaleY * shearX;
		m.scaleY = other.shearX * shearY + other.scaleY * scaleY;
		m.translateX = other.translateX * scaleX + other.translateY * shearX + translateX;
		m.translateY = other.translateX * shearY + other.translateY * scaleY + translateY;
		return m;
	}

	/**
	 * The angle is in degrees. Quarter and half turns get exact cosine and sine, so results carry
	 * no floating-point residue such as cos(pi/2) of about 6e-17. Other angles go through radians.
	 * The rotation maps (x, y) to (x*cos + y*sin, y*cos - x*sin) and is applied before this
	 * matrix.
	 */
	public final AffineMatrix rotate(double angle)
	{
		double cosine;
		double sine;

		if (angle == 90 || angle == -270)
		{
			cosine = 0;
			sine = 1;
		}
		else if (angle == 270 || angle == -90)
		{
			cosine = 0;
			sine = -1;
		}
		else if (angle == 180 || angle == -180)
		{
			cosine = -1;
			sine = 0;
		}
		else
		{
			double angleInRadians = angle * (Math.PI / 180);
			cosine = MathExtensions.cos(angleInRadians);
			sine = MathExtensions.sin(angleInRadians);
		}

		AffineMatrix m = new AffineMatrix(cosine, -sine, sine, cosine, 0, 0);
		return concat(m);
	}

	/**
	 * The shift by (x, y) is applied before this matrix, so this matrix scales and rotates it.
	 * Example: new AffineMatrix(10, 20).translate(5, 0) has translateX 15.
	 */
	public final AffineMatrix translate(double x, double y)
	{
		AffineMatrix m = new AffineMatrix(1, 0, 0, 1, x, y);
		return concat(m);
	}

	/**
	 * Transforms only the top-left and bottom-right corners and rounds each coordinate through
	 * castToInt32. It then swaps so that x1 <= x2 and y1 <= y2, which keeps width and height
	 * non-negative after a quarter turn. Example: with ROTATE_90 and translateX 100, the rect (0,
	 * 0, 30, 20) maps its corners to (100, 0) and (80, 30), giving (80, 0, 20, 30).
	 */
	public final RectF transformRect(RectF rect)
	{
		int x1 = NumericHelper.castToInt32(rect.getX() * scaleX + rect.getY() * shearX + translateX, 14);
		int y1 = NumericHelper.castToInt32(rect.getX() * shearY + rect.getY() * scaleY + translateY, 14);
		int x2 = NumericHelper.castToInt32((rect.getX() + rect.getWidth()) * scaleX + (rect.getY() + rect.getHeight()) * shearX + translateX, 14);
		int y2 = NumericHelper.castToInt32((rect.getX() + rect.getWidth()) * shearY + (rect.getY() + rect.getHeight()) * scaleY + translateY, 14);

		if (x1 > x2)
		{
			int t = x1;
			x1 = x2;
			x2 = t;
		}

		if (y1 > y2)
		{
			int t = y1;
			y1 = y2;
			y2 = t;
		}

		return RectF.fromRectangle(new com.belvovio.redaction.internal.codesets.internal.geometry.IntRectangle(x1, y1, x2 - x1, y2 - y1));
	}

	@Override
	public String toString()
	{
		return StringExtensions.concat("[", DoubleExtensions.toString(scaleX), " ", DoubleExtensions.toString(shearY), " ", DoubleExtensions.toString(shearX), " ", DoubleExtensions.toString(scaleY), " ", DoubleExtensions.toString(translateX), " ", DoubleExtensions.toString(translateY), "]");
	}

	public final double[] toArray()
	{
		return new double[] { scaleX, shearY, shearX, scaleY, translateX, translateY };
	}

	public final FloatMatrix toMatrix()
	{
		double[] d = toArray();
		return new FloatMatrix((float) d[0], (float) d[1], (float) d[2], (float) d[3], (float) d[4], (float) d[5]);
	}

	/**
	 * Rotation is in degrees. As a side effect the method sets dims.originX and dims.originY,
	 * which the caller reads afterwards.
	 */
	public static AffineMatrix computeTransform(int rotation, ElementType elementType, RectF bounds,
			PageDimensions dims)
	{
		AffineMatrix matrix;
		int width, height;
		// Quarter turns swap width and height.
		if (rotation % 180 == 0)
		{
			width = com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper.castToInt32(bounds.getWidth(), 13);
			height = com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper.castToInt32(bounds.getHeight(), 13);
		}
		else
		{
			width = com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper.castToInt32(bounds.getHeight(), 13);
			height = com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper.castToInt32(bounds.getWidth(), 13);
		}

		// The bounds origin is the outermost step, applied after the rotation and the element
		// mapping.
		matrix = new AffineMatrix(bounds.getX(), bounds.getY());
		if (rotation != 0)
		{
			// The shift moves the turned box back into positive coordinates, and rotate makes the
			// turn apply before the shift. Example for 90: (x, y) turns to (y, -x), then the shift
			// gives (y, width - x), so x in [0, width] lands in [0, width]. Any other non-zero
			// rotation throws InvalidRotationException.
			switch (rotation)
			{
				case 270:
				case -90:
					matrix = matrix.translate(height, 0);
					break;

				case 180:
				case -180:
					matrix = matrix.translate(width, height);
					break;

				case 90:
				case -270:
					matrix = matrix.translate(0, width);
					break;

				default:
					throw new InvalidRotationException();
			}
			matrix = matrix.rotate(rotation);
		}

		// Codes 140 and 205 get swapped origins, so createForElement receives width as its
		// pageHeight shift.
		switch (elementType.getCode())
		{
			case 140:
			case 205:
				dims.originX = height;
				dims.originY = width;
				break;

			default:
				dims.originX = width;
				dims.originY = height;
				break;
		}

		// The element matrix is applied first to incoming points.
		matrix = matrix.concat(createForElement(elementType, dims.originX, dims.originY));
		return matrix;
	}
}
