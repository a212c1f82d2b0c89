package com.belvovio.redaction.licensing;

import com.belvovio.redaction.internal.chart.series.hM;
import com.belvovio.redaction.internal.chart.series.hj;

import java.io.InputStream;

/**
 * Opens workbooks for the spreadsheet handler. The engine's exceptions (a wrong or missing
 * password among them) pass through unchanged.
 */
public final class LicensedDocumentFactory {
    private LicensedDocumentFactory() {
    }

    public static hM createWorkbook(InputStream stream, hj loadOptions) throws Exception {
        return new hM(stream, loadOptions);
    }
}
