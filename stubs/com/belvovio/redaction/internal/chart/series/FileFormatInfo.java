// Stand-in for the spreadsheet engine's detected file format.
package com.belvovio.redaction.internal.chart.series;

public class FileFormatInfo {
    private final int format;

    FileFormatInfo(int format) {
        this.format = format;
    }

    /** The file format; 56 is Numbers. */
    public int getFileFormat() {
        return format;
    }

    /** The load format; 255 when none was found. */
    public int getLoadFormat() {
        return format == 56 ? WorkbookFormats.UNKNOWN : format;
    }
}
