package com.belvovio.redaction.internal.imaging;

/** Stands in for the imaging engine's point. */
public class ao {
    final int x;
    final int y;

    public ao(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** A copy of this point. */
    public ao aLv() {
        return new ao(x, y);
    }
}
