// Stand-in for the spreadsheet engine's worksheet list (0-based), over the POI workbook's sheets.
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.ss.usermodel.Sheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorksheetCollection implements Iterable<hP> {
    private final hM workbook;

    WorksheetCollection(hM workbook) {
        this.workbook = workbook;
    }

    @Override
    public Iterator<hP> iterator() {
        List<hP> sheets = new ArrayList<>();
        for (Sheet sheet : workbook.workbook) {
            sheets.add(new hP(workbook, sheet));
        }
        return sheets.iterator();
    }

    public int getCount() {
        return workbook.workbook.getNumberOfSheets();
    }

    public hP gF(int index) {
        return new hP(workbook, workbook.workbook.getSheetAt(index));
    }

    /** Removes the worksheet with the given name. */
    public void bX(String name) {
        workbook.workbook.removeSheetAt(workbook.workbook.getSheetIndex(name));
    }
}
