package com.belvovio.redaction.internal.document;

import java.util.Collections;

/**
 * Stands in for the word-processing engine's PageRangeIterator: the pages of some ranges, each
 * resolved against the page count, from the first page on; pages are produced as they are read.
 */
final class PageRangeIterator extends PageIterator {

    private final PageRange[] ranges;
    private final int firstPage;
    private final int pageCount;
    private int rangeIndex = -1;
    private int page;
    private int lastPage = -1;

    PageRangeIterator(int firstPage, PageRange[] ranges, int pageCount) {
        super(Collections.emptyList());
        this.firstPage = firstPage;
        this.ranges = ranges;
        this.pageCount = pageCount;
    }

    @Override
    public boolean hasNext() {
        while (page > lastPage && rangeIndex + 1 < ranges.length) {
            PageRange resolved = ranges[++rangeIndex].resolve(pageCount);
            page = Math.max(firstPage, resolved.getFirstPage());
            lastPage = resolved.getLastPage();
        }
        return page <= lastPage;
    }

    @Override
    public Integer next() {
        if (!hasNext()) {
            throw new java.util.NoSuchElementException();
        }
        return page++;
    }
}
