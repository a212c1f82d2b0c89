// Stand-in for the spreadsheet engine's cell area: the first and last column of a hyperlink,
// 1-based like the column index the handler compares them with.
package com.belvovio.redaction.internal.chart.series;

public class CellArea {
    public int startColumn;
    public int endColumn;

    CellArea(int firstColumn, int lastColumn) {
        startColumn = firstColumn;
        endColumn = lastColumn;
    }
}
