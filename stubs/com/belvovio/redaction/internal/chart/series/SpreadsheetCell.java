// Stand-in for the spreadsheet engine's cell, over a POI cell. Columns are 1-based here, as the
// handler's column index (SpreadsheetDocument.replaceInColumn) is.
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.RichTextString;

public class SpreadsheetCell {
    final SpreadsheetWorkbook workbook;
    final Cell cell;

    SpreadsheetCell(SpreadsheetWorkbook workbook, Cell cell) {
        this.workbook = workbook;
        this.cell = cell;
    }

    public int getColumn() {
        return cell.getColumnIndex() + 1;
    }

    /** The value as displayed (number format applied; formulas give their stored result). */
    public String getStringValue() {
        return workbook.formatter.formatCellValue(cell);
    }

    /**
     * Puts text in the cell; a formula is replaced by the text. Text equal to the displayed value
     * leaves the cell as it is.
     */
    public void setValue(String value) {
        if (value.equals(getStringValue())) {
            return;
        }
        if (cell.getCellType() == CellType.FORMULA) {
            // not removeFormula: HSSF then keeps a number record under a text cell
            cell.setBlank();
        }
        cell.setCellValue(value);
    }

    /** The formula (look-in 4), or the displayed value of a cell without one. */
    public String getFormula() {
        return cell.getCellType() == CellType.FORMULA ? cell.getCellFormula() : getStringValue();
    }

    /**
     * Sets the formula. Its stored result is emptied and recalculated, so no result of the old
     * formula stays in the file.
     */
    public void setFormula(String formula) {
        if (cell.getCellType() == CellType.FORMULA && formula.equals(cell.getCellFormula())) {
            return;
        }
        cell.setCellFormula(formula);
        cell.setCellValue("");
        try {
            workbook.workbook.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(cell);
        } catch (RuntimeException e) {
            // not computable here: the emptied result stays
        }
    }

    /** The characters start .. start + length - 1 of the text. */
    public CellCharacters getCharacters(int start, int length) {
        return new CellCharacters(this, start, length);
    }

    /** The whole cell, for its style. */
    public CellCharacters getStyle() {
        return new CellCharacters(this, 0, -1);
    }

    /** Colours characters of a text cell (a range past the end stops at the end). */
    void colour(int start, int length, SpreadsheetColor colour) {
        if (cell.getCellType() != CellType.STRING) {
            return;
        }
        RichTextString text = cell.getRichStringCellValue();
        int end = length < 0 ? text.length() : Math.min(start + length, text.length());
        text.applyFont(start, end, workbook.colouredFont(workbook.workbook.getFontAt(cell.getCellStyle().getFontIndex()), colour));
        cell.setCellValue(text);
    }
}
