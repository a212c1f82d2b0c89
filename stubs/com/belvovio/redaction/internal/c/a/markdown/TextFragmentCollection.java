package com.belvovio.redaction.internal.c.a.markdown;

import java.util.List;

/**
 * Stands in for the PDF engine's text fragment list, numbered from 1.
 */
public final class TextFragmentCollection {
    private final List<TextFragment> fragments;

    TextFragmentCollection(List<TextFragment> fragments) {
        this.fragments = fragments;
    }

    public int size() {
        return fragments.size();
    }

    public TextFragment get(int number) {
        return fragments.get(number - 1);
    }
}
