// Stand-in for the spreadsheet engine's colour value (alpha, red, green, blue).
package com.belvovio.redaction.internal.chart.series;

public class ak {
    final int alpha;
    final int red;
    final int green;
    final int blue;

    private ak(int alpha, int red, int green, int blue) {
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static ak g(int alpha, int red, int green, int blue) {
        return new ak(alpha, red, green, blue);
    }
}
