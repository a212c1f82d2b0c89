// Stand-in for the spreadsheet engine's format detector (WorkbookFormats does the work).
package com.belvovio.redaction.internal.chart.series;

import java.io.InputStream;

public class FileFormatDetector {
    public static FileFormatInfo detect(InputStream stream) throws Exception {
        return new FileFormatInfo(WorkbookFormats.detect(stream, null));
    }

    public static FileFormatInfo detect(InputStream stream, String password) throws Exception {
        return new FileFormatInfo(WorkbookFormats.detect(stream, password));
    }
}
