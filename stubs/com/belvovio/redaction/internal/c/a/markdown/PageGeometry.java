package com.belvovio.redaction.internal.c.a.markdown;

import org.apache.pdfbox.pdmodel.PDPage;

/**
 * The size of a page (PdfPage.getGeometry()): the width and height of its crop box, in points.
 */
public final class PageGeometry {
    private final PDPage page;

    PageGeometry(PDPage page) {
        this.page = page;
    }

    public double getWidth() {
        return page.getCropBox().getWidth();
    }

    public double getHeight() {
        return page.getCropBox().getHeight();
    }

    public PageMargins getMargins() {
        return new PageMargins();
    }
}
