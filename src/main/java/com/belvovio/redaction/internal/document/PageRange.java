package com.belvovio.redaction.internal.document;

/// <summary>
/// Specifies a range of pages in a document.
/// </summary>
public final class PageRange
{
    /// <summary>
    /// Initializes a new instance of the <see cref="PageRange"/> class.
    /// </summary>
    /// <param name="from">The index of the first page in the range.</param>
    /// <param name="to">The index of last page in the range.</param>
    /// <exception cref="ArgumentException">Page index must be positive. or
    /// Index of the last page in range must not be less than the index of the first page.</exception>
    public PageRange(int from, int to)
    {
        // Indexes are zero based, and 0 is accepted. A single-page range has from equal to to.
        if (from < 0)
            throw new java.lang.IllegalArgumentException("Page index must be positive.\r\nParameter name: from");
        if (to < from)
            throw new java.lang.IllegalArgumentException("Index of the last page in range must not be less than the index of the first page.\r\nParameter name: to");
        this.firstPage = from;
        this.lastPage = to;
    }

    /// <summary>
    /// Resolves page range with real document page count into real index range.
    /// </summary>
    /// <param name="documentPageCount">Document page count.</param>
    /// <returns>Concrete page indexes.</returns>
    final PageRange resolve(int documentPageCount)
    {
        // Integer.MAX_VALUE is rejected as a count because it serves as the "last page" marker in
        // ranges.
        if (documentPageCount <= 0 || documentPageCount == Integer.MAX_VALUE)
            throw new java.lang.IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: documentPageCount");
        int lastPageIndex = documentPageCount - 1;
        int firstPageIndex = this.firstPage;
        int lastPageIndex1 = this.lastPage;
        // A first page of Integer.MAX_VALUE means the last page. For example, with 5 pages,
        // (MAX_VALUE, MAX_VALUE) resolves to (4, 4).
        if (firstPageIndex == Integer.MAX_VALUE)
            firstPageIndex = lastPageIndex;
        // An open end is clamped. For example, with 5 pages, (0, MAX_VALUE) resolves to (0, 4).
        if (lastPageIndex1 > lastPageIndex)
            lastPageIndex1 = lastPageIndex;
        // A range starting past the document throws. For example, (7, 9) with 5 pages fails.
        if (firstPageIndex > lastPageIndex)
            throw new java.lang.IllegalStateException("Index of the first page in range must be less than document page count.");
        if (lastPageIndex1 < firstPageIndex)
            throw new java.lang.IllegalStateException("Index of the last page in range must not be less than the index of the first page.");
        else
            return new PageRange(firstPageIndex, lastPageIndex1);
    }

    /// <summary>
    /// Gets the index of the first page in the range.
    /// </summary>
    final int getFirstPage()
    {
        // Zero-based index, as resolve treats the last page as count minus 1.
        return this.firstPage;
    }

    /// <summary>
    /// Gets the index of last page in the range.
    /// </summary>
    final int getLastPage()
    {
        return this.lastPage;
    }

    private int firstPage;
    private int lastPage;
}
