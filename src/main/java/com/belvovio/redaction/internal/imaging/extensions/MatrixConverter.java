package com.belvovio.redaction.internal.imaging.extensions;

import com.belvovio.redaction.internal.imaging.TransformSource;
import com.belvovio.redaction.internal.imaging.internal.geometry.Transform;

/**
 * The matrix converter.
 */
public final class MatrixConverter {

    /**
     * Converts a matrix.
     *
     * @param source A matrix.
     * @return A matrix.
     */
    public static Transform convertMatrix(final TransformSource source) {
        // A null source yields null, so callers must handle a missing transform.
        Transform result = null;
        if (source != null) {
            result = new Transform(source.getMatrix());
        }

        return result;
    }
}
