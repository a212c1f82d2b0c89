/*
 * Runs Redactor on workbooks and on delimited text. Files are opened by path, by stream or as an
 * extension-less file, "secret" is replaced with "[x]", and the result is saved in its own format
 * and read back with POI. Encrypted .xlsx and .xls files are made with POI's agile encryptor and
 * the BIFF8 user password, and must open only with the right password. An OpenDocument spreadsheet
 * must be refused with a message that names its extension. A two-sheet workbook checks the page
 * data in the document info, previews in every format and a rasterized PDF with a red box.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.DocumentFormatException;
import com.belvovio.redaction.exceptions.IncorrectPasswordException;
import com.belvovio.redaction.exceptions.PasswordRequiredException;
import com.belvovio.redaction.options.LoadOptions;
import com.belvovio.redaction.options.PreviewFormats;
import com.belvovio.redaction.options.PreviewOptions;
import com.belvovio.redaction.redactions.ExactPhraseRedaction;
import com.belvovio.redaction.redactions.ReplacementOptions;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import static com.belvovio.redaction.SpreadsheetFixture.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Opening workbooks (formats, passwords) and saving them (own format, rasterized PDF, previews,
 * document info) through Redactor. Opens 14 documents (trial mode allows 25 per process).
 */
class SpreadsheetOpenSaveTest {
    @TempDir
    Path dir;

    /**
     * Each call returns new options, so no two redactions share one ReplacementOptions.
     */
    private static ReplacementOptions replacement() {
        return new ReplacementOptions("[x]");
    }

    @Test
    void opensWorkbooksFromPathStreamAndContentAndSavesThemInTheirFormat() throws Exception {
        // Both workbooks get the same Data sheet, so cell B2, holding "a secret b", is the one
        // check for all four Redactors.
        byte[] xlsx = bytes(withSecret(new XSSFWorkbook()));
        byte[] xls = bytes(withSecret(new HSSFWorkbook()));
        // xlsxStream has no name, and xlsContent is a file called "a" with no extension. Both
        // therefore depend on the content alone, which the file type asserts below confirm.
        try (Redactor xlsxPath = new Redactor(Files.write(dir.resolve("a.xlsx"), xlsx).toString());
             Redactor xlsPath = new Redactor(Files.write(dir.resolve("a.xls"), xls).toString());
             Redactor xlsxStream = new Redactor(new ByteArrayInputStream(xlsx));
             Redactor xlsContent = new Redactor(Files.write(dir.resolve("a"), xls).toString())) {
            for (Redactor redactor : new Redactor[]{xlsxPath, xlsPath, xlsxStream, xlsContent}) {
                assertEquals(RedactionStatus.Applied, redactor.apply(new ExactPhraseRedaction("secret", replacement())).getStatus());
                // Row 1, column 1 is B2. Only the matched word changes, and the text around it
                // stays.
                assertEquals("a [x] b", text(savedWorkbook(redactor), "Data", 1, 1));
            }
            assertSame(FileType.getXLSX(), xlsxStream.getDocumentInfo().getFileType());
            assertSame(FileType.getXLS(), xlsContent.getDocumentInfo().getFileType());
        }
    }

    /**
     * Adds the Data sheet, with a header row and "a secret b" in B2, and returns the same workbook
     * so it can go straight into bytes or write.
     */
    private static <W extends org.apache.poi.ss.usermodel.Workbook> W withSecret(W workbook) {
        sheet(workbook, "Data", new String[]{"name", "note"}, new String[]{"Ann", "a secret b"});
        return workbook;
    }

    @Test
    void readsAndWritesCommaAndTabSeparatedText() throws Exception {
        // The CSV has a quoted field containing a comma and doubled quotes, a blank line and CRLF
        // line endings. The tab text uses LF only.
        String csv = "name,note\r\nAnn,\"a secret, quoted \"\"b\"\"\"\r\n\r\nBob,secret\r\n";
        String tab = "name\tnote\nAnn\ta secret\n";
        try (Redactor csvRedactor = new Redactor(Files.write(dir.resolve("a.csv"), csv.getBytes(StandardCharsets.UTF_8)).toString());
             Redactor tabRedactor = new Redactor(Files.write(dir.resolve("a.tab"), tab.getBytes(StandardCharsets.UTF_8)).toString())) {
            assertEquals(RedactionStatus.Applied, csvRedactor.apply(new ExactPhraseRedaction("secret", replacement())).getStatus());
            assertEquals(RedactionStatus.Applied, tabRedactor.apply(new ExactPhraseRedaction("secret", replacement())).getStatus());
            // Only "secret" changes. The quoting, escaped quotes, blank line and line endings must
            // all come back unchanged.
            assertEquals("name,note\r\nAnn,\"a [x], quoted \"\"b\"\"\"\r\n\r\nBob,[x]\r\n", new String(saved(csvRedactor), StandardCharsets.UTF_8));
            assertEquals("name\tnote\nAnn\ta [x]\n", new String(saved(tabRedactor), StandardCharsets.UTF_8));
            assertSame(FileType.getTAB(), tabRedactor.getDocumentInfo().getFileType());
        }
    }

    @Test
    void encryptedWorkbooksNeedTheirPassword() throws Exception {
        // The plain workbook bytes are streamed through the encryptor into a POIFS container, and
        // that container is then written as the .xlsx file.
        POIFSFileSystem fs = new POIFSFileSystem();
        Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
        encryptor.confirmPassword("pw");
        // The encrypted data is written through this stream, so fs is written out only after the
        // try block has closed it.
        try (OutputStream out = encryptor.getDataStream(fs)) {
            out.write(bytes(withSecret(new XSSFWorkbook())));
        }
        Path xlsx = dir.resolve("locked.xlsx");
        try (OutputStream out = Files.newOutputStream(xlsx)) {
            fs.writeFilesystem(out);
        }
        Path xls;
        // The BIFF8 password is kept per thread, and HSSF encrypts on write while it is set. The
        // finally clears it, so later workbooks made on this thread are written unencrypted.
        Biff8EncryptionKey.setCurrentUserPassword("pw");
        try {
            xls = write(dir, "locked.xls", withSecret(new HSSFWorkbook()));
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
        // Both formats must pass the same three checks: no password, wrong password, and right
        // password with a working redaction.
        for (Path file : new Path[]{xlsx, xls}) {
            assertThrows(PasswordRequiredException.class, () -> new Redactor(file.toString()));
            assertThrows(IncorrectPasswordException.class, () -> new Redactor(file.toString(), new LoadOptions("wrong")));
            try (Redactor redactor = new Redactor(file.toString(), new LoadOptions("pw"))) {
                assertEquals(RedactionStatus.Applied, redactor.apply(new ExactPhraseRedaction("secret", replacement())).getStatus());
                assertEquals("a [x] b", text(savedWorkbook(redactor), "Data", 1, 1));
            }
        }
    }

    @Test
    void unsupportedSpreadsheetFormatsFailClearly() throws Exception {
        // The zip holds only a mimetype entry naming the OpenDocument spreadsheet type. Closing
        // the ZipOutputStream also closes that open entry.
        ByteArrayOutputStream ods = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(ods)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("mimetype"));
            zip.write("application/vnd.oasis.opendocument.spreadsheet".getBytes(StandardCharsets.US_ASCII));
        }
        Path file = Files.write(dir.resolve("a.ods"), ods.toByteArray());
        DocumentFormatException e = assertThrows(DocumentFormatException.class, () -> new Redactor(file.toString()));
        assertTrue(e.getMessage().contains(".ods"), e.getMessage());
    }

    @Test
    void rasterizesPreviewsAndDescribesPages() throws Exception {
        XSSFWorkbook workbook = new XSSFWorkbook();
        Sheet tall = workbook.createSheet("Tall");
        // With 120 rows on Tall plus the Small sheet, the asserts expect four pages. The last page
        // holds Small's "secret", which the PDF check reads at index 3.
        for (int r = 0; r < 120; r++) {
            Row row = tall.createRow(r);
            row.createCell(0).setCellValue("row " + r);
            row.createCell(1).setCellValue(r * 1.5);
        }
        sheet(workbook, "Small", new String[]{"secret"});
        try (Redactor redactor = new Redactor(write(dir, "pages.xlsx", workbook).toString())) {
            IDocumentInfo info = redactor.getDocumentInfo();
            assertEquals(4, info.getPageCount());
            // The previews with width and height of 0 below are expected to come out at this same
            // page width of 816.
            assertEquals(816, info.getPages().get(3).getWidth());
            assertEquals(1056, info.getPages().get(3).getHeight());
            assertEquals(4, info.getPages().get(3).getPageNumber());

            Map<Integer, ByteArrayOutputStream> pages = new HashMap<>();
            // One options object serves every format. Each pass changes only the format and size,
            // after clearing the page map.
            PreviewOptions options = new PreviewOptions(page -> pages.computeIfAbsent(page, p -> new ByteArrayOutputStream()));
            for (PreviewFormats format : PreviewFormats.values()) {
                pages.clear();
                options.setPreviewFormat(format);
                // A size of 0 expects the page's own width. Only BMP asks for 300 by 400 and must
                // then come out 300 wide.
                options.setWidth(format == PreviewFormats.Bmp ? 300 : 0);
                options.setHeight(format == PreviewFormats.Bmp ? 400 : 0);
                redactor.generatePreview(options);
                assertEquals(4, pages.size());
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(pages.get(4).toByteArray()));
                assertEquals(format == PreviewFormats.Bmp ? 300 : 816, image.getWidth(), format.toString());
            }

            // The status of this redaction is not asserted; the red pixel on the rendered fourth
            // page is the check.
            redactor.apply(new ExactPhraseRedaction("secret", new ReplacementOptions(Color.RED)));
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            // Saving to a stream without SaveOptions must give a PDF with one page for each of the
            // four document pages.
            redactor.save(pdf);
            try (PDDocument document = Loader.loadPDF(pdf.toByteArray())) {
                assertEquals(4, document.getNumberOfPages());
                // the page shows the redacted cell: its box is drawn
                assertTrue(hasColour(new PDFRenderer(document).renderImage(3), Color.RED));
            }
        }
    }
}
