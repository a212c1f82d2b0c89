// Stand-in for the spreadsheet engine's worksheet list (0-based), over the POI workbook's sheets.
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.ss.usermodel.Sheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorksheetCollection implements Iterable<Worksheet> {
    private final SpreadsheetWorkbook workbook;

    WorksheetCollection(SpreadsheetWorkbook workbook) {
        this.workbook = workbook;
    }

    @Override
    public Iterator<Worksheet> iterator() {
        List<Worksheet> sheets = new ArrayList<>();
        for (Sheet sheet : workbook.workbook) {
            sheets.add(new Worksheet(workbook, sheet));
        }
        return sheets.iterator();
    }

    public int getCount() {
        return workbook.workbook.getNumberOfSheets();
    }

    public Worksheet get(int index) {
        return new Worksheet(workbook, workbook.workbook.getSheetAt(index));
    }

    /** Removes the worksheet with the given name. */
    public void remove(String name) {
        workbook.workbook.removeSheetAt(workbook.workbook.getSheetIndex(name));
    }
}
