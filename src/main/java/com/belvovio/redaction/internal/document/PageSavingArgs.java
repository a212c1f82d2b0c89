package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FontStream;

/// <summary>
/// Provides data for <see cref="IPageSaving"/> implementers.
/// </summary>
public class PageSavingArgs
{
    /// <summary>
    /// The stream that the document page will be written to.
    /// </summary>
    private FontStream pageStream;

    /// <summary>
    /// Gets the file name that the document page will be written to.
    /// </summary>
    public String getPageFileName()
    {
        return this.pageFileName;
    }

    /// <summary>
    /// Sets the file name that the document page will be written to.
    /// </summary>
    public void setPageFileName(String value)
    {
        // No validation is done; null is stored as given.
        this.pageFileName = value;
    }
    private String pageFileName;

    /// <summary>
    /// The index of the currently processed page.
    /// </summary>
    private int pageIndex;

    /**
     * Package-private, so only code in this package sets the index.
     */
    final void setPageIndex(int value)
    {
        this.pageIndex = value;
    }

    final PageSavingContext createContext()
    {
        // The context receives the current stream, possibly null, and the close flag, which
        // defaults to false. Check hasStream first.
        return new PageSavingContext(this.pageStream, this.closeStream);
    }

    final boolean hasStream()
    {
        return this.pageStream != null;
    }

    private boolean closeStream;
}
