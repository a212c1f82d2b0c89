// Stand-in for the spreadsheet engine's cell area: the first and last column of a hyperlink,
// 1-based like the column index the handler compares them with.
package com.belvovio.redaction.internal.chart.series;

public class H {
    public int wf;
    public int wg;

    H(int firstColumn, int lastColumn) {
        wf = firstColumn;
        wg = lastColumn;
    }
}
