/*
 * Builds an orthonormal 2x2 matrix from a font transform and uses it to project ContentElement
 * boxes onto rotated axes. fromTransform takes its first row from the baseline direction when both
 * baseline ends are present; otherwise it uses the rotation angle, or the identity. The bounds
 * methods each project the four box corners through transformX or transformY.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.l14j;

import com.belvovio.redaction.internal.c.a.markdown.ContentElement;
import com.belvovio.redaction.internal.c.a.pd.internal.l144p.CloneableValue;
import com.belvovio.redaction.internal.c.a.pd.internal.l144p.TypeChecks;
import com.belvovio.redaction.internal.font.internal.truetype.Matrix2x2Components;
import com.belvovio.redaction.internal.c.a.pd.internal.l5u.FontMatrix;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.ObjectUtils;

public final class Matrix2x2 extends CloneableValue
{
	public double m00;
	public double m10;
	public double m01;
	public double m11;
	
	private Matrix2x2(double m00, double m10, double m01, double m11)
	{
		this.m00 = m00;
		this.m10 = m10;
		this.m01 = m01;
		this.m11 = m11;
	}
	
	/**
	 * Example: components A=3, B=4 normalize to the row (0.6, 0.8); with a non-negative
	 * determinant the second row becomes (-0.8, 0.6).
	 */
	public static Matrix2x2 fromTransform(FontMatrix transform)
	{
		double m00 = 1;
		double m10 = 0;
		double m01 = 0;
		double m11 = 1;

		if (transform == null || transform.getBaseline() == null || transform.getBaseline().getStart() == null || transform.getBaseline().getEnd() == null)
		{
			if (transform != null && transform.hasRotation())
			{
				double alpha = transform.getRotationAngle();
				m00 = MathUtils.cos(alpha);
				m10 = MathUtils.sin(alpha);
				m01 = -m10;
				m11 = m00;
			}
		}
		else
		{
			Matrix2x2Components m = FontMatrix.fromDirection(transform.getBaseline().getEnd().subtract(transform.getBaseline().getStart()));
			
			// Single-element arrays serve as in-out parameters for normalize.
			double[] dirXRef = new double[1]; 
			dirXRef[0] = m.getA();

			double[] dirYRef = new double[1]; 
			dirYRef[0] = m.getB();
			normalize(dirXRef, dirYRef);
			double dirX = dirXRef[0];
			double dirY = dirYRef[0];
			
			// a degenerate direction keeps the identity axis
			if (MathUtils.abs(dirX) > 0.00001 || MathUtils.abs(dirY) > 0.00001)
			{
				m00 = dirX;
				m10 = dirY;
			}
			
			// A negative determinant sets k to -1 and flips the second row, so a mirrored
			// transform yields a reflection rather than a rotation.
			double det = m.getA() * m.getD() - m.getC() * m.getB();
			double k = det >= 0 ? 1 : -1;
			
			m01 = -m10 * k;
			m11 = m00 * k;			
		}

		// Each row is renormalized separately; a row shorter than 0.00001 is left unscaled.
		double[] m00Ref = new double[1]; m00Ref[0] = m00;
		double[] m10Ref = new double[1]; m10Ref[0] = m10;
		normalize(m00Ref, m10Ref);
		m00 = m00Ref[0];
		m10 = m10Ref[0];
		
		double[] m01Ref = new double[1]; m01Ref[0] = m01;
		double[] m11Ref = new double[1]; m11Ref[0] = m11;
		normalize(m01Ref, m11Ref);
		m01 = m01Ref[0];
		m11 = m11Ref[0];
		
		return new Matrix2x2(m00, m10, m01, m11);
	}
	
	public final double transformX(double x, double y)
	{
		return x * this.m00 + y * this.m10;
	}

	public final double transformY(double x, double y)
	{
		return x * this.m01 + y * this.m11;
	}

	/**
	 * This multiplies by the transpose of the mapping used by transformX and transformY. For
	 * matrices from fromTransform that transpose is the inverse, so it maps projected coordinates
	 * back.
	 */
	public final Point2D2 transformPoint(double x, double y)
	{
		return new Point2D2(x * m00 + y * m01, x * m10 + y * m11);
	}
	
	/**
	 * Each of these four methods recomputes all corners, so reading both min and max costs two
	 * projections.
	 */
	public final double minX(ContentElement element)
	{
		double[] ref1 = new double[1]; ref1[0] = 0;
		double[] ref2 = new double[1]; ref2[0] = 0;
		
		computeBounds(element, true, ref1, ref2);

		double vmin = ref1[0];
		double vmax = ref2[0];
		return vmin;
	}

	public final double maxX(ContentElement element)
	{
		double[] ref1 = new double[1]; ref1[0] = 0;
		double[] ref2 = new double[1]; ref2[0] = 0;
		
		computeBounds(element, true, ref1, ref2);

		double vmin = ref1[0];
		double vmax = ref2[0];
		return vmax;
	}
	
	public final double minY(ContentElement element)
	{
		double[] ref1 = new double[1]; ref1[0] = 0;
		double[] ref2 = new double[1]; ref2[0] = 0;
		
		computeBounds(element, false, ref1, ref2);
		double vmin = ref1[0];
		double vmax = ref2[0];

		return vmin;
	}

	public final double maxY(ContentElement element)
	{
		double[] ref1 = new double[1]; ref1[0] = 0;
		double[] ref2 = new double[1]; ref2[0] = 0;
		
		computeBounds(element, false, ref1, ref2);

		double vmin = ref1[0];
		double vmax = ref2[0];
		return vmax;
	}

	private void computeBounds(ContentElement el, boolean x, double[] vmin, double[] vmax)
	{	
		double left = el.getLeft();
		double top = el.getTop();
		double right = el.getRight();
		double bottom = el.getBottom();
		
		// All four corners are projected because under rotation any one of them can be the
		// extreme; at 90 degrees, for example, the top edge can give the minimum x.
		double v1 = x ? transformX(left, top) : transformY(left, top);
		double v2 = x ? transformX(left, bottom) : transformY(left, bottom);
		double v3 = x ? transformX(right, top) : transformY(right, top);
		double v4 = x ? transformX(right, bottom) : transformY(right, bottom);
		
		vmin[0] = MathUtils.min(MathUtils.min(v1, v2), MathUtils.min(v3, v4));
		vmax[0] = MathUtils.max(MathUtils.max(v1, v2), MathUtils.max(v3, v4));
	}
	
	private static void normalize(double[] v1, double[] v2)
	{
		double len = MathUtils.sqrt(v1[0] * v1[0] + v2[0] * v2[0]);

		// Near-zero vectors are kept as they are instead of being divided by a tiny length.
		if (len <= 0.00001)
			return;
		
		v1[0] = v1[0] / len;
		v2[0] = v2[0] / len;
	}
	
	/**
	 * Unlike fromTransform's identity fallback, this starts with all zeros; copy relies on copyTo
	 * overwriting them.
	 */
	public Matrix2x2()
	{
		this.m00 = 0;
		this.m10 = 0;
		this.m01 = 0;
		this.m11 = 0;
	}

	public void copyTo(Matrix2x2 target)
	{
		target.m00 = m00;
		target.m10 = m10;
		target.m01 = m01;
		target.m11 = m11;
	}

	public Matrix2x2 copy()
	{
		Matrix2x2 dst = new Matrix2x2();
		copyTo(dst);
		return dst;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(obj, null))
			return false;

		if (ObjectUtils.referenceEquals(obj, this))
			return true;

		if (!TypeChecks.isInstanceOf(obj, Matrix2x2.class))
			return false;

		return valuesEqual((Matrix2x2) obj);
	}

	private boolean valuesEqual(Matrix2x2 other)
	{
		// Exact double comparison: 0.0 equals -0.0, and a matrix containing NaN never equals a
		// copy of itself.
		return other.m00 == m00 && other.m10 == m10 && other.m01 == m01 && other.m11 == m11;
	}

	@Override
	public Object clone()
	{
		return copy();
	}
}
