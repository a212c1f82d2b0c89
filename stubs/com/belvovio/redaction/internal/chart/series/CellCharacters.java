// Stand-in for the spreadsheet engine's character range of a cell (and the cell's style); getFont()
// gives its font.
package com.belvovio.redaction.internal.chart.series;

public class CellCharacters {
    final SpreadsheetCell cell;
    final int start;
    final int length;

    CellCharacters(SpreadsheetCell cell, int start, int length) {
        this.cell = cell;
        this.start = start;
        this.length = length;
    }

    public CellFont getFont() {
        return new CellFont(this);
    }
}
