// Stand-in for the spreadsheet engine's character range of a cell (and the cell's style); aY()
// gives its font.
package com.belvovio.redaction.internal.chart.series;

public class CellCharacters {
    final G cell;
    final int start;
    final int length;

    CellCharacters(G cell, int start, int length) {
        this.cell = cell;
        this.start = start;
        this.length = length;
    }

    public bY aY() {
        return new bY(this);
    }
}
