// Stand-in for the spreadsheet engine's cell comment, over a POI comment. Row and column are
// 0-based, as POI's (only CommentCollection.removeAt reads them back).
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.RichTextString;

import java.util.Objects;

public class CellComment {
    private final SpreadsheetWorkbook workbook;
    private final Comment comment;

    CellComment(SpreadsheetWorkbook workbook, Comment comment) {
        this.workbook = workbook;
        this.comment = comment;
    }

    public String getNote() {
        RichTextString text = comment.getString();
        return text == null ? null : text.getString();
    }

    public void setNote(String note) {
        if (!Objects.equals(note, getNote())) {
            comment.setString(workbook.workbook.getCreationHelper().createRichTextString(note));
        }
    }

    public int getRow() {
        return comment.getRow();
    }

    public int getColumn() {
        return comment.getColumn();
    }
}
