/*
 * Opens spreadsheet workbooks by constructing the engine's workbook directly from a stream and
 * load options, with no licence check or counting on the way.
 */
package com.belvovio.redaction.licensing;

import com.belvovio.redaction.internal.chart.series.SpreadsheetWorkbook;
import com.belvovio.redaction.internal.chart.series.LoadOptions;

import java.io.InputStream;

/**
 * Opens workbooks for the spreadsheet handler. The engine's exceptions (a wrong or missing
 * password among them) pass through unchanged.
 */
public final class LicensedDocumentFactory {
    private LicensedDocumentFactory() {
    }

    /**
     * The stream is handed to the workbook constructor as is. This method neither closes it nor
     * rewinds it.
     */
    public static SpreadsheetWorkbook createWorkbook(InputStream stream, LoadOptions loadOptions) throws Exception {
        return new SpreadsheetWorkbook(stream, loadOptions);
    }
}
