package com.belvovio.redaction.internal.c.a.markdown;

/**
 * Stands in for the PDF engine's image resource of a page: its name in the page resources.
 */
public final class ImageResource {
    private final String name;

    ImageResource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
