package com.belvovio.redaction;

public class RasterizationOptions {
    private int pageIndex;
    private int pageCount;
    /**
     * Rasterization is off unless setEnabled(true) is called.
     */
    private boolean enabled;
    /**
     * These flags record whether a setter was called, so an explicit 0 can be told apart from the
     * default 0.
     */
    private boolean pageIndexSet;
    private boolean pageCountSet;
    private int compliance;

    /**
     Sets a value indicating whether document rasterization should be enabled.
     */
    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     Sets a value indicating what page this options should refer to.

     Default value is <c>0</c>.
     */
    public final int getPageIndex() {
        return pageIndex;
    }

    public final void setPageIndex(int value) {
        pageIndex = value;
        // Marked as set even when the new value equals the old one.
        setPageIndexSet(true);
    }

    final boolean isPageIndexSet() {
        return pageIndexSet;
    }

    final void setPageIndexSet(boolean value) {
        pageIndexSet = value;
    }

    /**
     Sets value indicating how many pages must have these options.
     */
    public final int getPageCount() {
        return pageCount;
    }

    public final void setPageCount(int value) {
        pageCount = value;
        setPageCountSet(true);
    }

    final boolean isPageCountSet() {
        return pageCountSet;
    }

    final void setPageCountSet(boolean value) {
        pageCountSet = value;
    }

    /**
     Sets a value indicating how strictly PDF/A compliance should be applied.
     */
    final int getCompliance() {
        return compliance;
    }

    final void setCompliance(int value) {
        compliance = value;
    }

    /**
     Initializes a new instance of the {@link RasterizationOptions} class.
     */
    public RasterizationOptions() {
        // Compliance starts at 0. Its accessors are package-private, so only code in this package
        // can change it.
        setCompliance(0);
    }
}
