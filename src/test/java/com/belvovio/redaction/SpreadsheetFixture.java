/*
 * Static helpers for the spreadsheet tests. They build sheets from arrays of text, write workbooks
 * to a file or to bytes, save a Redactor in its own format and inspect the result. write and bytes
 * both close the workbook they are given, so it must not be used after either call.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.options.SaveOptions;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Makes the workbooks the spreadsheet tests open (POI) and reads back what a Redactor saves.
 */
final class SpreadsheetFixture {
    private SpreadsheetFixture() {
    }

    /** Fills the sheet's rows with the given texts, row by row from A1. */
    static Sheet sheet(Workbook workbook, String name, String[]... rows) {
        Sheet sheet = workbook.createSheet(name);
        // Row r becomes sheet row r and column c becomes cell c, so rows[1][1] lands in B2. Rows
        // may differ in length, and each gets only its own cells.
        for (int r = 0; r < rows.length; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < rows[r].length; c++) {
                row.createCell(c).setCellValue(rows[r][c]);
            }
        }
        return sheet;
    }

    /**
     * Writes to dir/name, replacing any file already there, then closes the workbook and returns
     * the path for a Redactor to open.
     */
    static Path write(Path dir, String name, Workbook workbook) throws Exception {
        Path file = dir.resolve(name);
        try (OutputStream out = Files.newOutputStream(file)) {
            workbook.write(out);
        }
        workbook.close();
        return file;
    }

    static byte[] bytes(Workbook workbook) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        workbook.close();
        return out.toByteArray();
    }

    /** Saves in the original format. */
    static byte[] saved(Redactor redactor) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        redactor.save(out, new SaveOptions(false, null));
        return out.toByteArray();
    }

    /** Saves in the original format and opens the result with POI. */
    static Workbook savedWorkbook(Redactor redactor) throws Exception {
        return WorkbookFactory.create(new ByteArrayInputStream(saved(redactor)));
    }

    static boolean hasColour(BufferedImage image, Color colour) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Masking with 0xFFFFFF compares only the RGB channels. Only an exact match
                // counts, so a near colour, such as one shifted by JPEG compression, does not.
                if ((image.getRGB(x, y) & 0xFFFFFF) == (colour.getRGB() & 0xFFFFFF)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null for a missing cell, but throws if the sheet or the row is missing.
     * getStringCellValue also throws on a numeric cell.
     */
    static String text(Workbook workbook, String sheet, int row, int column) {
        Cell cell = workbook.getSheet(sheet).getRow(row).getCell(column);
        return cell == null ? null : cell.getStringCellValue();
    }
}
