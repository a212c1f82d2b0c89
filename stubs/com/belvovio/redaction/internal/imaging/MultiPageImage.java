package com.belvovio.redaction.internal.imaging;

/** Stands in for the imaging engine's multi-page image. */
public interface MultiPageImage {
    /** The frames, in file order. */
    Image[] getPages();
}
