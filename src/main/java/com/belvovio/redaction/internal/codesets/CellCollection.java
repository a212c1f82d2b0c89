/*
 * Indexes a worksheet's cells by A1-style name, nested as column name, then row block, then row
 * text, and tracks the smallest and largest row and column seen. Cells come in through loadRows,
 * which reads each spreadsheetml row's c elements, or through getOrCreateCell and
 * getOrCreateCellByName, which build a missing cell. Both paths end in addCell, the only method
 * that writes the index and widens the bounds. Lookups by row and column first turn the pair into
 * a name with toCellName, so reads and writes share one key form. getCellsInRange clips a
 * requested rectangle to the tracked bounds before visiting positions.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.Collections.Generic.g;
import com.belvovio.redaction.internal.codesets.Collections.Generic.h;
import com.belvovio.redaction.internal.codesets.Collections.Generic.j;
import com.belvovio.redaction.internal.codesets.Collections.Generic.k;
import com.belvovio.redaction.internal.codesets.Collections.Generic.o;
import com.belvovio.redaction.internal.codesets.Collections.Generic.u;
import com.belvovio.redaction.internal.codesets.Collections.n;
import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.c.a.s.internal.r5b.f;
import com.belvovio.redaction.internal.c.a.s.ms.System.ak;
import com.belvovio.redaction.internal.c.a.s.ms.System.aq;
import com.belvovio.redaction.internal.c.a.s.ms.System.ar;
import com.belvovio.redaction.internal.c.a.s.ms.System.ay;
import com.belvovio.redaction.internal.c.a.s.ms.System.p;
import java.util.Iterator;

final class CellCollection implements g<k<String, u<Long, u<String, Cell2>>>> {
    /**
     * The four bounds start at the opposite extreme (see initBounds) and are only ever widened, by
     * addCell; no method in this class narrows them again.
     */
    private int minRow;
    private int maxRow;
    private int minColumn;
    private int maxColumn;
    private double rowHeight;
    private double columnWidth;
    /**
     * Three-level index: column name, then row block number, then row text, ending at the Cell2;
     * getCellByName, getOrCreateCellByName and addCell derive the three keys the same way, and a
     * change in one must be made in all three or lookups miss stored cells.
     */
    u<String, u<Long, u<String, Cell2>>> cellsByColumn;
    Worksheet worksheet;
    u<Long, RowRecord> rowRecords = new u<>();
    u<Long, RowFormat> rowFormats = new u<>();

    final int getMinRow() {
        return this.minRow;
    }

    private void setMinRow(int i) {
        this.minRow = i;
    }

    final int getMaxRow() {
        return this.maxRow;
    }

    private void setMaxRow(int i) {
        this.maxRow = i;
    }

    final int getMinColumn() {
        return this.minColumn;
    }

    private void setMinColumn(int i) {
        this.minColumn = i;
    }

    final int getMaxColumn() {
        return this.maxColumn;
    }

    private void setMaxColumn(int i) {
        this.maxColumn = i;
    }

    /**
     * Negative indexes are rejected here because toCellName would fail on them (col -1 indexes the
     * alphabet at -1); this lookup never creates a cell and returns null when none is stored.
     */
    final Cell2 getCell(int row, int column) {
        if (row < 0) {
            throw new ArgumentOutOfRangeException("row");
        }
        if (column < 0) {
            throw new ArgumentOutOfRangeException("column");
        }
        return getCellByName(toCellName(row, column));
    }
    final j<Cell2> getCellsInRange(int row1, int col1, int row2, int col2) {
        if (row1 < 0) {
            throw new ArgumentOutOfRangeException("firstRow");
        }
        if (col1 < 0) {
            throw new ArgumentOutOfRangeException("firstColumn");
        }
        if (row2 < 0) {
            throw new ArgumentOutOfRangeException("lastRow");
        }
        if (col2 < 0) {
            throw new ArgumentOutOfRangeException("lastColumn");
        }
        // The corners come from ar.it and ar.is and are then clipped to the tracked bounds; with
        // no cells yet, r1 and c1 always end as Integer.MAX_VALUE and r2 and c2 as
        // Integer.MIN_VALUE, so both loops run zero times and an empty list is returned.
        int r1 = ar.it(row1, row2);
        int c1 = ar.it(col1, col2);
        int r2 = ar.is(row1, row2);
        int c2 = ar.is(col1, col2);
        if (getMinRow() > r1) {
            r1 = getMinRow();
        }
        if (getMinColumn() > c1) {
            c1 = getMinColumn();
        }
        if (getMaxRow() < r2) {
            r2 = getMaxRow();
        }
        if (getMaxColumn() < c2) {
            c2 = getMaxColumn();
        }
        o cells = new o();
        for (int row = r1; row <= r2; row++) {
            for (int col = c1; col <= c2; col++) {
                // Positions with no stored cell or an empty value are skipped, so only positions
                // that already hold content reach getOrCreateCell.
                Cell2 cell = getCell(row, col);
                if (cell != null && !cell.getCellValue().isEmpty()) {
                    cells.addItem(getOrCreateCell(row, col));
                }
            }
        }
        return cells;
    }

    /**
     * Null, empty and digit-free names throw; a well-formed name whose column or row block has no
     * entry gives null instead.
     */
    final Cell2 getCellByName(String cellName) {
        if (cellName == null) {
            throw new ArgumentNullException("cellName");
        }
        if (ay.gi(cellName, ay.tUb)) {
            throw new ArgumentException("The argument is empty string.", "cellName");
        }
        int digitIndex = findDigitIndex(cellName);
        if (digitIndex == -1) {
            throw new ArgumentException("The argument has not correct format.", "cellName");
        }
        String columnName = ay.ap(cellName, 0, digitIndex);
        String rowText = ay.dw(cellName, digitIndex);
        long rowBlock = f.bh(ar.hP(p.QK(rowText) / 1000.0d), 14);
        u<Long, u<String, Cell2>>[] rowBlocks = new u[1];
        u<String, u<Long, u<String, Cell2>>> columns = this.cellsByColumn;
        if (!columns.d(columnName, rowBlocks)) {
            return null;
        }
        u<String, Cell2>[] rowCells = new u[1];
        if (!rowBlocks[0].d(Long.valueOf(rowBlock), rowCells)) {
            return null;
        }
        // cellArr[0] starts as null and is returned as is unless d fills it, so an existing block
        // without this row text also yields null.
        Cell2[] cellArr = new Cell2[1];
        rowCells[0].d(rowText, cellArr);
        return cellArr[0];
    }

    final double getRowHeight() {
        return this.rowHeight;
    }

    final void setRowHeight(double d) {
        this.rowHeight = d;
    }

    final double getColumnWidth() {
        return this.columnWidth;
    }

    final void setColumnWidth(double d) {
        this.columnWidth = d;
    }

    /**
     * initBounds has to run before any addCell so the first cell added sets all four bounds at
     * once.
     */
    CellCollection(Worksheet worksheet) {
        this.cellsByColumn = new u<>();
        this.worksheet = worksheet;
        initBounds();
    }

    /**
     * Every c element under every spreadsheetml row element becomes a Cell2 built from its XML
     * node and passes through addCell; the casts to XmlRow and XmlCell throw ClassCastException
     * for a node of another class.
     */
    final void loadRows(XmlNode element, o<CellRecord> cellRecords) {
        XmlNode[] rows = element.getElementsByTagName("row", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        for (XmlNode row : rows) {
            for (XmlNode child : ((XmlRow) row).getElementsByTagName("c", "http://schemas.openxmlformats.org/spreadsheetml/2006/main")) {
                XmlCell xmlCell = (XmlCell) child;
                addCell(new Cell2(this, xmlCell));
            }
        }
    }

    public final Cell2 getOrCreateCell(int row, int col) {
        return getOrCreateCellByName(toCellName(row, col));
    }
    /**
     * Column is zero-based and letter-encoded: col 0 picks 'A', col 27 has quotient 1 and picks
     * 'A' then 'B', col 675 picks 'Y' then 'Z', col 676 has quotient 26 and still takes the
     * two-letter branch with 'Z' then 'A'.
     */
    static String toCellName(int row, int col) {
        String cell;
        int quotient = col / "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length();
        // A quotient above 26 means col is at least 702, past col 701, the last two-letter case
        // ('Z', 'Z'); col 702 has quotient 27 and picks 'A', 'A', 'A'.
        if (quotient > 26)
            cell = ay.ad(ak.dA("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(((col / "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length()) - 1) / "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length() - 1) % "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length()), "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt((col / "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length() - 1) % "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length()), "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(col % "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length()));
        else if (quotient > 0)
            cell = ay.ad(ak.dA("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(quotient - 1)), "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(col - (quotient * "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length()))); // we adjust number to be 0..
        else
            cell = ak.dA("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(col));
        return ay.bt(cell, aq.ahR(row + 1)); // we adjust number to be 1..
    }

    public final Cell2 getOrCreateCellByName(String cellName) {
        // The transformed name, not cellName itself, is what a newly built Cell2 receives.
        String name = ay.Ye(ay.ad(cellName, "$", ""));
        int digitIndex = ay.G(name, new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'});
        String columnName = ay.ap(name, 0, digitIndex);
        String rowText = ay.dw(name, digitIndex);
        long rowBlock = f.bh(ar.hP(p.QK(rowText) / 1000.0d), 14);
        u<Long, u<String, Cell2>>[] rowBlocks = new u[1];
        boolean hasColumn = this.cellsByColumn.d(columnName, rowBlocks);
        if (hasColumn) {
            u<String, Cell2>[] rowCells = new u[1];
            boolean hasBlock = rowBlocks[0].d(rowBlock, rowCells);
            if (hasBlock) {
                Cell2[] cellArr = new Cell2[1];
                boolean hasCell = rowCells[0].d(rowText, cellArr);
                if (hasCell) {
                    return cellArr[0];
                }
            }
        }
        // the cell is missing, so it is created and registered
        Cell2 cell = new Cell2(this, name);
        addCell(cell);
        // isNew is set only on this path; cells from loadRows are not marked here.
        cell.isNew = true;
        return cell;
    }

    /**
     * Creates the column level and the row-block level on first use, stores the cell under its row
     * text, and then widens the bounds from getRow and getColumn rather than from the parsed name.
     */
    final void addCell(Cell2 cell) {
        int digitIndex = findDigitIndex(cell.getCellName());
        String col = ay.ap(cell.getCellName(), 0, digitIndex); //column name
        String rowText = ay.dw(cell.getCellName(), digitIndex);
        long rowBlock = f.bh(ar.hP(p.QK(rowText) / 1000.0d), 14); // rows are grouped in blocks of 1000
        u<String, u<Long, u<String, Cell2>>> columns = this.cellsByColumn;
        u<Long, u<String, Cell2>>[] rowBlocks = new u[1];
        if (!columns.d(col, rowBlocks)) {
            u newBlocks = new u();
            u newRowCells = new u();
            newRowCells.q(rowText, cell);
            newBlocks.q(Long.valueOf(rowBlock), newRowCells);
            this.cellsByColumn.q(col, newBlocks);
        } else {
            u existingBlocks = rowBlocks[0];
            u[] rowCells = new u[1];
            if (!existingBlocks.d(Long.valueOf(rowBlock), rowCells)) {
                u newRowCells = new u();
                newRowCells.q(rowText, cell);
                existingBlocks.q(Long.valueOf(rowBlock), newRowCells);
            } else {
                rowCells[0].q(rowText, cell);
            }
        }
    if (cell.getRow() < getMinRow()) {
        setMinRow(cell.getRow());
    }
    if (cell.getRow() > getMaxRow()) {
        setMaxRow(cell.getRow());
    }
    if (cell.getColumn() < getMinColumn()) {
        setMinColumn(cell.getColumn());
    }
    if (cell.getColumn() > getMaxColumn()) {
        setMaxColumn(cell.getColumn());
    }
}


    /**
     * hNU, hNl and iterator all hand out cellsByColumn.hNU(), so iteration yields one entry per
     * column key with its nested row blocks, not single cells.
     */
    @Override
    public final h<k<String, u<Long, u<String, Cell2>>>> hNU() {
        return this.cellsByColumn.hNU();
    }

    @Override
    public n hNl() {
        return this.cellsByColumn.hNU();
    }
    @Override
    public Iterator iterator() {return hNU();}
    private void initBounds() {
        setMinRow(Integer.MAX_VALUE);
        setMinColumn(Integer.MAX_VALUE);
        setMaxRow(Integer.MIN_VALUE);
        setMaxColumn(Integer.MIN_VALUE);
    }

    /**
     * Taken from the outer, column-keyed level of cellsByColumn, not from the cells nested below
     * it.
     */
    public final int getCount() {
        return this.cellsByColumn.size();
    }
    /**
     * Returns the index of the first character from '0' to '9' (codes 48 to 57), such as 2 for
     * "AB12", or -1 when the name holds no digit.
     */
    private int findDigitIndex(String name) {
    	for (int i = 0; i < name.length(); i++) {
    		if (name.charAt(i) >= 48 && name.charAt(i) <= 57) return i;
    	}
    	return -1;
    }
}
