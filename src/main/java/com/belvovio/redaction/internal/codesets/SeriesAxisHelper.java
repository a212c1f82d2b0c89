/*
 * Base for helpers that lay chart series over worksheet ranges. Subclasses may override the before
 * and after hooks, which do nothing here, and reuse the shared tools: resizing value and point
 * lists to a target count, testing whether a cell holds a number, locating the first numeric
 * column or row across a set of ranges, and filling one point per range column through a
 * CellVisitor callback.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.redaction.internal.c.a.s.internal.runtime.TypeUtil;
import com.belvovio.redaction.internal.c.a.s.ms.System.Decimal;
import com.belvovio.redaction.internal.c.a.s.ms.System.Delegate;
import com.belvovio.redaction.internal.c.a.s.ms.System.Strings;

abstract class SeriesAxisHelper {
    abstract static class CellVisitor extends Delegate {
        public abstract void visitCell(CellValue cell, DataPoint point);
    }

    /**
     * Empty default hook for subclasses.
     */
    void applyBefore(List<DataRange> ranges, ContextFrame context) {
    }

    void applyAfter(List<DataRange> ranges, ContextFrame context) {
    }

    /**
     * Trims from the end, then pads; each new entry copies the type of the current last entry, so
     * the list stays uniform.
     */
    protected final void resizeListRows(int count, IValues list) {
        while (list.size() > count) {
            list.removeAt(list.size() - 1);
        }

        while (list.size() < count) {
            // An empty list has no last entry to copy, so the type comes from the list's template,
            // which needs the list to be a CellValues.
            if (list.size() == 0) {
                list.addOfType(((CellValues) list).getTemplate().getType());
            } else {
                list.addOfType(list.getItem(list.size() - 1).getType());
            }
        }
    }

    /**
     * Same trimming and padding as resizeListRows, but new points are plain addPoint calls through
     * a WritableList cast.
     */
    protected static void resizeNodeList(int count, NodeList2 list) {
        while (list.getPoints().size() > count) {
            list.getPoints().removeAt(list.getPoints().size() - 1);
        }

        while (list.getPoints().size() < count) {
            ((WritableList) (list.getPoints())).addPoint();
        }
    }

    /**
     * Null cells and null values count as non-numeric, and so does anything outside the seven
     * boxed number types listed, such as strings or booleans.
     */
    protected static boolean isNumericValue(CellValue cell) {
        if (cell == null) return false;

        Object value = cell.getValue();
        if (value == null) return false;

        if (TypeUtil.isInstance(value, Byte.class)
                || TypeUtil.isInstance(value, Integer.class)
                || TypeUtil.isInstance(value, Short.class)
                || TypeUtil.isInstance(value, Long.class)
                || TypeUtil.isInstance(value, Decimal.class)
                || TypeUtil.isInstance(value, Double.class)
                || TypeUtil.isInstance(value, Float.class)) return true;

        return false;
    }

    /**
     * Walks ranges from last to first and rows bottom-up; in each row only the leftmost numeric
     * cell is taken, because the break leaves the column loop, and the smallest such column over
     * all ranges is returned. Example: numbers at columns 2 and 4 in one row and at 3 in another
     * give 2. Throws InvalidOperationException when no cell anywhere is numeric.
     */
    protected final int findFirstNumericColumn(List<DataRange> ranges, SheetData sheet) {
        boolean numericFound = false;
        int firstNumericCol = Integer.MAX_VALUE;
        for (int i = ranges.size() - 1; i >= 0; i--) {
            for (int r = ranges.get(i).getLastRow(); r >= ranges.get(i).getFirstRow(); r--) {
                for (int c = ranges.get(i).getFirstColumn(); c <= ranges.get(i).getLastColumn(); c++) {
                    CellValue cell = sheet.getCell(ranges.get(i).getSheet(), c, r);

                    if (isNumericValue(cell)) {
                        if (!numericFound) numericFound = true;
                        if (c < firstNumericCol) firstNumericCol = c;
                        break;
                    }
                }
            }
        }

        if (!numericFound) {
            throw new InvalidOperationException("Numeric data not found");
        }
        return firstNumericCol;
    }

    /**
     * Searches each column top-down only above the best row found so far, and skips whole ranges
     * starting at or below it, so work shrinks as the minimum drops. Example: column B numeric at
     * row 5 sets 5, then column C scans rows only up to 4. Throws when nothing numeric is found.
     */
    protected final int findFirstNumericRow(List<DataRange> ranges, SheetData sheet) {
        int firstNumericRow = Integer.MAX_VALUE;
        for (int i = 0; i < ranges.size(); i++) {
            DataRange range = ranges.get(i);
            if (range.getFirstRow() < firstNumericRow) {
                for (int c = range.getFirstColumn(); c <= range.getLastColumn(); c++) {
                    for (int r = range.getFirstRow(); r <= range.getLastRow() && r < firstNumericRow; r++) {
                        CellValue cell = sheet.getCell(ranges.get(i).getSheet(), c, r);

                        if (isNumericValue(cell)) {
                            firstNumericRow = r;
                            break;
                        }
                    }
                }
            }
        }

        if (firstNumericRow == Integer.MAX_VALUE) {
            throw new InvalidOperationException("Numeric data not found");
        }

        return firstNumericRow;
    }

    /**
     * Resizes the point list to the range's column count and visits the cell on the range's first
     * row in each column, pairing it with the point at the same position. A range with no columns
     * leaves the list untouched; false is returned in every case.
     */
    static boolean fillCells(SheetData sheet, NodeList2 list, DataRange dataRange, CellVisitor visitor) {
        if (dataRange.getColumnCount() > 0) {
            resizeNodeList(dataRange.getColumnCount(), list);
            WritableList dataPoints = (WritableList) list.getPoints();

            int pointIdx = 0;
            for (int c = dataRange.getFirstColumn(); c <= dataRange.getLastColumn(); c++) {
                DataPoint point = dataPoints.getPoint(pointIdx);
                CellValue src = sheet.getCell(dataRange.getSheet(), c, dataRange.getFirstRow());
                visitor.visitCell(src, point);

                SeriesLabelFormat label = TypeUtil.asType(point.getLabel(), SeriesLabelFormat.class);
                // A label with non-empty text has that text replaced by the string form of its
                // source cell's value; empty labels stay empty.
                if (!Strings.isNullOrEmpty(label.getText())) {
                    label.setText(label.getSourceCell().getValue().toString());
                }

                pointIdx++;
            }
        }

        return false;
    }
}
