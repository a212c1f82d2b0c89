package com.belvovio.redaction.internal.imaging;

/** Stands in for the imaging engine's multi-page image. */
public interface L {
    /** The frames, in file order. */
    V[] aJR();
}
