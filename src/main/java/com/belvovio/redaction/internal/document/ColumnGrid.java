package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.IndexedList;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/// <summary>
/// Provides a description of table columns.
/// Allows adding new cells and rows and getting their starting text positions.
/// </summary>
final class ColumnGrid {
    private double[] mWidths; // Column widths.
    private double[] mEdges; // Column edges.
    private boolean mAutoFit;
    private PageSetup mPageSetup;
    private LinkedHashMap<Table, IndexedList<ArrayList<Node>>> mCellContents;

    private ArrayList<TableTracker> mTableTrackers;

    final double[] getWidths() {
        return mWidths;
    }

    final double[] getEdges() {
        return mEdges;
    }

    final boolean isAutoFit() {
        return mAutoFit;
    }

    final PageSetup getPageSetup() {
        return mPageSetup;
    }

    final LinkedHashMap<Table, IndexedList<ArrayList<Node>>> getCellContents() {
        return mCellContents;
    }

    /**
     * Initializes a new instance of <see cref="ColumnGrid" />.
     */
    ColumnGrid(double[] widths, double startX, boolean autoFit, PageSetup pageSetup, LinkedHashMap<Table,
            IndexedList<ArrayList<Node>>> cellContents) {
        mTableTrackers = new ArrayList<TableTracker>();
        // The caller's array is kept as is, and the edges are computed only here, so later writes
        // to that array are not reflected in the edges.
        mWidths = widths;
        // There is one more edge than widths. Each column has its left edge, and the last entry is
        // the right edge of the final column. Widths {10, 20} with startX 5 give edges {5, 15,
        // 35}.
        mEdges = new double[mWidths.length + 1];

        double xPos = startX;
        for (int i = 0; i < mWidths.length; i++) {
            mEdges[i] = xPos;
            xPos = xPos + mWidths[i];
        }

        mEdges[mWidths.length] = xPos;
        mAutoFit = autoFit;
        mPageSetup = pageSetup;
        mCellContents = cellContents;
    }

    // Find index of column edge that matches close enough the given x position.
    final int findEdgeIndex(double xPosition) {
        // Edges must be ascending. The scan stops once the distance grows, and on equal distances
        // it moves on. With edges {0, 10, 20} and x = 5, the result is 1, while
        // findEdgeIndexFromEnd gives 0.
        double prevDistance = Double.MAX_VALUE;
        // Calculate closest edge index.
        for (int i = 0; i < mEdges.length; i++) {
            double currDistance = Math.abs(xPosition - mEdges[i]);
            if (currDistance > prevDistance)
                return i - 1;

            prevDistance = currDistance;
        }

        // Reached when x lies at or past the last edge, or when there is a single edge.
        return mEdges.length - 1;
    }

    // Find index of column edge that matches close enough the given x position.
    final int findEdgeIndexFromEnd(double xPosition) {
        double prevDistance = Double.MAX_VALUE;
        // Calculate closest edge index.
        for (int i = mEdges.length - 1; i >= 0; i--) {
            double currDistance = Math.abs(xPosition - mEdges[i]);
            if (currDistance > prevDistance)
                return i + 1;

            prevDistance = currDistance;
        }

        return 0;
    }

    // Width of a span of cells.
    final double getSpan(int startCell, int endCell) {
        // endCell is an edge index, so the span covers columns startCell up to endCell - 1. With
        // edges {5, 15, 35}, getSpan(0, 2) is 30.
        return mEdges[endCell] - mEdges[startCell];
    }

    // Adds information to the grid that it contains a cell.
    // This method should be called in DFS order as per the document model.
    final void addCell(Cell cell, int index) {
        Row row = cell.getParentRow();
        // addRow must have run for this row first; otherwise findTracker returns null, or findRow
        // reads from an empty list.
        TableTracker tableInfo = findTracker(row.getParentTable());
        RowTracker rowInfo = tableInfo.findRow(row);
        int spaceForCells = rowInfo.getCells().size();
        // The previous cell is the last entry in the row's list. For the first cell in a row, the
        // row's own text position is used instead.
        int startOffset = spaceForCells > 0
                ? rowInfo.getCells().get(spaceForCells - 1).getEndOffset()
                : rowInfo.getRowIndex();
        // The stored start value is the distance from the previous end, not an absolute position.
        // With row index 100, a first cell at 110 gives (10, 110), and a next cell at 125 gives
        // (15, 125).
        CellEntry cellEntry = new CellEntry(cell, index - startOffset, index);
        ListUtil.read(rowInfo.getCells(), cellEntry);
    }

    // Adds information to the grid that it contains a row.
    // This method should be called in DFS order as per the document model.
    final void addRow(Row row, int index) {
        TableTracker tableInfo = getOrCreateTracker(row.getParentTable());
        RowTracker rowInfo = new RowTracker(row, index);
        ListUtil.read(tableInfo.getRows(), rowInfo);
    }

    // Gets the text position for a row from the tracked tables.
    final int getRowIndex(Row row) {
        TableTracker tableInfo = findTracker(row.getParentTable());
        RowTracker rowInfo = tableInfo.findRow(row);
        return rowInfo.getRowIndex();
    }

    // Gets the text position for a cell from the tracked tables.
    final int getCellIndex(Cell cell) {
        Row row = cell.getParentRow();
        TableTracker tableInfo = findTracker(row.getParentTable());
        RowTracker rowInfo = tableInfo.findRow(row);
        CellEntry cellEntry = rowInfo.findCell(cell);
        return cellEntry.getStartOffset();
    }


    private TableTracker getOrCreateTracker(Table key) {
        TableTracker table = findTracker(key);
        if (table != null)
            return table;

        TableTracker newTable = new TableTracker(key);
        ListUtil.read(mTableTrackers, newTable);
        return newTable;
    }

    private int lrutable;

    private TableTracker findTracker(Table table) {
        if (mTableTrackers.size() == 0)
            return null;

        // The last hit is tried first, then the next tracker, because rows are added and queried
        // in document order; only then is the whole list scanned from the start.
        if (mTableTrackers.get(lrutable).getTable() == table)
            return mTableTrackers.get(lrutable);

        lrutable++;
        if (lrutable < mTableTrackers.size() && mTableTrackers.get(lrutable).getTable() == table)
            return mTableTrackers.get(lrutable);

        lrutable = 0;
        while (lrutable < mTableTrackers.size()) {
            if (mTableTrackers.get(lrutable).getTable() == table) {
                return mTableTrackers.get(lrutable);
            }
            lrutable++;
        }
        // Table was not found.
        lrutable = 0;
        return null;
    }

    /**
     * Provides information about a table cell.
     */
    final static class CellEntry {
        private Cell mCell; // The cell object.
        final Cell getCell() {
            return mCell;
        }

        private int mStartOffset; // Starting text position of the cell in the document.
        final int getStartOffset() {
            return mStartOffset;
        }

        private int mEndOffset; // Ending text position of the cell in the document.
        final int getEndOffset() {
            return mEndOffset;
        }

        /**
         * Initializes a new instance of <see cref="CellEntry" />.
         */
        CellEntry(Cell cell, int startOffset, int endOffset) {
            mCell = cell;
            mStartOffset = startOffset;
            mEndOffset = endOffset;
        }
    }

    /**
     * Provides information about a row in a table.
     */
    final static class RowTracker {
        private Row mRow; // The row object.
        final Row getRow() {
            return mRow;
        }

        private int mRowIndex; // The row starting text position.
        final int getRowIndex() {
            return mRowIndex;
        }

        private ArrayList<CellEntry> mCells; // Cells belonging to the row.
        final ArrayList<CellEntry> getCells() {
            return mCells;
        }

        /**
         * Initializes a new instance of <see cref="RowTracker" />.
         */
        RowTracker(Row row, int rowIndex) {
            mRow = row;
            mRowIndex = rowIndex;
            mCells = new ArrayList<CellEntry>();
        }

        // Keep the index of the last cell we looked at.
        private int lrucell;

        final CellEntry findCell(Cell cell) {

            // The row must already hold a cell, because the cached position is read before any
            // size check. A miss returns null, which getCellIndex then dereferences.
            if (mCells.get(lrucell).getCell() == cell)
                return mCells.get(lrucell);

            lrucell++;
            if (lrucell < mCells.size() && mCells.get(lrucell).getCell() == cell)
                return mCells.get(lrucell);

            lrucell = 0;
            while (lrucell < mCells.size()) {
                if (mCells.get(lrucell).getCell() == cell) {
                    return mCells.get(lrucell);
                }
                lrucell++;
            }
            // Cell was not found.
            lrucell = 0;
            return null;


        }
    }

    /**
     * Provides information about a table in the document.
     */
    final static class TableTracker {
        private Table mTable; // The table object.
        final Table getTable() {
            return mTable;
        }

        private ArrayList<RowTracker> mRows; // The rows, belonging to the table.
        final ArrayList<RowTracker> getRows() {
            return mRows;
        }

        /**
         * Initializes a new instance of <see cref="TableTracker" />.
         */
        TableTracker(Table table) {
            mTable = table;
            mRows = new ArrayList<RowTracker>();
        }

        // Keep the index of last row we found in this table, so we don't have to search from the beginning each time.
        private int lrurow;

        final RowTracker findRow(Row row) {

            // At least one row must be tracked, because the cached position is read before any
            // size check.
            if (mRows.get(lrurow).getRow() == row)
                return mRows.get(lrurow);

            lrurow++;
            if (lrurow < mRows.size() && mRows.get(lrurow).getRow() == row)
                return mRows.get(lrurow);

            lrurow = 0;
            while (lrurow < mRows.size()) {
                if (mRows.get(lrurow).getRow() == row) {
                    return mRows.get(lrurow);
                }
                lrurow++;
            }
            // Row was not found.
            lrurow = 0;
            return null;

        }
    }
}
