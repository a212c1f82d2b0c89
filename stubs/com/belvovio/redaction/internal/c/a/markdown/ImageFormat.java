package com.belvovio.redaction.internal.c.a.markdown;

/**
 * Stands in for the PDF engine's image format.
 */
public final class ImageFormat {
    private static final ImageFormat PNG = new ImageFormat("png");

    private final String name;

    private ImageFormat(String name) {
        this.name = name;
    }

    /** PNG. */
    public static ImageFormat getPng() {
        return PNG;
    }

    String name() {
        return name;
    }
}
