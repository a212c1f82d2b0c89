/*
 * Computes one shared set of horizontal column positions for several tables, and separately keeps
 * a stack of colour contexts for layout boxes. layoutRows lays out each table through layoutTable
 * (collectCells, then percentage width scaling, then alignment) into a list keyed by position
 * whose entries hold the rows and cells recorded there. It then folds all these rows into one
 * common row, snapping each position onto an existing one when findClosestIndex and
 * isWithinTolerance accept the change. pushStyle and popStyle work the stack, and currentStyle
 * reflects the latest push not yet popped.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.document.internal.ChartNumberExtensions;
import com.belvovio.redaction.internal.chart.axis.internal.GlyphSet;
import com.belvovio.redaction.internal.chart.axis.internal.IndexedList;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectStack;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;

class TableLayout {
    /**
     * Colour contexts of the boxes currently entered; when it is empty, currentStyle falls back to
     * the default context.
     */
    private ObjectStack<BackgroundContext> styleStack = new ObjectStack<BackgroundContext>();

    /**
     * Merges the column positions of all <code>tables</code> into one common row.
     * Rows with more positions are merged first; the values of <code>columnWidths</code> are merged last.
     *
     * @param tables           {@link Table}s to lay out.
     * @param columnWidths     positions that are merged after the tables.
     * @param effectiveWidth   Page width available for layout.
     * @param existingJoinings receives the positions of tables that are placed inside a shape.
     * @return the common row, keyed by position, with the rows and cells that start there.
     */
    static IndexedList<ArrayList<Node>> layoutRows(ArrayList<Table> tables, GlyphSet columnWidths,
                                                   double effectiveWidth,
                                                   LinkedHashMap<Table, IndexedList<ArrayList<Node>>>
                                                           existingJoinings) {
        // One keyed position list per table, later joined by the column-width row.
        ArrayList<IndexedList<ArrayList<Node>>> rows =
                new ArrayList<IndexedList<ArrayList<Node>>>(tables.size());

        for (Table table : tables) {
            IndexedList<ArrayList<Node>> layoutRows = layoutTable(table, effectiveWidth);
            ListUtil.read(rows, layoutRows);
            // Tables with an ancestor of type 18, which getTableOffset casts to Shape, also hand
            // their own layout back to the caller.
            if (table.getAncestor(18) != null)
                ObjectUtils.putValue(existingJoinings, table, layoutRows);
        }
        // Rows with more positions are merged first, so the densest table sets the base positions
        // that later rows snap to.
        Collections.sort(rows, new RowCountComparator());
        if (columnWidths.getCount() > 0) // the given positions form one more row
        {
            IndexedList<ArrayList<Node>> columnBoundaries = new IndexedList<ArrayList<Node>>();

            // Each column-width position becomes a key with a null node list, so it can create or
            // snap a position but never adds nodes.
            int[] boundaries = columnWidths.toArray();
            for (int boundary : boundaries) {
                columnBoundaries.add(boundary, null);
            }
            ListUtil.read(rows, columnBoundaries);
        }

        IndexedList<ArrayList<Node>> commonRow = new IndexedList<ArrayList<Node>>();
        for (IndexedList<ArrayList<Node>> row : rows) {
            // index is the last commonRow entry used by this row, so later positions only search
            // to its right and keep their order; -1 searches from the start.
            int index = -1;
            // No row is empty: every table row holds at least the left-edge slot from createSlots,
            // and the column row is added only when non-empty.
            int end = row.getKey(row.getCount() - 1);
            int begin = row.getKey(0);
            // accuracy rescales distances measured from the row's end after a snap; starting at 1,
            // the first position maps onto begin itself.
            double accuracy = 1.0;
            for (int i = 0; i < row.getCount(); i++) {
                int pos = row.getKey(i);
                ArrayList<Node> nodes = row.get(pos);
                // Worked: with end 1000 and an earlier snap of 600 onto 580, accuracy is 420/400 =
                // 1.05, so pos 800 maps to 1000 - round(200 * 1.05) = 790.
                int offset = end - ChartNumberExtensions.RoundToInt((end - pos) * accuracy);
                int found;
                // leftSpan is the distance from the previously placed position and rightSpan the
                // distance to the row's end. With an empty commonRow the search returns -1, so the
                // first row's positions are all added.
                if ((found = findClosestIndex(commonRow,
                        offset, index, offset - begin, end - offset)) < 0) {
                    // With no acceptable match, the position is added unchanged and becomes the
                    // new search start.
                    commonRow.add(offset, nodes);
                    index = commonRow.indexOfKey(offset);
                } else {
                    index = found;
                    // A snapped position reuses the existing key; the guard below avoids dividing
                    // by zero at the row's last position.
                    int matched = commonRow.getKey(found);
                    // later positions of this row are scaled to the snapped one
                    if (end - offset != 0)
                        accuracy *= (double) (end - matched) / (end - offset);
                    offset = matched;
                    if (nodes != null) {
                        // A null entry, which comes from a column-width position, takes this row's
                        // list; otherwise the nodes are merged via ListUtil.read into the list
                        // already stored there.
                        if (commonRow.get(offset) == null)
                            commonRow.set(offset, nodes);
                        else {
                            ArrayList<Node> CommonCells = commonRow.get(offset);
                            ListUtil.read(CommonCells, nodes);
                        }
                    }
                }
                // The next position's left span is measured from where this one ended up, whether
                // snapped or not.
                begin = offset;
            }
        }
        return commonRow;
    }

    // Returns the index after startIndex in commonRow whose position is nearest to the given one,
    // or -1 when none lies within tolerance of both neighbouring spans.
    private static int findClosestIndex(IndexedList<ArrayList<Node>> commonRow, int position, int startIndex,
                                        int leftSpan, int rightSpan) {
        // Nothing lies after startIndex, which includes an empty commonRow, where count - 1 is -1.
        if (startIndex >= commonRow.getCount() - 1) {
            return -1;
        }
        int bestIndex = -1;
        int bestDelta = Integer.MAX_VALUE;
        int key;
        // Walks forward and stops after the first key at or beyond position, so at most one key to
        // the right is considered.
        do {
            startIndex++;
            key = commonRow.getKey(startIndex);
            int bestDistance = Math.abs(bestDelta);
            int delta;
            // A nearer key wins; otherwise a later key beats an earlier one when moving left would
            // shrink leftSpan by a larger share than moving right grows it. Example: leftSpan 100,
            // earlier key at -40, later at +50: 40/60 = 0.67 exceeds 50/100 = 0.5, so the later
            // key is chosen.
            if (Math.abs(delta = key - position) < bestDistance
                    || leftSpan > 0 && delta > 0 && bestDelta < 0
                    && (double) bestDistance / (leftSpan + bestDelta) > (double) delta / leftSpan) {
                bestDelta = delta;
                bestIndex = startIndex;
            }
        } while (key < position && startIndex < commonRow.getCount() - 1);
        if (bestIndex < 0) {
            return -1;
        }
        // Snapping by bestDelta lengthens the left span and shortens the right span by the same
        // amount, hence the opposite signs.
        if (isWithinTolerance(leftSpan, bestDelta) && isWithinTolerance(rightSpan, -bestDelta)) {
            return bestIndex;
        }
        return -1;
    }

    // Checks whether a span may grow or shrink by delta; wider spans allow a smaller ratio.
    private static boolean isWithinTolerance(int span, int delta) {
        // A span may never shrink by more than half its length; a zero span skips this check.
        if (span > 0 && -delta > span / 2) {
            return false;
        }
        // Any change under 57 is accepted whatever the span.
        if (Math.abs(delta) < 57) {
            return true;
        }
        // ratio is the longer length over the shorter. Example: span 400 with delta 150 gives
        // 550/400 = 1.375, within the 1.5 limit; delta -150 gives 400/250 = 1.6 and is rejected.
        double ratio = delta > 0 ? (double) (span + delta) / span : (double) span / (span + delta);
        // Longer spans get stricter limits: below 2 up to 283, below 1.5 up to 567, below 1.25 up
        // to 1134, and below 1.1 beyond that.
        if (span <= 283) {
            if (ratio < 2.0) {
                return true;
            }
            return false;
        }
        if (span <= 567) {
            if (ratio < 1.5) {
                return true;
            }
            return false;
        }
        if (span <= 1134) {
            if (ratio < 1.25) {
                return true;
            }
            return false;
        }
        if (ratio < 1.1) {
            return true;
        }
        return false;
    }

    /**
     * Each step returns either a new list or its input unchanged.
     */
    private static IndexedList<ArrayList<Node>> layoutTable(Table table, double availableWidth) {
        IndexedList<ArrayList<Node>> initialPositions = collectCells(table);
        IndexedList<ArrayList<Node>> preferredWidth = applyPreferredWidth(initialPositions, table, availableWidth);
        return applyAlignment(preferredWidth, table.getAlignment(), availableWidth);
    }

    private static IndexedList<ArrayList<Node>>
    applyPreferredWidth(IndexedList<ArrayList<Node>> initialPositions, Table table, double availableWidth) {
        // Only percentage widths rescale; other kinds keep the grid positions.
        if (initialPositions.getCount() == 0 || !table.getPreferredWidth().isPercent())
            return initialPositions;

        int lastIndex = initialPositions.getCount() - 1;
        // The target is the percentage of the available width plus twice the first cell's half
        // left padding; for example 1200 at 50% with padding 100 gives 600 + 100 = 700.
        double preferredWidth = ObjectUtils.toInt(availableWidth) * table.getPreferredWidth().getValue()
                / 100.0d + 2 * getCellPadding(table.getFirstRow().getFirstCell());
        // Outside legacy layout and outside the modern compatibility mode, the first cell's left
        // and right border widths are added as well.
        if (!table.isLegacyLayout() && !table.getDocument().getSettings().compatibilityOptions.isModernLayout())
            preferredWidth += (double) (CharUtils.getLeftBorderWidth(table.getFirstRow().getFirstCell())
                    + CharUtils.getRightBorderWidth(table.getFirstRow().getFirstCell()));

        // Every position keeps its distance from the first one multiplied by ratio, so the first
        // stays fixed; 100, 300, 500 with a target of 600 give ratio 1.5 and 100, 400, 700.
        double ratio = preferredWidth /
                (initialPositions.getKey(lastIndex) - initialPositions.getKey(0));
        IndexedList<ArrayList<Node>> adjustedPositions = new IndexedList<ArrayList<Node>>(initialPositions.getCount());
        int initialTablePosition = initialPositions.getKey(0);
        adjustedPositions.put(initialTablePosition, initialPositions.get(initialTablePosition));
        for (int i = 1; i < initialPositions.getCount(); i++) {
            int pos = initialPositions.getKey(i);
            adjustedPositions.put(ChartNumberExtensions.RoundToInt((pos - initialTablePosition) * ratio)
                    + initialTablePosition, initialPositions.get(pos));
        }
        return adjustedPositions;
    }

    private static IndexedList<ArrayList<Node>>
    applyAlignment(IndexedList<ArrayList<Node>> initialPositions, int alignment, double availableWidth) {
        int offset = 0;
        // Alignment 0, and any value other than 1 or 2, leaves the positions unchanged.
        if (alignment == 0)
            return initialPositions;

        int lastIndex = initialPositions.getCount() - 1;
        int lastPos = initialPositions.getKey(lastIndex);
        // firstPos is the free space to the right of the last position.
        int firstPos = ObjectUtils.toInt(availableWidth) - lastPos;

        switch (alignment) {
            case 1:
                // Case 1 shifts by half the difference between right and left free space:
                // available 1000 with positions 100 to 700 gives 300 - (300 + 100) / 2 = 100,
                // leaving 200 on each side; case 2 shifts by 300, so the last position lands on
                // 1000.
                offset = firstPos - (firstPos + initialPositions.getKey(0)) / 2;
                break;
            case 2:
                offset = firstPos;
                break;
            default:
                return initialPositions;
        }

        IndexedList<ArrayList<Node>> adjustedPositions = new IndexedList<ArrayList<Node>>(initialPositions.getCount());
        // Every position moves by the same offset, so column widths are kept.
        for (int i = 0; i < initialPositions.getCount(); i++) {
            int pos = initialPositions.getKey(i);
            adjustedPositions.put(pos + offset, initialPositions.get(pos));
        }
        return adjustedPositions;
    }

    /**
     * Creates an empty node list at the table's left edge and at each cumulative column boundary;
     * a zero-width column adds no second slot because an existing key is kept.
     */
    private static IndexedList<ArrayList<Node>> createSlots(Table table) {
        IndexedList<ArrayList<Node>> initialPositions = new IndexedList<ArrayList<Node>>();
        GlyphSet columnWidths = getColumnWidths(table);
        int tableLeftEdge = getTableOffset(table);

        if (!initialPositions.containsKey(tableLeftEdge))
            initialPositions.set(tableLeftEdge, new ArrayList<Node>());

        int currentPosition = tableLeftEdge;
        for (int i = 0; i < columnWidths.getCount(); i++) {
            currentPosition += columnWidths.get(i);
            if (!initialPositions.containsKey(currentPosition))
                initialPositions.set(currentPosition, new ArrayList<Node>());
        }
        return initialPositions;
    }

    private static GlyphSet getColumnWidths(Table table) {
        GridResultInfo gridResult;
        // A grid result with status 2 supplies the widths directly and is not normalized.
        if ((gridResult = table.getProperties().getGridResult()) != null && gridResult.getStatus() == 2) {
            return gridResult.getColumnWidths();
        }
        CustomWidths customWidths;
        // Otherwise attribute 5107 wins over 5103; when both are absent, an empty set is
        // normalized and returned, giving only the left-edge slot.
        GlyphSet columnWidths = (customWidths = (CustomWidths) table.getProperties().getAttribute(5107)) != null
                ? customWidths.widths
                : (GlyphSet) table.getProperties().getAttribute(5103);

        GridCalculationState.normalize(columnWidths = columnWidths != null ? columnWidths : new GlyphSet());
        return columnWidths;
    }

    private static IndexedList<ArrayList<Node>> collectCells(Table table) {
        IndexedList<ArrayList<Node>> initialPositions = createSlots(table);
        GlyphSet columnWidths = getColumnWidths(table);
        int tableLeftEdge = getTableOffset(table);
        for (Row row : table.getRows()) {
            // A row starts after its gridBefore columns; widths 1000, 2000, 1500 with gridBefore 1
            // put the row at left edge + 1000.
            int columnSpan = row.getProperties().getGridBefore();
            int rowStart = sumWidths(columnWidths, 0, 0, columnSpan);
            int rowPos = rowStart + tableLeftEdge;
            if (!initialPositions.containsKey(rowPos))
                initialPositions.set(rowPos, new ArrayList<Node>());
            ArrayList<Node> rows = initialPositions.get(rowPos);
            ListUtil.read(rows, (Object) row);
            int currentColumn = columnSpan;
            int currentPos = rowStart;
            for (Cell cell : row.getCells()) {
                int cellSpan = cell.getCellAttributes().getColumnSpan();
                // cellStart adds the cell's own spanned widths to the running position, so each
                // cell is recorded at its right edge; in the example, spans of 1 put the cells at
                // +3000 and +4500.
                int cellStart = sumWidths(columnWidths, currentColumn, currentPos, cellSpan);
                int cellPos = cellStart + tableLeftEdge;
                if (!initialPositions.containsKey(cellPos))
                    initialPositions.set(cellPos, new ArrayList<Node>());
                ArrayList<Node> cells = initialPositions.get(cellPos);
                ListUtil.read(cells, (Object) cell);
                currentColumn += cellSpan;
                currentPos = cellStart;
            }
        }
        return initialPositions;
    }

    private static int getTableOffset(Table table) {
        int tableLeftEdge = getTableLeftEdge(table, false);
        Shape shape;
        // Tables inside an ancestor of type 18, cast to Shape here, shift by the shape's left
        // position converted with ObjectUtils.toInt.
        if ((shape = (Shape) table.getAncestor(18)) != null) {
            tableLeftEdge += ObjectUtils.toInt(FloatingShapeLayout.getShapeLeft(shape));
        }
        return tableLeftEdge;
    }

    private static int getCellPadding(Cell cell) {
        int paddingLeft = CharUtils.getLeftPadding(cell);
        // Half the left padding via ChartNumberExtensions.divide; the right padding is not read.
        return ChartNumberExtensions.divide(paddingLeft, 2);
    }

    private static int getTableLeftEdge(Table table, boolean withMargin) {
        // The left edge is the first row's left indent plus the first-cell offset.
        return table.getFirstRow().getProperties().getLeftIndent() + getFirstCellOffset(table);
    }

    private static int getFirstCellOffset(Table table) {
        int offset = 0;
        Cell initCell = table.getFirstRow().getFirstCell();
        // A first row without cells contributes 0; modern layout uses half the left padding, and
        // otherwise getLeadingOffset decides.
        if (initCell != null) {
            offset = table.getDocument().getSettings().compatibilityOptions.isModernLayout()
                    ? getCellPadding(initCell) : getLeadingOffset(initCell);
        }
        return offset;
    }

    private static int getLeadingOffset(Cell cell) {
        int offset;
        if (cell.getParentRow().getParentTable().isLegacyLayout())
            offset = getCellPadding(cell);
        else {
            int tableBorderLeft = CharUtils.getLeftBorderWidth(cell);
            // Non-legacy tables move left by the larger of the left border width and half the
            // padding; border 20 with padding 100 gives -50.
            offset = -Math.max(tableBorderLeft, getCellPadding(cell));
        }
        return offset;
    }

    // Missing column widths count as 360.
    private static int sumWidths(GlyphSet columnWidths, int indexStart, int startPosition, int spanCount) {
        // Adds spanCount widths, starting at column indexStart, to startPosition; a span of 0
        // returns startPosition unchanged.
        int offset = startPosition;
        for (int i = 0; i < spanCount; i++) {
            offset += (indexStart + i < columnWidths.getCount()) ? columnWidths.get(indexStart + i) : 360;
        }
        return offset;
    }

    void pushStyle(LayoutBox topBox) {
        // A null box pushes nothing.
        if (topBox == null)
            return;
        ContextVisitor bgColor = ObjectUtils.read(topBox.getComputedStyle()
                .getDeclaration("background-color"), ContextVisitor.class);
        // A transparent background counts as no background, so the inherited colours stay.
        if (bgColor != null && bgColor.getValue().hasValue(ColorValue.TRANSPARENT))
            bgColor = null;
        boolean isDocRoot = "html".equals(topBox.element.getTagName())
                || "body".equals(topBox.element.getTagName());

        ContextVisitor currentForeground = currentStyle().getForeground();
        ContextVisitor currentBackground = currentStyle().getBackground();

        // html and body boxes, and boxes without a background colour, inherit both colours; a text
        // box turns its background colour into the foreground and clears the background, while
        // other boxes replace only the background.
        if (!isDocRoot && bgColor != null)
            if (topBox.isText) {
                currentForeground = bgColor;
                currentBackground = null;
            } else
                currentBackground = bgColor;

        // The new context also keeps the current context and whether the box is body or has
        // display type 5 or 13.
        BackgroundContext newStyle = new BackgroundContext(
                currentForeground,
                currentBackground,
                isDocRoot,
                currentStyle(),
                isRootBlock(topBox)
        );
        styleStack.push(newStyle);
    }

    void popStyle() {
        // Popping an empty stack is ignored, and currentStyle then returns the default.
        if (styleStack.size() == 0)
            return;
        styleStack.pop();
    }

    private static boolean isRootBlock(LayoutBox topBox) {
        return "body".equals(topBox.element.getTagName())
                || topBox.displayType == 5
                || topBox.displayType == 13;
    }

    BackgroundContext currentStyle() {
        // An empty stack and an empty top context both yield BackgroundContext.getDefault().
        return styleStack.size() == 0 || styleStack.peek().isEmpty()
                ? BackgroundContext.getDefault()
                : styleStack.peek();
    }


    // Orders rows by descending position count.
    final static class RowCountComparator implements Comparator {
        private RowCountComparator() { }

        private static int compareRowCounts(IndexedList<ArrayList<Node>> xRow,
                                            IndexedList<ArrayList<Node>> yRow) {
            // Positive when y has more positions, which sorts x after y; counts 3 and 5 give 2, so
            // the 5-position row comes first.
            return yRow.getCount() - xRow.getCount();
        }

        @Override
        public final int compare(Object b, Object a) {
            return compareRowCounts((IndexedList<ArrayList<Node>>) b,
                    (IndexedList<ArrayList<Node>>) a);
        }
    }
}
