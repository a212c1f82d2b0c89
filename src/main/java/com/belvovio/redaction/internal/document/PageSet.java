package com.belvovio.redaction.internal.document;

import java.util.Iterator;

/// <summary>
/// Provides enumeration supporting the processing of pages in a document.
/// </summary>
public final class PageSet implements Iterable<Integer>
{
    /// <summary>
    /// Gets the set of all pages.
    /// </summary>
    public static PageSet getAll()
    {
        // Integer.MAX_VALUE as the upper bound stands for the last page; PageRange.resolve clamps
        // it to the document's last index.
        return new PageSet(0, new PageRange(0, Integer.MAX_VALUE));
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="PageSet"/> class.
    /// </summary>
    /// <param name="page">Specifies the index of the only page to include in the set of pages.</param>
    public PageSet(int page)
    {
        // The page index is not validated here.
        this.selector = new SinglePageSelector(page);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="PageSet"/> class from page ranges.
    /// </summary>
    /// <param name="ranges">Specifies page ranges and set of pages to include in the current instance.</param>
    private PageSet(int parity, PageRange... ranges)
    {
        this.selector = new RangePageSelector(parity, ranges);
    }


    final PageSelector getSelector()
    {
        return selector;
    }

    private PageSelector selector;

    @Override
    public final Iterator<Integer> iterator()
    {
        // Integer.MAX_VALUE - 1 is the largest page count resolve accepts, because MAX_VALUE
        // itself is rejected.
        return this.selector.iterator(Integer.MAX_VALUE - 1);
    }

}
