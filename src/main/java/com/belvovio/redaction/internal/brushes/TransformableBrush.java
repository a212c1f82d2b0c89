package com.belvovio.redaction.internal.brushes;

import com.belvovio.redaction.internal.imaging.Matrix;
import com.belvovio.redaction.internal.imaging.Paint2;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.graphics.imaging.system.SerializableType;

/**
 Represents a transformable brush.
 */
@SerializableType
public abstract class TransformableBrush extends Paint2 {

    private int opacity;
    private Matrix transform;
    /**
     * False only until setTransform or concatenateTransform is first called; nothing resets it.
     */
    private boolean hasTransform;

    public TransformableBrush() {
        // A new brush has a matrix, but hasTransform is still false.
        this.transform = new Matrix();
    }

    /**
     * Gets the opacity of the brush.
     */
    public int getOpacity() {
        return this.opacity;
    }

    /**
     * Sets the opacity of the brush.
     */
    public void setOpacity(final int value) {
        this.opacity = value;
    }

    /**
     * Gets the matrix that represents geometry transformations applied to the brush.
     */
    public Matrix getTransform() {
        return this.transform;
    }

    /**
     * Sets the matrix that represents geometry transformations to apply to the brush.
     */
    public void setTransform(final Matrix value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Stores the caller's matrix object itself, so later changes to that object affect the
        // brush.
        this.transform = value;
        this.hasTransform = true;
    }

    /**
     * Indicates whether current brush has transform.
     */
    public boolean hasTransform() {
        return this.hasTransform;
    }

    /**
     * Updates the transform with concatenation of supplied.
     */
    public void concatenateTransform(final Matrix matrix) {
        // Multiplies into the current matrix, which may be an object the caller passed to
        // setTransform.
        this.transform.multiply(matrix);
        this.hasTransform = true;
    }

}
