// Stand-in for the spreadsheet engine's colour value (alpha, red, green, blue).
package com.belvovio.redaction.internal.chart.series;

public class SpreadsheetColor {
    final int alpha;
    final int red;
    final int green;
    final int blue;

    private SpreadsheetColor(int alpha, int red, int green, int blue) {
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static SpreadsheetColor fromArgb(int alpha, int red, int green, int blue) {
        return new SpreadsheetColor(alpha, red, green, blue);
    }
}
