/*
 * Recalculates a table's fixed-layout grid and stores the result on the table's properties.
 * updateFixedGrid first screens the table with isGridCalculable and hasUnsupportedGrid, which call
 * zzXTZ or set zzWE7(1) on its zzZJ4 for cases the calculation does not support. It then builds an
 * updater from the rows and the starting grid widths and runs calculateGrid. calculateGrid repeats
 * layout passes through runLayout under a zzZ4X state until that state reports no further pass,
 * then writes the zzZJ4 produced by the state back to the table.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.zzWk4;
import com.belvovio.redaction.internal.chart.axis.internal.zzXvK;
import com.belvovio.redaction.internal.chart.axis.internal.zzXx;
import com.belvovio.redaction.internal.chart.axis.internal.zzYAz;
import com.belvovio.redaction.internal.chart.axis.internal.zzZLc;

import java.util.ArrayList;
import java.util.Iterator;

final class TableGridUpdater {
    private ArrayList<zzYzK> rows;
    private zzYAz grid;
    /**
     * Taken from the document's zzmC option and passed both to the grid state and to each layout
     * pass.
     */
    private boolean autofitToFirstCell;

    private TableGridUpdater(Table src, boolean useCustomWidths) {
        this.autofitToFirstCell = src.zzYU9().zzXPh().zzmC.getAutofitToFirstFixedWidthCell();
        this.rows = new ArrayList<zzYzK>();
        for (Row r : src.getRows()) {
            zzYzK rd;
            // A row whose zzYzK yields an empty zzXQL is left out of rows.
            if ((rd = new zzYzK(r, useCustomWidths)).zzXQL().size() > 0) {
                zzXvK.zzls(this.rows, rd);
            }
        }
        this.rows.size();
        zzYAz result = new zzYAz();
        // With custom widths the starting grid comes from the zzXZ1 of attribute 5107; otherwise
        // it comes from zzZNi of the existing zzZJ4. If the source is missing, the grid stays
        // empty.
        if (useCustomWidths) {
            zzYXP cw;
            if ((cw = (zzYXP) src.zzY0s().zzXcr(5107)) != null) {
                result.zzZWq(cw.zzXZ1);
            }
        } else {
            zzZJ4 ri;
            if ((ri = src.zzY0s().zzWy5()) != null) {
                if (ri.zzXVC() != 2) {
                    src.getAllowAutoFit();
                }
                result.zzZWq(ri.zzZNi());
            }
        }
        this.grid = result;
    }
    
static void updateFixedGrid(Table table, boolean useCustomWidths) {
        // A table without rows is left alone.
        if (table.getFirstRow() == null) {
            return;
        }
        zzZJ4 gri = table.zzY0s().zzWy5();
        // When the grid cannot be calculated, a zzZJ4 is created if it is missing and given
        // zzWE7(1), the same marking updateGrid applies.
        if (!TableGridUpdater.isGridCalculable(table)) {
            zzWk4.zzZWq("Condition unsupported by grid calculation found for table {0} in {1}.", table, table.getParentNode());
            if (gri == null) {
                gri = new zzZJ4();
                table.zzY0s().zzZWq(gri);
            }
            gri.zzWE7(1);
            return;
        }
        // Nothing is done when the first row allows autofit.
        if (table.getFirstRow().zzY0s().getAllowAutoFit()) {
            return;
        }
        if (gri != null) {
            boolean grid;
            // An existing grid is recalculated only when its zzXVC is 2.
            if (!(grid = gri.zzXVC() == 2)) {
                // Not applied grid is not re-calculated.
                table.zzXTZ();
                return;
            }
            boolean feature;
            if ((feature = !table.getAllowAutoFit() && table.zzWx7()) && !useCustomWidths) {
                // Existing grid is not re-calculated for a table in text box.
                table.zzXTZ();
                return;
            }
        }
        zzWk4.zzZWq("Updating fixed layout grid for {0} in {1}.", table, table.getParentNode());
        TableGridUpdater gridUpdater = new TableGridUpdater(table, useCustomWidths);
        gridUpdater.calculateGrid(table);
    }
    
static void updateGrid(Table table) {
        TableGridUpdater.setFixedLayout(table, 1);
    }
    
/**
 * src is not read; the method makes sure a zzZJ4 exists and calls zzWE7(1) on it.
 */
private static void setFixedLayout(Table table, int src) {
        if (table.zzY0s().zzWy5() == null) {
            table.zzY0s().zzZWq(new zzZJ4());
        }
        table.zzY0s().zzWy5().zzWE7(1);
    }
    
/**
 * Checks run in order and the first failure returns false: the table must belong to a Document,
 * its width must be determined, a non-autofit table with zzWOq needs an ancestor table whose grid
 * has zzXVC 2, the zzXUj option may not be combined with autofit, the table needs at least one
 * cell, it may have no revisions, and its grid must be supported. Every failure except the missing
 * Document and the no-cells case calls zzXTZ.
 */
private static boolean isGridCalculable(Table table) {
        Document doc;
        if ((doc = zzZLc.zzls(table.getDocument(), Document.class)) == null) {
            return false;
        }
        if (!hasDeterminedWidth(table)) {
            // Table container width calculation is not implemented.
            table.zzXTZ();
            return false;
        }
        zzZJ4 gri;
        if (!table.getAllowAutoFit() && table.zzWOq()
                && ((gri = ((Table) table.getAncestor(5)).zzY0s().zzWy5()) == null || gri.zzXVC() != 2)) {
            // Nested table container grid is not calculated.
            table.zzXTZ();
            return false;
        }
        if (doc.zzXPh().zzXUj && table.getAllowAutoFit()) {
            // Fall-back on unspecified MS Word version condition.
            table.zzXTZ();
            return false;
        }
        if (!hasCells(table)) {
            return false;
        }
        if (hasRevisions2(table)) {
            // Grid is not re-calculated for tables with revisions.
            table.zzXTZ();
            return false;
        }
        return !hasUnsupportedGrid(table);
    }
    
/**
 * True when the table's own properties have revisions, when zzWS3 holds, or when any cell's zzm7
 * properties have revisions; the scan stops at the first such cell.
 */
private static boolean hasRevisions2(Table table) {
        boolean result;
        if (table.zzY0s().hasRevisions() || table.zzWS3()) {
            result = true;
        }
        else {
            final Iterator<Row> iterator = table.getRows().iterator();
            while (iterator.hasNext()) {
                final Iterator<Cell> iterator2 = iterator.next().getCells().iterator();
                while (iterator2.hasNext()) {
                    if (iterator2.next().zzm7().hasRevisions()) {
                        result = true;
                        return result;
                    }
                }
            }
            result = false;
        }
        return result;
    }
    
private static boolean hasCells(Table table) {
        boolean result = false;
        final Iterator<Row> iterator = table.getRows().iterator();
        // The loop stops at the first row that has a cell, so a table with no rows, or with only
        // empty rows, gives false.
        while (iterator.hasNext() && !(result = iterator.next().getCells().iterator().hasNext())) {}
        return result;
    }
    
private static boolean hasUnsupportedGrid(Table table) {
        Row firstRow;
        boolean result;
        if ((firstRow = table.getFirstRow()) == null) {
            result = false;
        }
        else {
            TableStyle tableStyle;
            // applyStyle starts true only for a TableStyle with fit text, and any cell with fit
            // text also sets it.
            boolean applyStyle = (tableStyle = zzZLc.zzls(table.getStyle(), TableStyle.class)) != null && tableStyle.zzm7().getFitText();
            // Every row must match the first row's zzXNr flag and zzW1A value, and the first
            // mismatch aborts.
            boolean hasRowMerging = firstRow.zzXNr();
            int cellSpacingValue = firstRow.zzW1A();
            final Iterator<Row> iterator = table.getRows().iterator();
            while (iterator.hasNext()) {
                final Row next = iterator.next();
                // A row with 64 or more cells aborts the calculation; 63 cells pass and 64 fail.
                if (next.getCells().getCount() >= 64) {
                    zzWk4.zzZWq("Row cell count exceeds the number supported by MS Word ({0}).", 64);
                    table.zzXTZ();
                    result = true;
                    return result;
                }
                if (hasRowMerging != next.zzXNr() || cellSpacingValue != next.zzW1A()) {
                    // Different cell spacing settings within a table are not supported.
                    table.zzXTZ();
                    result = true;
                    return result;
                }
                final Iterator<Cell> iterator2 = next.getCells().iterator();
                // merging holds the last cell in this row with horizontal merge 1 and is cleared
                // by merge 0. A cell whose zzZjB is 0 or less is accepted only when its horizontal
                // merge is 2 and such a cell came before it in the same row.
                Object merging = null;
                while (iterator2.hasNext()) {
                    final Cell next2 = iterator2.next();
                    zzYmv cf;
                    if ((cf = next2.zzm7()).zzZjB() <= 0 && (cf.getHorizontalMerge() != 2 || merging == null)) {
                        zzWk4.zzZWq("A not merged cell with grid span 0: {0} encountered. Grid calculation aborted.", next2);
                        table.zzXTZ();
                        result = true;
                        return result;
                    }
                    switch (cf.getHorizontalMerge()) {
                        case 1: {
                            merging = next2;
                            break;
                        }
                        case 0: {
                            merging = null;
                            break;
                        }
                    }
                    if (cf.getFitText()) {
                        applyStyle = true;
                    }
                }
            }
            // Fit text aborts the calculation only when the first row's zzXNr flag is also set.
            if (hasRowMerging && applyStyle) {
                // A cell with fit text option set encountered. Grid calculation aborted.
                table.zzXTZ();
                result = true;
            }
            else {
                result = false;
            }
        }
        return result;
    }
    
private void calculateGrid(Table table) {
        table.getFirstRow().zzY0s().getAllowAutoFit();
        boolean hasHiddenMarkup = zzY5i.zzZyj(table);
        // Stays -1 unless the table allows cell spacing, in which case it takes the first row's
        // zzW1A.
        int cellSpacing = -1;
        if (table.getAllowCellSpacing()) {
            cellSpacing = table.getFirstRow().zzW1A();
        }
        final zzZ4X gridCalculationState = new zzZ4X(this.grid, this.rows, cellSpacing, false, this.autofitToFirstCell, hasHiddenMarkup);
        boolean b = false;
        // After zzWWF, the inner loop runs layouts on zzYvu's rows until one returns true or zzWMe
        // returns false. b never resets, so once any layout has returned true, each later pass
        // runs exactly one layout.
        while (gridCalculationState.zzYvq()) {
            gridCalculationState.zzWWF();
            while (!(b |= this.runLayout(table, gridCalculationState.zzYvu())) && gridCalculationState.zzWMe()) {}
        }
        // The flag passed to zzY4S is true only when zzWEd is false and no layout returned true;
        // the result replaces the table's grid info.
        final zzZJ4 gridResultInfo = gridCalculationState.zzY4S(table, !gridCalculationState.zzWEd() && !b);
        table.zzY0s().zzZWq(gridResultInfo);
    }
    
private boolean runLayout(Table table, zzZ4b rows) {
        boolean b = false;
        int mMLPartDistance = zzY5i.zzls(table, zzY5i.zzYAs(table));
        int wFY = zzZLc.zzWFY(table.getLeftIndent());
        int w1A = table.getFirstRow().zzW1A();
        int n = 0;
        // n stays 0 unless the zzYfg option is off and zzWOq is false; then it is the larger of
        // zzrk of the first cell and zzXx.zzYHH of that cell's zzYAs with 2.
        if (!table.getDocument().zzXPh().zzmC.zzYfg() && !table.zzWOq()) {
            Cell cell = table.getFirstRow().getFirstCell();
            int halfWidth = zzXx.zzYHH(zzY5i.zzYAs(cell), 2);
            n = Math.max(zzY5i.zzrk(cell), halfWidth);
        }
        zzWWH gls = new zzWWH(rows, this.autofitToFirstCell, mMLPartDistance, n, table.getPreferredWidth(), wFY, w1A);
        gls.zzYLQ();
        b = gls.zzWwJ();
        return b;
    }
    
/**
 * A node type of 19 from zzXp7 gives false. For autofit tables or a preferred width with zzWRA,
 * the result is false only when findContainingParagraph finds a paragraph, the zzXp7 node type is
 * not 7, and that paragraph is empty; every other case gives true.
 */
static boolean hasDeterminedWidth(Table table) {
        boolean result = true;
        int nodeType = table.zzXp7().getNodeType();
        if (nodeType == 19) {
            result = false;
        }
        else if (table.getAllowAutoFit() || table.getPreferredWidth().zzWRA()) {
            Paragraph container;
            result = !((container = findContainingParagraph(table)) != null && nodeType != 7 && isParagraphEmpty(container));
        }
        return result;
    }
    
private static Paragraph findContainingParagraph(Table table) {
        Node tmpNode = table;
        // Steps down while the node is type 5 and zzRB holds, moving to zzYGt of its first row's
        // first cell. The node is returned only if it ends as type 8, so a start node that fails
        // the loop and is not type 8 gives null.
        while (tmpNode != null && tmpNode.getNodeType() == 5 && ((Table)tmpNode).zzRB()) {
            tmpNode = ((Table)tmpNode).getFirstRow().getFirstCell().zzYGt();
        }
        Paragraph r;
        if (tmpNode != null && tmpNode.getNodeType() == 8) {
            r = (Paragraph)tmpNode;
        }
        else {
            r = null;
        }
        return r;
    }
    
private static boolean isParagraphEmpty(Paragraph paragraph) {
        return paragraph.zzZer(1).zzZtz();
    }
}
