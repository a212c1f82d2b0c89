// Stand-in for the spreadsheet engine's cell collection of a worksheet: the find used by the
// handler, row by row from the cell after the previous hit.
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Cells {
    private final Worksheet worksheet;

    Cells(Worksheet worksheet) {
        this.worksheet = worksheet;
    }

    /**
     * The next cell after {@code after} (from the start when null) whose value text (look-in 1)
     * or formula (look-in 4) matches, or null.
     */
    public SpreadsheetCell find(String pattern, SpreadsheetCell after, FindOptions options) {
        Pattern expression = Pattern.compile(options.regex ? pattern : Pattern.quote(pattern),
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Sheet sheet = worksheet.sheet;
        int firstRow = after == null ? 0 : after.cell.getRowIndex();
        for (int r = firstRow; r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            if (row == null) {
                continue;
            }
            for (Cell cell : row) {
                if (after != null && r == firstRow && cell.getColumnIndex() <= after.cell.getColumnIndex()) {
                    continue;
                }
                String text = options.lookIn == 4
                        ? (cell.getCellType() == CellType.FORMULA ? cell.getCellFormula() : null)
                        : worksheet.workbook.formatter.formatCellValue(cell);
                if (text != null) {
                    Matcher matcher = expression.matcher(text);
                    if (options.lookAt == 0 ? matcher.find() : matcher.matches()) {
                        return new SpreadsheetCell(worksheet.workbook, cell);
                    }
                }
            }
        }
        return null;
    }
}
