package com.belvovio.redaction.internal.c.a.markdown;

/**
 * Stands in for the PDF engine's text search options: whether the search text is a regular
 * expression. The two further switches the callers set have no counterpart in the search made
 * here (it always searches the whole text of every page) and do nothing.
 */
public final class TextSearchOptions {
    private final boolean regularExpression;

    public TextSearchOptions(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }

    boolean isRegularExpression() {
        return regularExpression;
    }

    public void kV(boolean value) {
    }

    public void kW(boolean value) {
    }
}
