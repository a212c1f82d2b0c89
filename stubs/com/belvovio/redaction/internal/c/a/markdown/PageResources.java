package com.belvovio.redaction.internal.c.a.markdown;

/**
 * The resources of a page (PdfPage.getResources()).
 */
public final class PageResources {
    private final PdfPage page;

    PageResources(PdfPage page) {
        this.page = page;
    }

    public ImageCollection getImages() {
        return new ImageCollection(page);
    }
}
