/*
 * Holds an origin, a start index and a count. isPageInRange turns these into an inclusive span of
 * page indexes for a document of a given length. The fields are final, so a filter's range never
 * changes after construction.
 */
package com.belvovio.redaction.redactions;

/**
 * Limits a redaction to a range of pages: count pages from index, counted from the first or from
 * the last page, the same rule by which page removal selects pages.
 */
public class PageRangeFilter extends RedactionFilter
{
    private final PageSeekOrigin origin;
    private final int index;
    private final int count;

    /**
     * Initializes a new instance of the {@link PageRangeFilter} class.
     * @param origin The end the index counts from.
     * @param index The index (from 0) of the first page of the range, counted from the origin.
     * @param count The number of pages; from the last page they run towards the first.
     */
    public PageRangeFilter(PageSeekOrigin origin, int index, int count)
    {
        this.origin = origin;
        this.index = index;
        this.count = count;
    }

    public final PageSeekOrigin getOrigin()
    {
        return origin;
    }

    public final int getIndex()
    {
        return index;
    }

    public final int getCount()
    {
        return count;
    }

    /**
     * Tells whether a page lies in the range.
     * @param pageIndex The index of the page (from 0).
     * @param pageCount The number of pages in the document.
     */
    public final boolean isPageInRange(int pageIndex, int pageCount)
    {
        // Out-of-range pages and a count of zero or less match nothing, whatever the origin.
        if (pageIndex < 0 || pageIndex >= pageCount || count <= 0)
            return false;
        // Counted from the end, the span runs backwards from index. With pageCount 10, index 0 and
        // count 3, first is 10 - 1 - 0 - 2 = 7.
        int first = origin == PageSeekOrigin.Begin ? index : pageCount - 1 - index - (count - 1);
        // Continuing that example, last is 10 - 1 - 0 = 9, so pages 7 to 9 match. From Begin with
        // index 2 and count 3, pages 2 to 4 match. A span falling partly outside the document is
        // cut off by the earlier bounds check.
        int last = origin == PageSeekOrigin.Begin ? index + count - 1 : pageCount - 1 - index;
        return pageIndex >= first && pageIndex <= last;
    }
}
