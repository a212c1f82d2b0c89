/*
 * Selects the page only when it is below pageCount.
 */
package com.belvovio.redaction.internal.document;

import java.util.Collections;

/**
 * Stands in for the word-processing engine's SinglePageSelector: one page index.
 */
final class SinglePageSelector extends PageSelector {

    private final int page;

    SinglePageSelector(int page) {
        this.page = page;
    }

    @Override
    PageIterator iterator(int pageCount) {
        return new PageIterator(page < pageCount ? Collections.singletonList(page) : Collections.emptyList());
    }
}
