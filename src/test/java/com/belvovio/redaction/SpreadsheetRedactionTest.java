/*
 * Builds small workbooks in memory with Apache POI, writes them to the temporary directory, opens
 * each file with a Redactor, applies one or more redactions and reopens the saved bytes with POI
 * to check cells, formulas, hyperlinks, comments, properties and worksheets. Each test checks the
 * status returned by apply before it looks at the output. Several tests apply redactions one after
 * another to the same Redactor, so later checks see the combined effect. The fixture helpers write
 * the workbook, read cell text and return the saved bytes or a reopened workbook, and zipText lets
 * a test search every part of an .xlsx package for leftover text.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.redactions.AnnotationRedaction;
import com.belvovio.redaction.redactions.CellColumnRedaction;
import com.belvovio.redaction.redactions.CellFilter;
import com.belvovio.redaction.redactions.DeleteAnnotationRedaction;
import com.belvovio.redaction.redactions.EraseMetadataRedaction;
import com.belvovio.redaction.redactions.ExactPhraseRedaction;
import com.belvovio.redaction.redactions.MetadataFilters;
import com.belvovio.redaction.redactions.MetadataSearchRedaction;
import com.belvovio.redaction.redactions.PageSeekOrigin;
import com.belvovio.redaction.redactions.RegexRedaction;
import com.belvovio.redaction.redactions.RemovePageRedaction;
import com.belvovio.redaction.redactions.ReplacementOptions;
import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hpsf.Property;
import org.apache.poi.hpsf.Variant;
import org.apache.poi.hpsf.wellknown.PropertyIDMap;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackageRelationshipTypes;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.openxml4j.opc.TargetMode;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFHyperlink;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Pattern;

import static com.belvovio.redaction.SpreadsheetFixture.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Redactions on workbooks through Redactor: text in cells and hyperlinks, columns, comments,
 * metadata, worksheets. Opens 9 documents (trial mode allows 25 per process).
 */
class SpreadsheetRedactionTest {
    /**
     * JUnit supplies a fresh temporary directory to each test, and the source workbooks are
     * written there so the Redactor can open them by path.
     */
    @TempDir
    Path dir;

    @Test
    void replacesTextInCellsFormulasAndHyperlinks() throws Exception {
        XSSFWorkbook workbook = new XSSFWorkbook();
        // Row 0 gets the name in upper case in A1, plus B1 and C1. The phrase redaction below
        // still replaces A1, which shows the exact phrase match ignores case by default, while C1
        // must stay untouched.
        Sheet sheet = sheet(workbook, "People", new String[]{"JOHN DOE", "mail", "kept"});
        // The name appears only as a string literal inside the formula, so the redaction has to
        // rewrite formula text and not just cell values.
        sheet.getRow(0).createCell(3).setCellFormula("IF(FALSE,\"John Doe\",\"n/a\")");
        XSSFHyperlink link = workbook.getCreationHelper().createHyperlink(HyperlinkType.URL);
        // The e-mail address sits in the path after the host, and the host has no @ before it, so
        // the regex below matches only that path part.
        link.setAddress("https://mail.example/john.doe@mail.example");
        link.setLabel("john.doe@mail.example");
        link.setTooltip("Write to John Doe");
        sheet.getRow(0).getCell(1).setHyperlink(link);
        // Evaluation stores a cached result for D1 alongside the formula, so the saved file
        // carries both the formula text and a value.
        workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
        // E1 holds the number for the chart series and A1 supplies its category, so the chart's
        // cache copies the upper-case name.
        sheet.getRow(0).createCell(4).setCellValue(1);
        // The anchor places the chart from column 0, row 2 to column 4, row 12, below the data
        // row.
        XSSFChart chart = ((XSSFSheet) sheet).createDrawingPatriarch().createChart(new XSSFClientAnchor(0, 0, 0, 0, 0, 2, 4, 12));
        XDDFChartData data = chart.createData(ChartTypes.BAR, chart.createCategoryAxis(AxisPosition.BOTTOM), chart.createValueAxis(AxisPosition.LEFT));
        data.addSeries(XDDFDataSourcesFactory.fromStringCellRange((XSSFSheet) sheet, new CellRangeAddress(0, 0, 0, 0)),
                XDDFDataSourcesFactory.fromNumericCellRange((XSSFSheet) sheet, new CellRangeAddress(0, 0, 4, 4)));
        // Plotting writes the series and their cached values into the chart part, which the
        // package-wide search at the end must also find clean.
        chart.plot(data);
        // A thumbnail part is planted by hand and linked to the package as its thumbnail. It holds
        // an 8 by 8 image taken from a new TYPE_INT_RGB BufferedImage, which is all black.
        PackagePart planted = workbook.getPackage().createPart(PackagingURIHelper.createPartName("/docProps/thumbnail.jpeg"), "image/jpeg");
        workbook.getPackage().addRelationship(planted.getPartName(), TargetMode.INTERNAL, PackageRelationshipTypes.THUMBNAIL);
        try (OutputStream out = planted.getOutputStream()) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpeg", out);
        }

        // Both redactions run in order on the same document, and each must report Applied before
        // the saved bytes are checked.
        try (Redactor redactor = new Redactor(write(dir, "people.xlsx", workbook).toString())) {
            assertEquals(RedactionStatus.Applied, redactor.apply(new ExactPhraseRedaction("John Doe", new ReplacementOptions("[name]"))).getStatus());
            assertEquals(RedactionStatus.Applied, redactor.apply(new RegexRedaction("[a-z.]+@mail\\.example", new ReplacementOptions("[mail]"))).getStatus());
            byte[] saved = saved(redactor);
            Workbook result = new XSSFWorkbook(new ByteArrayInputStream(saved));
            assertEquals("[name]", text(result, "People", 0, 0));
            assertEquals("kept", text(result, "People", 0, 2));
            // Only the literal inside IF changes; the rest of the formula is kept as written.
            assertEquals("IF(FALSE,\"[name]\",\"n/a\")", result.getSheet("People").getRow(0).getCell(3).getCellFormula());
            XSSFHyperlink savedLink = (XSSFHyperlink) result.getSheet("People").getHyperlink(0, 1);
            // The regex matched the address after the host, and the replacement's brackets are
            // stored percent-encoded: [ becomes %5B and ] becomes %5D.
            assertEquals("https://mail.example/%5Bmail%5D", savedLink.getAddress());
            assertEquals("[mail]", savedLink.getLabel());
            // The tooltip is searched too, and it was the phrase redaction, not the regex, that
            // replaced the name there.
            assertEquals("Write to [name]", savedLink.getTooltip());
            // nothing of the old texts is left in the package (shared strings, relationships, chart caches)
            String packageText = zipText(saved).toLowerCase();
            // Lower-casing the package text lets one check catch both the upper-case cell value
            // and the dotted address.
            assertFalse(packageText.contains("john doe") || packageText.contains("john.doe"), packageText);
            // the planted (black) thumbnail is drawn again from the redacted first page (white)
            BufferedImage thumbnail = ImageIO.read(((XSSFWorkbook) result).getProperties().getThumbnailImage());
            // The low byte of getRGB is the blue channel. A value above 200 means the pixel is no
            // longer the black of the planted image.
            assertTrue((thumbnail.getRGB(0, 0) & 0xFF) > 200);
        }
    }

    @Test
    void drawBoxColoursTheMatchedCharactersAndDelimitedTextRefusesIt() throws Exception {
        XSSFWorkbook workbook = new XSSFWorkbook();
        // A single cell whose digits, at characters 5 to 8, are the only match of the regex below.
        sheet(workbook, "S", new String[]{"Card 4111 end"});
        try (Redactor redactor = new Redactor(write(dir, "box.xlsx", workbook).toString());
             Redactor csv = new Redactor(java.nio.file.Files.write(dir.resolve("box.csv"), "Card 4111 end\r\n".getBytes(StandardCharsets.UTF_8)).toString())) {
            // Passing a Color instead of a string asks for a drawn box rather than replacement
            // text.
            assertEquals(RedactionStatus.Applied, redactor.apply(new RegexRedaction("\\d+", new ReplacementOptions(Color.RED))).getStatus());
            XSSFRichTextString cell = (XSSFRichTextString) savedWorkbook(redactor).getSheet("S").getRow(0).getCell(0).getRichStringCellValue();
            String value = cell.getString();
            // The digits become one or more full-block characters, while the text around them
            // stays.
            assertTrue(value.matches("Card \u2588+ end"), value);
            // Index 5 is the first replaced character, since "Card" and its space fill indexes 0
            // to 4.
            XSSFFont box = cell.getFontAtIndex(5);
            assertArrayEquals(new byte[]{(byte) 255, 0, 0}, box.getXSSFColor().getRGB());
            // The box colour is a run font of its own, so the untouched prefix keeps a different
            // font.
            assertNotEquals(box, cell.getFontAtIndex(0));

            // Delimited text has no character formatting, so the same box redaction is skipped
            // rather than applied.
            assertEquals(RedactionStatus.Skipped, csv.apply(new RegexRedaction("\\d+", new ReplacementOptions(Color.RED))).getStatus());
        }
    }

    @Test
    void redactsOneColumnOnANamedWorksheetOrOnAll() throws Exception {
        XSSFWorkbook workbook = new XSSFWorkbook();
        // Both sheets hold the word in columns A and B, so the output of each step shows exactly
        // which cells changed.
        sheet(workbook, "First", new String[]{"secret", "secret"});
        Sheet second = sheet(workbook, "Second", new String[]{"secret", "secret"});
        // An internal link on Second!A1 whose label also holds the word. It shows that a column
        // redaction reaches hyperlink labels only in its own column.
        XSSFHyperlink link = workbook.getCreationHelper().createHyperlink(HyperlinkType.DOCUMENT);
        link.setAddress("'First'!A1");
        link.setLabel("secret");
        second.getRow(0).getCell(0).setHyperlink(link);
        try (Redactor redactor = new Redactor(write(dir, "columns.xlsx", workbook).toString())) {
            CellFilter unknown = new CellFilter();
            unknown.setColumnIndex(2);
            unknown.setWorkSheetName("Third");
            // an unknown name matches no worksheet
            assertEquals(RedactionStatus.Failed, redactor.apply(new CellColumnRedaction(unknown, Pattern.compile("secret"), new ReplacementOptions("[1]"))).getStatus());

            CellFilter named = new CellFilter();
            // Index 2 selects column B, as the result shows, and the lower-case name still finds
            // the sheet named Second.
            named.setColumnIndex(2);
            named.setWorkSheetName("second");
            assertEquals(RedactionStatus.Applied, redactor.apply(new CellColumnRedaction(named, Pattern.compile("secret"), new ReplacementOptions("[2]"))).getStatus());
            Workbook result = savedWorkbook(redactor);
            // Only Second!B1 changed. The cells are joined in the order First A1, First B1, Second
            // A1, Second B1.
            assertEquals("secret secret secret [2]", String.join(" ", text(result, "First", 0, 0), text(result, "First", 0, 1), text(result, "Second", 0, 0), text(result, "Second", 0, 1)));
            // The link sits on A1, outside the selected column, so its label is untouched.
            assertEquals("secret", result.getSheet("Second").getHyperlink(0, 0).getLabel());

            // Without a worksheet name the filter applies to every sheet, and index 1 is column A.
            CellFilter all = new CellFilter();
            all.setColumnIndex(1);
            assertEquals(RedactionStatus.Applied, redactor.apply(new CellColumnRedaction(all, Pattern.compile("secret"), new ReplacementOptions("[3]"))).getStatus());
            result = savedWorkbook(redactor);
            // This result builds on the previous one: A1 of both sheets now shows [3], while
            // Second!B1 keeps the [2] from the step before.
            assertEquals("[3] secret [3] [2]", String.join(" ", text(result, "First", 0, 0), text(result, "First", 0, 1), text(result, "Second", 0, 0), text(result, "Second", 0, 1)));
            // The link label in the same column is replaced along with the cell.
            assertEquals("[3]", result.getSheet("Second").getHyperlink(0, 0).getLabel());
        }
    }

    @Test
    void redactsAndDeletesCellComments() throws Exception {
        // The same steps run for the OOXML and the binary format, each written under its own
        // extension.
        for (Workbook workbook : new Workbook[]{new XSSFWorkbook(), new HSSFWorkbook()}) {
            Sheet sheet = sheet(workbook, "Notes", new String[]{"John's note", "b"});
            // C1 refers to A1, so after evaluation its cached text result is the same note text,
            // which must also be gone from the file.
            sheet.getRow(0).createCell(2).setCellFormula("A1");
            workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
            comment(workbook, sheet, 0, 0, "Ask John about it");
            comment(workbook, sheet, 0, 1, "Delete this note");
            // This comment sits on D4, a cell that was never created, so deletion must also work
            // for comments that have no cell.
            comment(workbook, sheet, 3, 3, "Delete this too");
            String name = workbook instanceof HSSFWorkbook ? "notes.xls" : "notes.xlsx";
            try (Redactor redactor = new Redactor(write(dir, name, workbook).toString())) {
                // The three steps divide the work: the annotation step replaces the name in
                // comments, the delete step drops both comments containing Delete, and the phrase
                // step clears the cell text.
                assertEquals(RedactionStatus.Applied, redactor.apply(new AnnotationRedaction("John", "[name]")).getStatus());
                assertEquals(RedactionStatus.Applied, redactor.apply(new DeleteAnnotationRedaction("Delete")).getStatus());
                assertEquals(RedactionStatus.Applied, redactor.apply(new ExactPhraseRedaction("John", new ReplacementOptions("[name]"))).getStatus());
                byte[] saved = saved(redactor);
                // the replaced cell text (and a formula's text result) is not left in the file's shared strings
                assertFalse((name.endsWith("x") ? zipText(saved) : new String(saved, StandardCharsets.ISO_8859_1)).contains("John"), name);
                Sheet result = WorkbookFactory.create(new ByteArrayInputStream(saved)).getSheet("Notes");
                // Three comments were made and two of them contained Delete, so one remains.
                assertEquals(1, result.getCellComments().size(), name);
                assertEquals("Ask [name] about it", result.getCellComment(new CellAddress(0, 0)).getString().getString(), name);
            }
        }
    }

    /**
     * Adds a cell comment at the given row and column. Its anchor box spans two rows and two
     * columns from that cell, and setAddress ties the comment to the cell so that getCellComment
     * can find it there.
     */
    private static void comment(Workbook workbook, Sheet sheet, int row, int column, String text) {
        Drawing<?> drawing = sheet.createDrawingPatriarch();
        ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
        anchor.setRow1(row);
        anchor.setCol1(column);
        anchor.setRow2(row + 2);
        anchor.setCol2(column + 2);
        Comment comment = drawing.createCellComment(anchor);
        comment.setString(workbook.getCreationHelper().createRichTextString(text));
        comment.setAddress(row, column);
    }

    @Test
    void redactsAndErasesBuiltInAndCustomProperties() throws Exception {
        // The OOXML workbook gets the name in its core, extended and custom properties.
        XSSFWorkbook workbook = new XSSFWorkbook();
        sheet(workbook, "S");
        POIXMLProperties properties = workbook.getProperties();
        properties.getCoreProperties().setTitle("Plan of John");
        properties.getCoreProperties().setCreator("John Doe");
        properties.getExtendedProperties().setCompany("John's firm");
        properties.getCustomProperties().addProperty("Client", "John Doe");
        // The binary workbook needs its property streams created before summary and document
        // summary values can be set.
        HSSFWorkbook binary = new HSSFWorkbook();
        sheet(binary, "S");
        binary.createInformationProperties();
        binary.getSummaryInformation().setTitle("Plan of John");
        binary.getSummaryInformation().setAuthor("John Doe");
        // a thumbnail as clipboard data (size, format, picture)
        binary.getSummaryInformation().getFirstSection().setProperty(new Property(PropertyIDMap.PID_THUMBNAIL, Variant.VT_CF,
                ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(8).putInt(-1).array()));
        binary.getDocumentSummaryInformation().setCompany("John's firm");
        CustomProperties custom = new CustomProperties();
        custom.put("Client", "John Doe");
        binary.getDocumentSummaryInformation().setCustomProperties(custom);

        try (Redactor redactor = new Redactor(write(dir, "props.xlsx", workbook).toString());
             Redactor binaryRedactor = new Redactor(write(dir, "props.xls", binary).toString())) {
            // Both documents get the same two redactions: first the title is erased, then the name
            // is replaced in every remaining property.
            for (Redactor r : new Redactor[]{redactor, binaryRedactor}) {
                assertEquals(RedactionStatus.Applied, r.apply(new EraseMetadataRedaction(MetadataFilters.Title)).getStatus());
                assertEquals(RedactionStatus.Applied, r.apply(new MetadataSearchRedaction("John", "[name]")).getStatus());
            }
            POIXMLProperties saved = ((XSSFWorkbook) savedWorkbook(redactor)).getProperties();
            // The title is erased, not searched, so it comes back null rather than holding the
            // replacement.
            assertNull(saved.getCoreProperties().getTitle());
            // Only the matched part changes, and the rest of the value after the name stays.
            assertEquals("[name] Doe", saved.getCoreProperties().getCreator());
            assertEquals("[name]'s firm", saved.getExtendedProperties().getCompany());
            assertEquals("[name] Doe", saved.getCustomProperties().getProperty("Client").getLpwstr());

            HSSFWorkbook savedBinary = (HSSFWorkbook) savedWorkbook(binaryRedactor);
            assertNull(savedBinary.getSummaryInformation().getTitle());
            assertEquals("[name] Doe", savedBinary.getSummaryInformation().getAuthor());
            assertEquals("[name]'s firm", savedBinary.getDocumentSummaryInformation().getCompany());
            assertEquals("[name] Doe", savedBinary.getDocumentSummaryInformation().getCustomProperties().get("Client"));
            // The planted thumbnail no longer exists after the two redactions.
            assertNull(savedBinary.getSummaryInformation().getThumbnail());
        }
    }

    @Test
    void removesWorksheetsFromTheBeginAndTheEnd() throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook();
        // Four sheets, each with its own name in A1, so the sheet that remains can be identified.
        for (String name : new String[]{"One", "Two", "Three", "Four"}) {
            sheet(workbook, name, new String[]{name});
        }
        try (Redactor redactor = new Redactor(write(dir, "sheets.xls", workbook).toString())) {
            // Counting from the beginning at index 0, one sheet is removed: One goes, leaving Two,
            // Three and Four.
            assertEquals(RedactionStatus.Applied, redactor.apply(new RemovePageRedaction(PageSeekOrigin.Begin, 0, 1)).getStatus());
            // Counting from the end at index 0, two sheets are removed: Four and Three go, leaving
            // only Two.
            assertEquals(RedactionStatus.Applied, redactor.apply(new RemovePageRedaction(PageSeekOrigin.End, 0, 2)).getStatus());
            // Index 5 lies beyond the single remaining sheet, so nothing is removed and the status
            // is Skipped.
            assertEquals(RedactionStatus.Skipped, redactor.apply(new RemovePageRedaction(PageSeekOrigin.Begin, 5, 1)).getStatus());
            Workbook result = savedWorkbook(redactor);
            assertEquals(1, result.getNumberOfSheets());
            assertEquals("Two", text(result, "Two", 0, 0));
        }
    }

    /** The text of every entry of a zip package. */
    private static String zipText(byte[] zip) throws Exception {
        StringBuilder text = new StringBuilder();
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new ByteArrayInputStream(zip))) {
            while (in.getNextEntry() != null) {
                // Every entry is decoded as UTF-8 whatever it holds. Binary parts turn into noise,
                // but the XML parts stay searchable as text.
                text.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return text.toString();
    }
}
