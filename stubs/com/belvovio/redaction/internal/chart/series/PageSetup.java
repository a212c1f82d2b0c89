// Stand-in for the spreadsheet engine's page setup of a worksheet, over the POI print setup.
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.ss.usermodel.Sheet;

public class PageSetup {
    private final Sheet sheet;

    PageSetup(Sheet sheet) {
        this.sheet = sheet;
    }

    /** 0 is portrait (the default orientation), any other value landscape. */
    public void setOrientation(int orientation) {
        sheet.getPrintSetup().setLandscape(orientation != 0);
    }
}
