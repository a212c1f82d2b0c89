package com.belvovio.redaction.internal.c.a.markdown;

/**
 * The resources of a page (dH.dsp()).
 */
public final class PageResources {
    private final dH page;

    PageResources(dH page) {
        this.page = page;
    }

    public ImageCollection duQ() {
        return new ImageCollection(page);
    }
}
