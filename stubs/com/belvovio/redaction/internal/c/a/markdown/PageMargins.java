package com.belvovio.redaction.internal.c.a.markdown;

/**
 * The margins of a page (PageGeometry.getMargins()). A PDF page has no margins of its own: the boxes
 * alone place its content, so setting a margin changes nothing.
 */
public final class PageMargins {
    PageMargins() {
    }

    /** Bottom margin. */
    public void V(double value) {
    }

    public void setTop(double value) {
    }

    public void setLeft(double value) {
    }

    /** Right margin. */
    public void W(double value) {
    }
}
