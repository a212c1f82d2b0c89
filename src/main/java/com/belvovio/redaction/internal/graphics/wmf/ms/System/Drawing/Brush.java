/*
 * Abstract base for paints that carry their own Matrix and delegate drawing to a Paint built by
 * the subclass. When Java2D asks for a context, buildContext folds the brush matrix into the
 * supplied transform if it is invertible. It also routes HatchBrush through a temporary
 * TextureBrush built from the hatch image. The setters and concatenation reject null or
 * non-invertible matrices. getTransform and copyBrush work on duplicates, so callers and clones do
 * not share the internal matrix.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException2;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.DeepCloneable;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Disposable;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.HatchBrush;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.Matrix;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public abstract class Brush implements Disposable, DeepCloneable, Paint, Cloneable {
	private Matrix transform = new Matrix();
	protected boolean disposed = false;

	protected abstract Paint createPaint();

	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform
			xform, RenderingHints hints) {
		return this.buildContext(cm, deviceBounds, userBounds, xform, hints);
	}

	protected PaintContext buildContext(ColorModel cm, Rectangle deviceBounds,
										Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
		// Combines the brush matrix into xform with order 1 before the context is created.
		if (this.getTransform().isInvertible()) {
			Matrix.combine(xform, this.transform.getTransform(), 1);
		}

		// hatch brushes are painted through a texture brush built from their image
		if (this instanceof HatchBrush) {
			Image2 b = ((HatchBrush)this).getImage();
			// Covers the whole hatch image with mode 0, so the texture tiles exactly one hatch
			// cell.
			TextureBrush tmpBrush = new TextureBrush(b, 0, new IntRectangle(0, 0, b.getWidth(), b.getHeight()));
			return tmpBrush.createPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
		} else {
			return this.createPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
		}
	}

	protected boolean isDisposed() {
		return this.disposed;
	}

	protected void markDisposed() {
		this.disposed = true;
	}

	@Override
	public int getTransparency() {
		// A disposed brush reports 1, which is Transparency.OPAQUE. Otherwise a fresh Paint is
		// built on each call just to ask its transparency.
		return this.isDisposed() ? 1 : this.createPaint().getTransparency();
	}

	@Override
	public abstract Object copyAll();

	@Override
	public void dispose() {
		this.onDispose(true);
	}

	/**
	 * This is a hook for subclasses and does nothing here, so dispose has no effect unless it is
	 * overridden.
	 */
	protected void onDispose(boolean disposing) {
	}

	protected Brush copyBrush() {
		// The clone is shallow, so the matrix is replaced with a duplicate to keep the two
		// brushes' transforms independent.
		Brush newBrush = (Brush)this.memberwiseClone();
		newBrush.transform = this.transform.duplicate();
		return newBrush;
	}


	public Matrix getTransform() {
		return this.transform.duplicate();
	}

	public void setTransform2(Matrix value) {
		if (value == null) {
			throw new ArgumentException2("Value cannot be null");
		} else if (!value.isInvertible()) {
			throw new ArgumentException("Value is not valid");
		} else {
			// Copies the values into the existing matrix rather than keeping the caller's object.
			value.copyTransformTo(this.transform);
		}
	}

	protected void translate(float dx, float dy) {
		this.translateOrdered(dx, dy, 0);
	}

	protected void translateOrdered(float dx, float dy, int order) {
		this.transform.translateInOrder(dx, dy, order);
	}

	protected void multiplyTransform(Matrix matrix) {
		this.concatenate2(matrix, 0);
	}

	protected void concatenate2(Matrix matrix, int order) {
		if (matrix == null) {
			throw new ArgumentException2("Value of 'matrix' cannot be null");
		} else if (!matrix.isInvertible()) {
			throw new ArgumentException("Value of 'matrix' is invalid");
		} else {
			Matrix newMatrix = matrix.duplicate();
			// The argument is duplicated so the caller's matrix is untouched. Order 0 yields M×T,
			// so the brush transform T is applied to points first and M after. Any other order
			// yields T×M, so M is applied first.
			if (order == 0) {
				newMatrix.getTransform().concatenate(this.transform.getTransform());
				this.transform.getTransform().setTransform(newMatrix.getTransform());
			} else {
				this.transform.getTransform().concatenate(newMatrix.getTransform());
			}

		}
	}

	protected Object memberwiseClone() {
		try {
			Object result = this.clone();
			return result;
		} catch (CloneNotSupportedException e) {
			// Wraps the checked CloneNotSupportedException so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
