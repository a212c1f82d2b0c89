// Stand-in for the spreadsheet engine's worksheet, over a POI sheet.
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Sheet;

import java.util.ArrayList;
import java.util.List;

public class Worksheet {
    final SpreadsheetWorkbook workbook;
    final Sheet sheet;

    Worksheet(SpreadsheetWorkbook workbook, Sheet sheet) {
        this.workbook = workbook;
        this.sheet = sheet;
    }

    public String getName() {
        return sheet.getSheetName();
    }

    /** The cells, for searching. */
    public Cells getCells() {
        return new Cells(this);
    }

    /** The hyperlinks; a copy, so links may be changed while it is walked. */
    public List<CellHyperlink> getHyperlinks() {
        List<CellHyperlink> links = new ArrayList<>();
        for (Hyperlink link : sheet.getHyperlinkList()) {
            links.add(new CellHyperlink(this, link));
        }
        return links;
    }

    /** The cell comments. */
    public CommentCollection getComments() {
        return new CommentCollection(this);
    }

    public PageSetup getPageSetup() {
        return new PageSetup(sheet);
    }
}
