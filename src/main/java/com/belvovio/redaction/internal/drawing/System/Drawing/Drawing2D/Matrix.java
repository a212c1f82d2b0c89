package com.belvovio.redaction.internal.drawing.System.Drawing.Drawing2D;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentNullException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Disposable;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.FloatRectangle;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.PointF;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.MatrixUtils;
import com.belvovio.redaction.internal.graphics.wmf.ms.lang.Operators;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Represents a 3x3 matrix that represents a geometric transform.
 */
@SuppressWarnings("all")
public final class Matrix implements Disposable {
	/**
	 * Shared instance. It is mutable, so calling reset, multiply or similar on it changes the
	 * value every user sees.
	 */
	public static final Matrix identity = new Matrix();
	final AffineTransform transform;
	
	/**
	 * Wraps the given transform without copying it. Later changes to it show in this Matrix, and
	 * changes to this Matrix show in it.
	 */
	Matrix(AffineTransform transform){
		this.transform = transform;
	}
	
	/**
	 * Sets the Matrix to identity matrix
	 */
	public Matrix() {
		this(new AffineTransform());
	}
	
	/**
	 * Maps rect onto a parallelogram: plgpts[0] receives the upper-left corner, plgpts[1] the
	 * upper-right and plgpts[2] the lower-left. Exactly three points are required.
	 */
	public Matrix(FloatRectangle rect, PointF[] plgpts) {
		if (plgpts == null) {
			throw new ArgumentNullException("Value of 'plgpts' cannot be null");
		}
		if (plgpts.length != 3) {
			throw new ArgumentException("Value of 'plgpts' is invalid");
		}
		
		double leftArr = plgpts[1].getX() - plgpts[0].getX();
		double topArr = plgpts[1].getY() - plgpts[0].getY();
		double rightArr = plgpts[2].getX() - plgpts[0].getX();
		double bottomArr = plgpts[2].getY() - plgpts[0].getY();
		
		// The columns are the edge vectors divided by the rect size. A zero width or height gives
		// infinite or NaN elements, not an exception.
		transform = new AffineTransform(leftArr / rect.getWidth(), topArr / rect.getWidth(), rightArr / rect.getHeight(), bottomArr / rect.getHeight(), plgpts[0].getX(), plgpts[0].getY());
        // Applied on the right, so points are first shifted by the rect origin. Example: rect
        // (10,20,100,50) onto (0,0),(200,0),(0,100) scales by 2 and maps (10,20) to (0,0).
        transform.translate(-rect.getX(), -rect.getY());
	}
	
	/**
	 * Sets the Matrix to the specified elements.
	 * @param m00 The value in the first row and first column of the new Matrix.
	 * @param m10 The value in the first row and second column of the new Matrix.
	 * @param m01 The value in the second row and first column of the new Matrix.
	 * @param m11 The value in the second row and second column of the new Matrix.
	 * @param m02 The value in the third row and first column of the new Matrix.
	 * @param m12 The value in the third row and second column of the new Matrix.
	 */
	public Matrix(float m00, float m10, float m01, float m11, float m02, float m12) {
		this(new AffineTransform(m00, m10, m01, m11, m02, m12));
	}
	
	/**
	 * Gets an array of floating point values that represents the elements of this
	 * Matrix.
	 */
	public float[] getElements() {
		// The order matches the six-float constructor, so new Matrix(e[0], ..., e[5]) rebuilds
		// this matrix up to float rounding.
		return new float[] {(float)getTransform().getScaleX(), (float)getTransform().getShearY(),
				(float)getTransform().getShearX(), (float)getTransform().getScaleY(),
				(float)getTransform().getTranslateX(), (float)getTransform().getTranslateY()};
	}
	
	/**
	 * Tests whether this Matrix is the identity matrix.
	 */
	public boolean isIdentity() {
		return MatrixUtils.isIdentity(this);
	}
	
	public boolean isInvertible() {
		// Exact test: any nonzero determinant, however small, counts as invertible.
		return getTransform().getDeterminant() != 0;
	}
	
	/**
	 * Gets the x translation value (the dx value) of this Matrix.
	 */
	public float getTranslateX2() {
		return (float)getTransform().getTranslateX();
	}
	
	/**
	 * Gets the y translation value (the dy value) of this Matrix.
	 */
	public float getTranslateY2() {
		return (float)getTransform().getTranslateY();
	}
	
	/**
	 * Creates an exact copy of this Matrix.
	 */
	public Matrix duplicate() {
		// Clones the transform so the copy shares no state with this Matrix.
		return new Matrix((AffineTransform)getTransform().clone());
	}
	
	/**
	 * Holds nothing to release and does nothing.
	 */
	@Override
	public void dispose() {
	}


	/**
	 * Copies the elements of this Matrix to the specified Matrix.
	 */
	public void copyTransformTo(Matrix matrix) {
		matrix.getTransform().setTransform(getTransform());
	}
	
	/**
	 * Tests whether the specified object is a Matrix object and is equivalent to
	 * this Matrix object.
	 */
	@Override
	public boolean equals(Object matrix) {
		// Compares the float-narrowed elements. A NaN element makes a matrix unequal even to
		// itself.
		Matrix matrix2 = Operators.as(matrix, Matrix.class);
		if (matrix2 == null) {
			return false;
		}
		float[] elements = matrix2.getElements();
		float[] elements2 = getElements();
		boolean equal = true;
		for (int i = 0; i < elements.length; i++) {
			equal &= elements[i] == elements2[i];
		}
		return equal;
	}
	
	@Override
	public int hashCode() {
		return getTransform().hashCode();
	}
	
	/**
	 * Inverts this Matrix, if it is invertible.
	 */
	public void invert() {
		try {
			// createInverse throws before setTransform runs, so a singular matrix is left
			// unchanged.
			transform.setTransform(transform.createInverse());
		} catch (NoninvertibleTransformException e) {
			throw new ArgumentException(e.getMessage(), e);
		}
	}
	
	/**
	 * Multiplies this Matrix by the matrix specified in the first parameter.
	 */
	public void multiply(Matrix matrix) {
		multiplyInOrder(matrix, 0);
	}
	
	/**
	 * Multiplies this Matrix by the matrix specified in the first parameter in the
	 * order specified in the second parameter.
	 */
	public void multiplyInOrder(Matrix matrix, int order) {
		if (matrix == null) {
			throw new ArgumentNullException("Value of 'matrix' cannot be null");
		}
		// A singular argument is rejected even though multiplying by it would be defined.
		if (!matrix.isInvertible()) {
			throw new ArgumentException("Value of 'matrix' is invalid");
		}
		applyTransform(matrix.getTransform(), order);
	}

	/**
	 * Resets this Matrix to have the elements of the identity matrix.
	 */
	public void reset() {
		getTransform().setToIdentity();
	}
	
	/**
	 * Applies the specified clockwise rotation about the origin to this Matrix.
	 */
	public void rotate2(float angle) {
		// The angle is in degrees. rotate concatenates, so the rotation is prepended.
		getTransform().rotate(Math.toRadians(angle));
	}
	
	/**
	 * Applies the specified scale vector (scaleX and scaleY) to this Matrix using
	 * the prepend order.
	 */
	public void scale(float sx, float sy) {
		scaleInOrder(sx, sy, 0);
	}
	
	/**
	 * Applies the specified scale vector to this Matrix using the specified order.
	 */
	public void scaleInOrder(float sx, float sy, int order) {
		applyTransform(AffineTransform.getScaleInstance(sx, sy), order);
	}
	
	/**
	 * Multiplies each vector in an array by the matrix.
	 */
	public void transformPoints(PointF[] pts) {
		if (pts == null) {
			throw new ArgumentNullException("Value of 'pts' cannot be null");
		}
		if (pts.length < 1) {
			throw new ArgumentException("Argument 'pts' is invalid");
		}
		// One scratch point is reused. Results are written back into pts in place and narrowed to
		// float.
		Point2D.Float pointToTransform = new Point2D.Float();
		for (int i = 0; i < pts.length; i++) {
			pointToTransform.setLocation(pts[i].getX(), pts[i].getY());
			getTransform().transform(pointToTransform, pointToTransform);
			pts[i].setX((float)pointToTransform.getX());
			pts[i].setY((float)pointToTransform.getY());
		}
	}
	
	/**
	 * Applies the specified translation vector to this Matrix by prepending the
	 * translation vector (dx and dy) to this Matrix.
	 */
	public void translate2(float tx, float ty) {
		// translate concatenates, so this gives the same result as translateInOrder with order 0.
		getTransform().translate(tx, ty);
	}
	
	/**
	 * Applies the specified translation vector (dx and dy) to this Matrix in the
	 * specified order.
	 */
	public void translateInOrder(float tx, float ty, int order) {
		applyTransform(AffineTransform.getTranslateInstance(tx, ty), order);
	}
	
	/**
	 * Returns the live transform; changing it changes this Matrix.
	 */
	public AffineTransform getTransform(){
		return transform;
	}
	
	private void applyTransform(AffineTransform transform, int order){
		Matrix.combine(getTransform(), transform, order);
	}
	
	/**
	 * Adds to the affine transform of 'transform1' the affine transform of 'transform2'
	 * @param transform1 The AffineTransform to be concatenated
	 * @param transform2 AffineTransform to be added
	 * @param order The order (0 to prepend, 1 to append)
	 */
	public static void combine(AffineTransform transform1, AffineTransform transform2, int order){
		// 0 concatenates, so the argument is applied to points first. 1 preconcatenates, so it is
		// applied after transform1. Other values throw and leave transform1 unchanged.
		switch(order){
		case 0:
			transform1.concatenate(transform2);
			break;
		case 1:
			transform1.preConcatenate(transform2);
			break;
		default:
			throw new ArgumentException("Value of 'order' is invalid");
		}
	}
	
	public static Matrix fromTransform(AffineTransform transform){
		// Null passes through. Otherwise the transform is wrapped without copying.
		return transform == null ? null : new Matrix(transform); 
	}
}
