// Helper of the spreadsheet engine stand-in: format detection, loading and saving over Apache POI.
// Format codes are the engine's: load 1 CSV, 5 XLS, 6 XLSX, 7 XLSM, 8 XLTX, 9 XLTM, 11 TAB, 14 ODS,
// 16 XLSB, 55 OTS, 56 Numbers, 255 unknown; save 13 PDF, 31 OTS.
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.exceptions.DocumentFormatException;
import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class WorkbookFormats {
    static final int UNKNOWN = 255;

    private WorkbookFormats() {
    }

    /**
     * Finds the format from the content. An encrypted OOXML package is looked into only with the
     * right password; without it the format stays unknown and the handler falls back to the
     * extension. Delimited text is never recognised here.
     */
    static int detect(InputStream stream, String password) throws IOException {
        byte[] content = stream.readAllBytes();
        FileMagic magic = FileMagic.valueOf(content);
        if (magic == FileMagic.OLE2) {
            return detectOle2(content, password);
        }
        if (magic == FileMagic.OOXML) {
            return detectZip(content);
        }
        return UNKNOWN;
    }

    private static int detectOle2(byte[] content, String password) throws IOException {
        try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(content))) {
            DirectoryNode root = fs.getRoot();
            if (root.hasEntryCaseInsensitive("Workbook") || root.hasEntryCaseInsensitive("Book")) {
                return 5;
            }
            if (root.hasEntryCaseInsensitive("EncryptionInfo") && password != null) {
                Decryptor decryptor = new EncryptionInfo(fs).getDecryptor();
                try {
                    if (decryptor.verifyPassword(password)) {
                        return detectZip(decryptor.getDataStream(fs).readAllBytes());
                    }
                } catch (java.security.GeneralSecurityException e) {
                    return UNKNOWN;
                }
            }
            return UNKNOWN;
        }
    }

    private static int detectZip(byte[] content) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                if (name.equals("[Content_Types].xml")) {
                    String types = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                    if (types.contains("application/vnd.ms-excel.template.macroEnabled.main+xml")) return 9;
                    if (types.contains("application/vnd.ms-excel.sheet.macroEnabled.main+xml")) return 7;
                    if (types.contains("spreadsheetml.template.main+xml")) return 8;
                    if (types.contains("spreadsheetml.sheet.main+xml")) return 6;
                    if (types.contains("application/vnd.ms-excel.sheet.binary.macroEnabled.main")) return 16;
                    return UNKNOWN;
                }
                if (name.equals("mimetype")) {
                    String mime = new String(zip.readAllBytes(), StandardCharsets.US_ASCII).trim();
                    if (mime.equals("application/vnd.oasis.opendocument.spreadsheet")) return 14;
                    if (mime.equals("application/vnd.oasis.opendocument.spreadsheet-template")) return 55;
                    return UNKNOWN;
                }
                if (name.equals("Index/Document.iwa")) {
                    return 56;
                }
            }
        }
        return UNKNOWN;
    }

    /** The reader and writer of a delimited text format, null for the other formats. */
    static DelimitedText delimitedText(int format) {
        return format == 1 ? new DelimitedText(',') : format == 11 ? new DelimitedText('\t') : null;
    }

    /**
     * Opens the workbook for a load format other than delimited text. A missing or wrong password raises
     * SpreadsheetException "Invalid password"; any other failure to read raises SpreadsheetException
     * with the reason.
     */
    static Workbook load(InputStream stream, int loadFormat, String password) throws Exception {
        switch (loadFormat) {
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                try {
                    return WorkbookFactory.create(stream, password);
                } catch (EncryptedDocumentException e) {
                    throw new SpreadsheetException("Invalid password: " + e.getMessage(), e);
                } catch (IOException | RuntimeException e) {
                    throw new SpreadsheetException("The file could not be read as a workbook: " + e.getMessage(), e);
                }
            case 16:
                return BinaryWorkbookReader.read(stream);
            default:
                throw new DocumentFormatException(unsupported(loadFormat));
        }
    }

    /** Writes the workbook in a save format; 13 (PDF) is the rendered pages. */
    static void save(SpreadsheetWorkbook workbook, OutputStream stream, int saveFormat) throws Exception {
        switch (saveFormat) {
            case 1:
            case 11:
                workbook.delimitedText.write(workbook.workbook, stream);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                WorkbookWriter.write(workbook, stream);
                break;
            case 13:
                SheetPages.writePdf(workbook, stream);
                break;
            default:
                throw new DocumentFormatException(unsupported(saveFormat));
        }
    }

    /**
     * In this stub, OpenDocument spreadsheets (.ods, .ots) cannot be loaded or saved, and binary
     * workbooks (.xlsb) cannot be saved; each case throws a DocumentFormatException whose message
     * names the format. The engine it imitates loads and saves OpenDocument spreadsheets and saves
     * .xlsb, so those files take a different path there.
     */
    private static String unsupported(int format) {
        switch (format) {
            case 14:
            case 55:
            case 31:
                return "OpenDocument spreadsheets (.ods, .ots) are not supported";
            case 16:
                return "Saving binary workbooks (.xlsb) is not supported";
            case 56:
                return "Numbers spreadsheets (.numbers) are not supported";
            default:
                return "This spreadsheet format is not supported";
        }
    }
}
