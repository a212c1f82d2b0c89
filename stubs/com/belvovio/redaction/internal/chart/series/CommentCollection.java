// Stand-in for the spreadsheet engine's comment collection of a worksheet, over POI's cell
// comments.
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentCollection implements Iterable<CellComment> {
    private final Worksheet worksheet;

    CommentCollection(Worksheet worksheet) {
        this.worksheet = worksheet;
    }

    @Override
    public Iterator<CellComment> iterator() {
        List<CellComment> comments = new ArrayList<>();
        for (Comment comment : worksheet.sheet.getCellComments().values()) {
            comments.add(new CellComment(worksheet.workbook, comment));
        }
        return comments.iterator();
    }

    /**
     * Removes the comment of the cell at row, column (0-based). POI removes comments through
     * the cell, so a cell (and row) made for that is taken away again.
     */
    public void removeAt(int rowIndex, int column) {
        Sheet sheet = worksheet.sheet;
        Row row = sheet.getRow(rowIndex);
        boolean newRow = row == null;
        if (newRow) {
            row = sheet.createRow(rowIndex);
        }
        Cell cell = row.getCell(column);
        boolean newCell = cell == null;
        if (newCell) {
            cell = row.createCell(column);
        }
        cell.removeCellComment();
        if (newCell) {
            row.removeCell(cell);
        }
        if (newRow) {
            sheet.removeRow(row);
        }
    }
}
