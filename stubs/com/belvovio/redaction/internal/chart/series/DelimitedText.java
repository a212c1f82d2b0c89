// Helper of the spreadsheet engine stand-in: reads comma- or tab-separated text into a one-sheet
// workbook and writes the first sheet back. Fields may be quoted with '"' (a doubled quote inside
// stands for one); values stay text. UTF-8; a leading byte order mark and the line break of the
// first line are kept for writing.
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class DelimitedText {
    private static final String BOM = "\uFEFF";

    private final char delimiter;
    private boolean bom;
    private String lineBreak = "\r\n";

    DelimitedText(char delimiter) {
        this.delimiter = delimiter;
    }

    Workbook read(InputStream stream) throws IOException {
        String text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        XSSFWorkbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet("Sheet1");
        bom = text.startsWith(BOM);
        if (bom) {
            text = text.substring(1);
        }
        int firstBreak = text.indexOf('\n');
        if (firstBreak >= 0) {
            lineBreak = firstBreak > 0 && text.charAt(firstBreak - 1) == '\r' ? "\r\n" : "\n";
        }

        StringBuilder field = new StringBuilder();
        int rowIndex = 0;
        int column = 0;
        boolean quoted = false;
        boolean rowHasContent = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
                rowHasContent = true;
            } else if (c == delimiter) {
                setCell(sheet, rowIndex, column++, field);
                rowHasContent = true;
            } else if (c == '\r' || c == '\n') {
                if (rowHasContent || field.length() > 0) {
                    setCell(sheet, rowIndex, column, field);
                }
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                rowIndex++;
                column = 0;
                rowHasContent = false;
            } else {
                field.append(c);
            }
        }
        if (rowHasContent || field.length() > 0) {
            setCell(sheet, rowIndex, column, field);
        }
        return workbook;
    }

    private static void setCell(Sheet sheet, int rowIndex, int column, StringBuilder field) {
        if (field.length() > 0) {
            Row row = sheet.getRow(rowIndex);
            if (row == null) {
                row = sheet.createRow(rowIndex);
            }
            row.createCell(column).setCellValue(field.toString());
        }
        field.setLength(0);
    }

    void write(Workbook workbook, OutputStream stream) throws IOException {
        StringBuilder text = new StringBuilder(bom ? BOM : "");
        DataFormatter formatter = new DataFormatter();
        formatter.setUseCachedValuesForFormulaCells(true);
        if (workbook.getNumberOfSheets() > 0) {
            Sheet sheet = workbook.getSheetAt(0);
            for (int r = 0; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
                    if (c > 0) {
                        text.append(delimiter);
                    }
                    Cell cell = row.getCell(c);
                    text.append(quote(cell == null ? "" : formatter.formatCellValue(cell)));
                }
                text.append(lineBreak);
            }
        }
        stream.write(text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private String quote(String value) {
        if (value.indexOf(delimiter) < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0) {
            return value;
        }
        return '"' + value.replace("\"", "\"\"") + '"';
    }
}
