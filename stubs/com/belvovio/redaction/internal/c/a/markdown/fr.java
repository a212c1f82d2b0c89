package com.belvovio.redaction.internal.c.a.markdown;

import java.util.List;

/**
 * Stands in for the PDF engine's text fragment list, numbered from 1.
 */
public final class fr {
    private final List<fp> fragments;

    fr(List<fp> fragments) {
        this.fragments = fragments;
    }

    public int size() {
        return fragments.size();
    }

    public fp KF(int number) {
        return fragments.get(number - 1);
    }
}
