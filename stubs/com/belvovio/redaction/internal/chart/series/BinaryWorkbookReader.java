// Helper of the spreadsheet engine stand-in: reads a binary workbook (.xlsb) with POI's read-only
// XSSFB reader into an XSSF workbook holding each sheet's displayed values as text. Only the
// rendered outputs (pages, rasterized PDF) can be made from it: POI writes no .xlsb.
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.binary.XSSFBSharedStringsTable;
import org.apache.poi.xssf.binary.XSSFBSheetHandler;
import org.apache.poi.xssf.eventusermodel.XSSFBReader;
import org.apache.poi.xssf.eventusermodel.XSSFSheetXMLHandler;
import org.apache.poi.xssf.usermodel.XSSFComment;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.InputStream;

final class BinaryWorkbookReader {
    private BinaryWorkbookReader() {
    }

    static Workbook read(InputStream stream) throws Exception {
        XSSFWorkbook workbook = new XSSFWorkbook();
        try (OPCPackage pkg = OPCPackage.open(stream)) {
            XSSFBReader reader = new XSSFBReader(pkg);
            XSSFBSharedStringsTable strings = new XSSFBSharedStringsTable(pkg);
            XSSFBReader.SheetIterator sheets = (XSSFBReader.SheetIterator) reader.getSheetsData();
            while (sheets.hasNext()) {
                try (InputStream data = sheets.next()) {
                    Sheet sheet = workbook.createSheet(sheets.getSheetName());
                    new XSSFBSheetHandler(data, reader.getXSSFBStylesTable(), null, strings, new XSSFSheetXMLHandler.SheetContentsHandler() {
                        @Override
                        public void startRow(int rowNum) {
                        }

                        @Override
                        public void endRow(int rowNum) {
                        }

                        @Override
                        public void cell(String reference, String value, XSSFComment comment) {
                            if (value != null && !value.isEmpty()) {
                                CellReference at = new CellReference(reference);
                                Row row = sheet.getRow(at.getRow());
                                (row == null ? sheet.createRow(at.getRow()) : row).createCell(at.getCol()).setCellValue(value);
                            }
                        }
                    }, new DataFormatter(), false).parse();
                }
            }
        } catch (Exception e) {
            workbook.close();
            throw new SpreadsheetException("The file could not be read as a binary workbook: " + e.getMessage(), e);
        }
        return workbook;
    }
}
