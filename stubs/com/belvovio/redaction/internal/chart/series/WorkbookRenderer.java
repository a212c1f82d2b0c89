// Stand-in for the spreadsheet engine's renderer of a workbook's pages; the page index (0-based)
// runs on across the worksheets.
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.ss.usermodel.Sheet;

import java.io.OutputStream;

public class WorkbookRenderer {
    private final SpreadsheetWorkbook workbook;
    private final PageImageOptions options;

    public WorkbookRenderer(SpreadsheetWorkbook workbook, PageImageOptions options) {
        this.workbook = workbook;
        this.options = options;
    }

    public void renderPage(int page, OutputStream stream) throws Exception {
        int first = 0;
        for (Sheet sheet : workbook.workbook) {
            SheetPages pages = new SheetPages(workbook, sheet);
            if (page < first + pages.getPageCount()) {
                pages.writeImage(page - first, options, stream);
                return;
            }
            first += pages.getPageCount();
        }
        throw new IndexOutOfBoundsException("The workbook has no page " + (page + 1));
    }
}
