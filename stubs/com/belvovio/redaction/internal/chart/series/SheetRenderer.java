// Stand-in for the spreadsheet engine's renderer of one worksheet's pages (SheetPages does the
// layout and drawing).
package com.belvovio.redaction.internal.chart.series;

import java.io.OutputStream;

public class SheetRenderer {
    private final SheetPages pages;
    private final PageImageOptions options;

    public SheetRenderer(Worksheet worksheet, PageImageOptions options) {
        this.pages = new SheetPages(worksheet.workbook, worksheet.sheet);
        this.options = options;
    }

    public int getPageCount() {
        return pages.getPageCount();
    }

    /** Writes the page (0-based) as an image. */
    public void renderPage(int page, OutputStream stream) throws Exception {
        pages.writeImage(page, options, stream);
    }
}
