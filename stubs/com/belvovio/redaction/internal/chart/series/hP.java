// Stand-in for the spreadsheet engine's worksheet, over a POI sheet.
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Sheet;

import java.util.ArrayList;
import java.util.List;

public class hP {
    final hM workbook;
    final Sheet sheet;

    hP(hM workbook, Sheet sheet) {
        this.workbook = workbook;
        this.sheet = sheet;
    }

    public String getName() {
        return sheet.getSheetName();
    }

    /** The cells, for searching. */
    public Cells Nr() {
        return new Cells(this);
    }

    /** The hyperlinks; a copy, so links may be changed while it is walked. */
    public List<cA> NJ() {
        List<cA> links = new ArrayList<>();
        for (Hyperlink link : sheet.getHyperlinkList()) {
            links.add(new cA(this, link));
        }
        return links;
    }

    /** The cell comments. */
    public au NT() {
        return new au(this);
    }

    public PageSetup gJ() {
        return new PageSetup(sheet);
    }
}
