/*
 * Groups consecutive tables that can be merged and folds each group into its first table,
 * rebuilding a shared column grid when needed. Tables are fed one at a time; a table whose
 * adjacent node is a compatible table joins the current group and null is returned, and the next
 * table with the same parent closes the group and absorbs the rest. The stack and both flags
 * persist across calls, and useOffset is set while boundaries are computed, then read when widths
 * are applied.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ArrayUtils;
import com.belvovio.redaction.internal.chart.axis.internal.GlyphSet;
import com.belvovio.redaction.internal.chart.axis.internal.IndexedList;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.Stack;

import java.util.ArrayList;
import java.util.Arrays;

/// <summary>
///     Merges runs of adjacent tables whose rows are compatible into a single
///     table and rebuilds a common column grid for the merged rows.
/// </summary>
final class TableWidthNormalizer {
    /**
     * Each entry is an open group; only the top group is examined, and its first table is both the
     * merge target and the parent check used by isInStack.
     */
    private Stack<ArrayList<Table>> tableStack = new Stack<ArrayList<Table>>();
    /**
     * Once true it stays true for this instance, because initFlags returns early.
     */
    private boolean skipAdjust;
    private boolean useOffset;

    private static int[] widthPropertyIds;
    private static int[] extraPropertyIds;
    private static int[] allPropertyIds;

    /**
     * Refreshes skipAdjust and merges with nested set, so canMerge compares the full property set
     * and a closed group always gets a rebuilt grid.
     */
    final Table normalize(Table table) {
        initFlags(table);
        Table result = mergeTables(table, true);
        return result;
    }

    /**
     * With nested false, a group containing any non-leaf table only has its span count reset
     * instead of rebuilt widths.
     */
    final Table normalizeOuter(Table table) {
        return mergeTables(table, false);
    }

    /**
     * Returns null when current is held for a later merge, current itself when it neither
     * continues nor ends a group, and otherwise the head table after the merge.
     */
    private Table mergeTables(Table current, boolean nested) {
        if (isMergeable(current, nested)) {
            pushTable(current);
            return null;
        }

        // A table that cannot merge forward still ends the top group if it shares the head's
        // parent, as the last member of the chain.
        if (!isInStack(current)) {
            return current;
        }

        ArrayList<Table> tables = tableStack.pop();

        Table primaryRoot = tables.get(0);
        ListUtil.read(tables, current);

        boolean allLeaf = true;
        for (Table t : tables) {
            allLeaf = allLeaf && t.isLeaf();
        }

        // An outer merge with a non-leaf table only sets the head's grid span count to 1;
        // otherwise boundaries from all tables re-index every row and cell, and the resulting
        // column widths are stored on the head as property 5107.
        if (!nested && !allLeaf) {
            GridResultInfo gridInfo = primaryRoot.getPropertyList().getGridInfo();
            if (gridInfo != null) {
                gridInfo.setSpanCount(1);
            }
        } else {
            IndexedList boundaries = computeColumnBoundaries(tables);
            applyWidths(tables, boundaries);
            GlyphSet widths = buildWidthList(boundaries);
            CustomWidths customWidths = new CustomWidths(widths);
            primaryRoot.getPropertyList().setProperty(5107, customWidths);
        }

        mergeGroup(tables);
        return primaryRoot;
    }

    /**
     * A new group starts only when the top group's head has a different parent or no group exists.
     */
    private void pushTable(Table table) {
        if (!isInStack(table)) {
            tableStack.push(new ArrayList<Table>());
        }

        ArrayList<Table> list = tableStack.peek();
        ListUtil.read(list, table);
    }

    private boolean isInStack(Table table) {
        if (tableStack.size() == 0) {
            return false;
        }

        ArrayList<Table> list = tableStack.peek();

        Table head = list.get(0);
        if (head.getParentNode() == table.getParentNode()) {
            return true;
        }

        return false;
    }

    /**
     * Both tables must be simple, their first rows must share a style id and match on the compared
     * ids, and row1.detachChild(row2) must succeed; the larger id set applies when both are leaf
     * tables or the merge is nested.
     */
    private static boolean canMerge(Table current, Table adjacent, boolean nested) {
        if (!current.isSimple() || !adjacent.isSimple()) {
            return false;
        }

        // Runs before the comparisons so any rewrite of property 4005 is already reflected in
        // them.
        fixTableStyle(current);
        fixTableStyle(adjacent);

        Row row1 = current.getFirstRow();
        Row row2 = adjacent.getFirstRow();
        if (row1.getPropertyList().getStyleId() != row2.getPropertyList().getStyleId()) {
            return false;
        }

        boolean bothLeaf = current.isLeaf() && adjacent.isLeaf();
        int[] propertyIds = bothLeaf || nested ? allPropertyIds : widthPropertyIds;
        if (!row1.getPropertyList().compare(row2.getPropertyList(), propertyIds)) {
            return false;
        }

        if (!row1.detachChild(row2)) {
            return false;
        }

        return true;
    }

    /**
     * Sets property 4005 of the first row to 11 only when the row already has it and its style is
     * found with a type other than 3.
     */
    private static void fixTableStyle(Table table) {
        PropertyList tablePros = table.getFirstRow().getPropertyList();
        boolean hasLook = tablePros.hasProperty(4005);
        if (!hasLook) {
            return;
        }

        Style tableStyle = table.getDocument().getStyles().getStyleById(tablePros.getStyleId(), false);
        if (tableStyle != null && tableStyle.getType() != 3) {
            tablePros.setProperty(4005, 11);
        }
    }

    /**
     * A null adjacent node or one whose node type is not 5 makes the table unmergeable.
     */
    private static boolean isMergeable(Table current, boolean nested) {
        Node adjacent = current.getAdjacentNode();
        boolean isTable = adjacent != null && adjacent.getNodeType() == 5;
        boolean result = isTable && canMerge(current, (Table)adjacent, nested);
        return result;
    }

    /**
     * Moves the nodes between the head table and each later table, then that table's children,
     * into the head table, and removes the emptied table. Tables already detached are skipped.
     */
    private static void mergeGroup(ArrayList<Table> list) {
        Table primary = list.get(0);
        for (int i = 1; i < list.size(); i++) {
            Table table = list.get(i);
            if (table.getParentNode() == null) {
                continue;
            }

            primary.insertRangeAfter(primary.getNextSibling(), table, primary.getLastChild());
            while (table.getFirstChild() != null) {
                primary.appendChild(table.getFirstChild());
            }

            table.remove();
        }
    }

    /**
     * Turns n boundary entries into n-1 widths by differencing neighbours, so 0, 1000, 1500 gives
     * 1000 and 500; fewer than two entries give an empty set.
     */
    private static GlyphSet buildWidthList(IndexedList<Object> widths) {
        GlyphSet result = new GlyphSet(Math.max(widths.getCount() - 1, 0));
        for (int i = 1; i < widths.getCount(); i++) {
            int val1 = widths.get(i);
            int val2 = widths.get(i - 1);
            int diff = val1 - val2;
            result.add(diff);
        }
        return result;
    }

    /**
     * Seeds the grid with the leftmost table's start offset, then walks each table's columns from
     * its own offset, adding every cumulative column end up to its widest row. Widths 1000 and
     * 2000 at offset 0 give 0, 1000, 3000; a second table at offset 0 with one width 1500 and a
     * widest row of 2 adds 1500 and 1860, the missing column counting as 360.
     */
    private IndexedList<Object> computeColumnBoundaries(ArrayList<Table> tables) {
        Table startTable = findLeftmost(tables);
        updateOffsetFlag(startTable);

        IndexedList<Object> boundaries = new IndexedList<Object>();
        int startOffset = getStartOffset(startTable);
        addBoundary(boundaries, startOffset);

        for (Table table : tables) {
            int tableOffset = getStartOffset(table);
            if (useOffset) {
                addBoundary(boundaries, tableOffset);
            }

            int position = tableOffset;
            GlyphSet widths = getWidths(table);
            int maxSpan = maxCellSpan(table);
            for (int col = 0; col < maxSpan; col++) {
                position += getWidthAt(widths, col);
                addBoundary(boundaries, position);
            }
        }

        return boundaries;
    }

    private static Table findLeftmost(ArrayList<Table> tables) {
        int minOffset = Integer.MAX_VALUE;
        Table result = null;
        for (Table table : tables) {
            int offset = getStartOffset(table);
            if (offset < minOffset) {
                minOffset = offset;
                result = table;
            }
        }
        return result;
    }

    private void initFlags(Table table) {
        if (skipAdjust) {
            return;
        }

        if (table.getDocument() != null && table.getDocument().getStyles() != null) {
            skipAdjust = table.getDocument().getStyles().findStyle(105, false) == null;
        }
    }

    private void updateOffsetFlag(Table table) {
        useOffset = skipAdjust && table.getAlignment() != 0;
    }

    /**
     * Positions already present are skipped, so tables sharing an edge add it once.
     */
    private static void addBoundary(IndexedList<Object> boundaries, int position) {
        if (!boundaries.contains(position)) {
            boundaries.set(position, null);
        }
    }

    private static int getWidthAt(GlyphSet widths, int col) {
        if (col < widths.getCount()) {
            return widths.get(col);
        }

        return 360;
    }

    /**
     * Non-leaf tables reuse widths a previous merge stored in property 5107, or an empty set if
     * none; either way the set goes through GridCalculationState.validate.
     */
    private static GlyphSet getWidths(Table table) {
        GlyphSet widths = null;
        if (table.isLeaf()) {
            widths = table.getPropertyList().getGridInfo().getWidths();
        } else {
            CustomWidths customWidths = (CustomWidths)table.getPropertyList().getPropertyValue(5107);
            widths = customWidths != null ? customWidths.widths : new GlyphSet();
        }

        GridCalculationState.validate(widths);
        return widths;
    }

    /**
     * A row's span is its row span property plus its cells' grid spans; row span 1 with cells of
     * span 1 and 2 gives 4, and the widest row wins, or 0 with no rows.
     */
    private static int maxCellSpan(Table table) {
        int maxSpan = 0;
        for (Row row : table.getRows()) {
            int span = row.getPropertyList().getRowSpan();
            for (Cell cell : row.getCells()) {
                span += cell.getCellAttributes().getGridSpan();
            }
            if (maxSpan < span) {
                maxSpan = span;
            }
        }
        return maxSpan;
    }

    /**
     * Per row, records the starting boundary index as 5104, each cell's column count as the
     * difference of two boundary lookups, optional fixed preferred widths, and any trailing gap
     * with the columns left as 5105.
     */
    private void applyWidths(ArrayList<Table> tables, IndexedList<Object> boundaries) {
        int lastIdx = boundaries.getCount() - 1;
        int lastPos = boundaries.get(lastIdx);
        int firstPos = boundaries.get(0);

        for (Table table : tables) {
            GlyphSet widths = getWidths(table);
            int tableOffset = getStartOffset(table);

            // Picks the last boundary not beyond the table's offset, stopping at the first larger
            // one; stays 0 if none qualifies.
            int intervalStartPos = 0;
            for (int pos = 0; pos < boundaries.getCount(); pos++) {
                int boundaryPos = boundaries.get(pos);
                if (tableOffset >= boundaryPos) {
                    intervalStartPos = boundaryPos;
                } else {
                    break;
                }
            }

            for (Row row : table.getRows()) {
                int startPos = intervalStartPos;
                int shift = 0;

                int rowSpan = row.getPropertyList().getRowSpan();
                // A positive row span moves the row start past the first rowSpan columns of the
                // table's own widths.
                if (rowSpan > 0) {
                    shift = sumWidths(widths, 0, 0, rowSpan);
                    startPos = tableOffset + shift;
                }

                int leftIdx = boundaries.lookup(startPos);

                row.getPropertyList().setProperty(5104, leftIdx);
                // Only with useOffset, a row not starting at the first boundary gets its distance
                // from that boundary as properties 4250 and 4251.
                if (leftIdx > 0 && useOffset) {
                    PreferredWidth width = PreferredWidth.fromTwips(startPos - firstPos);
                    row.getPropertyList().setProperty(4250, width);
                    row.getPropertyList().setProperty(4251, width);
                }

                int colIdx = leftIdx;
                int nextSpan = rowSpan;
                for (Cell cell : row.getCells()) {
                    int cellSpan = cell.getCellAttributes().getGridSpan();
                    int colStartIdx = colIdx;

                    // distance is this cell's end measured from the table offset, accumulated from
                    // shift; a 1500-wide cell at shift 0 gives 1500, which may become its fixed
                    // preferred width in twips.
                    int distance = sumWidths(widths, nextSpan, shift, cellSpan);
                    startPos = tableOffset + distance;

                    colIdx = boundaries.lookup(startPos);
                    cell.getCellAttributes().setWidthValue(colIdx - colStartIdx);

                    PreferredWidth preferredWidth = cell.getCellAttributes().getPreferredWidth();
                    if (!table.getAllowAutoFit() && preferredWidth.isAuto() && preferredWidth.getType() != 2) {
                        int twips = distance - shift;
                        cell.getCellAttributes().setPreferredWidth(PreferredWidth.fromTwips(twips));
                    }

                    nextSpan += cellSpan;
                    shift = distance;
                }

                // startPos holds the last cell's end, or the row start when the row has no cells;
                // only a positive gap to the last boundary is applied.
                int adjust = lastPos - startPos;
                if (adjust > 0) {
                    row.getPropertyList().shiftProperty(adjust);
                    row.getPropertyList().setProperty(5105, lastIdx - colIdx);
                }
            }
        }
    }

    /**
     * The first row's indent, floored at 0, plus an adjustment from the first cell: half its left
     * margin, rounded, in compatibility mode, otherwise getCellOffset. The adjustment can be
     * negative, so the sum can drop below zero.
     */
    private static int getStartOffset(Table table) {
        int indent = Math.max(0, table.getFirstRow().getPropertyList().getIndent());
        int adjust = 0;

        Cell cell = table.getFirstRow().getFirstCell();
        if (cell != null) {
            adjust = table.getDocument().getLayoutOptions().compat.isCompatible() ? getCellBaseOffset(cell) : getCellOffset(cell);
        }

        return indent + adjust;
    }

    /**
     * Right-to-left tables use half the left margin; others shift left by the larger of the right
     * margin and that half, so margins 108 left and 100 right give -100.
     */
    private static int getCellOffset(Cell cell) {
        int offset;
        if (cell.getParentRow().getParentTable().isRightToLeft()) {
            offset = getCellBaseOffset(cell);
        } else {
            offset = -Math.max(CharUtils.getRightMargin(cell), getCellBaseOffset(cell));
        }

        return offset;
    }

    private static int getCellBaseOffset(Cell cell) {
        int margin = CharUtils.getLeftMargin(cell);
        return MathUtil.divideRound(margin, 2);
    }

    /**
     * Adds count widths from startIdx onto initialSum, using 360 past the list; count 0 returns
     * initialSum.
     */
    private static int sumWidths(GlyphSet widths, int startIdx, int initialSum, int count) {
        int sum = initialSum;
        for (int i = 0; i < count; i++) {
            int idx = startIdx + i;
            int width = idx < widths.getCount() ? widths.get(idx) : 360;
            sum += width;
        }

        return sum;
    }

    static {
        // canMerge uses the smaller width set or allPropertyIds, which joins it with
        // extraPropertyIds through arraycopy and ArrayUtils.read before sorting.
        widthPropertyIds = new int[] {
            4020, 4040, 4050, 4060, 4070, 4080, 4090, 4100, 4120, 4230, 4250, 4260, 4320, 4360,
            4400, 5105, 5106, 5107};

        Arrays.sort(widthPropertyIds);

        extraPropertyIds = new int[] {
            4005, 4010, 4140, 4251, 4261, 4330, 4340, 5104};

        allPropertyIds = new int[widthPropertyIds.length + extraPropertyIds.length];
        System.arraycopy(widthPropertyIds, 0, allPropertyIds, 0, widthPropertyIds.length);
        ArrayUtils.read(extraPropertyIds, 0, allPropertyIds, widthPropertyIds.length, extraPropertyIds.length);
        Arrays.sort(allPropertyIds);
    }
}
