package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's PageSelector: which pages a PageSet names.
 */
abstract class PageSelector {

    /** The selected page indexes of a document with the given page count. */
    abstract PageIterator iterator(int pageCount);
}
