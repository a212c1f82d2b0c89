// Stand-in for the spreadsheet engine's format detector (WorkbookFormats does the work).
package com.belvovio.redaction.internal.chart.series;

import java.io.InputStream;

public class bP {
    public static bO a(InputStream stream) throws Exception {
        return new bO(WorkbookFormats.detect(stream, null));
    }

    public static bO a(InputStream stream, String password) throws Exception {
        return new bO(WorkbookFormats.detect(stream, password));
    }
}
