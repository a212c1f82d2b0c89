package com.belvovio.redaction.internal.c.a.markdown;

/**
 * Stands in for the PDF engine's image format.
 */
public final class cp {
    private static final cp PNG = new cp("png");

    private final String name;

    private cp(String name) {
        this.name = name;
    }

    /** PNG. */
    public static cp dpV() {
        return PNG;
    }

    String name() {
        return name;
    }
}
