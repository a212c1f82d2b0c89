package com.belvovio.redaction.internal.document;

import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the word-processing engine's PageIterator: page indexes in order.
 */
class PageIterator implements Iterator<Integer> {

    private final Iterator<Integer> pages;

    PageIterator(List<Integer> pages) {
        this.pages = pages.iterator();
    }

    @Override
    public boolean hasNext() {
        return pages.hasNext();
    }

    @Override
    public Integer next() {
        return pages.next();
    }
}
