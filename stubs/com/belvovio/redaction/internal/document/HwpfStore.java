package com.belvovio.redaction.internal.document;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.Range;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * .doc and .dot on POI's HWPF. The tree holds the visible text of each character run; changed
 * runs are written into HWPF's text when the document is saved or copied. Properties are read and
 * written through HPSF; pictures can be read but not replaced. RC4 and CryptoAPI encryption are
 * read with the password; saving writes the document unencrypted.
 */
final class HwpfStore extends DocumentStore {

    private HWPFDocument poi;

    /** A character run of the .doc and the visible text it had when the tree was built. */
    private static final class RunOrigin {
        final int paragraph;
        final int run;
        String visible;

        RunOrigin(int paragraph, int run, String visible) {
            this.paragraph = paragraph;
            this.run = run;
            this.visible = visible;
        }
    }

    HwpfStore(byte[] bytes, String password) throws Exception {
        poi = open(bytes, password);
        loadFormat = poi.getFileInformationBlock().getFibBase().isFDot() ? 11 : 10;
    }

    private HwpfStore(HWPFDocument poi, int loadFormat) {
        this.poi = poi;
        this.loadFormat = loadFormat;
    }

    private static HWPFDocument open(byte[] bytes, String password) throws Exception {
        Biff8EncryptionKey.setCurrentUserPassword(password == null || password.isEmpty() ? null : password);
        try {
            return new HWPFDocument(new ByteArrayInputStream(bytes));
        } catch (EncryptedDocumentException e) {
            throw new IncorrectPasswordException("The document password is incorrect.");
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
    }

    @Override
    void buildTree(Document document) {
        Range range = poi.getRange();
        int paragraphIndex = 0;
        for (int s = 0; s < range.numSections(); s++) {
            org.apache.poi.hwpf.usermodel.Section poiSection = range.getSection(s);
            Section section = new Section(document);
            section.pageWidth = poiSection.getPageWidth() / 20f;
            section.pageHeight = poiSection.getPageHeight() / 20f;
            section.leftMargin = poiSection.getMarginLeft() / 20f;
            section.rightMargin = poiSection.getMarginRight() / 20f;
            section.topMargin = poiSection.getMarginTop() / 20f;
            section.bottomMargin = poiSection.getMarginBottom() / 20f;
            if (section.pageWidth <= 0 || section.pageHeight <= 0) {
                // no section properties stored: the defaults of a new section (Letter, 1 inch)
                Section defaults = new Section(document);
                section.pageWidth = defaults.pageWidth;
                section.pageHeight = defaults.pageHeight;
                section.leftMargin = defaults.leftMargin;
                section.rightMargin = defaults.rightMargin;
                section.topMargin = defaults.topMargin;
                section.bottomMargin = defaults.bottomMargin;
            }
            Body body = new Body(document);
            section.append(body);
            document.append(section);
            for (int p = 0; p < poiSection.numParagraphs(); p++) {
                org.apache.poi.hwpf.usermodel.Paragraph poiParagraph = poiSection.getParagraph(p);
                Paragraph paragraph = new Paragraph(document);
                paragraph.block = paragraphIndex;
                paragraph.pageBreakBefore = poiParagraph.pageBreakBefore();
                paragraph.spaceBefore = poiParagraph.getSpacingBefore() / 20f;
                paragraph.spaceAfter = poiParagraph.getSpacingAfter() / 20f;
                for (int r = 0; r < poiParagraph.numCharacterRuns(); r++) {
                    CharacterRun characterRun = poiParagraph.getCharacterRun(r);
                    String visible = visible(characterRun.text());
                    Font font = new Font();
                    font.name = characterRun.getFontName();
                    font.size = characterRun.getFontSize() / 2.0;
                    font.bold = characterRun.isBold();
                    font.italic = characterRun.isItalic();
                    font.underline = characterRun.getUnderlineCode();
                    font.strikeThrough = characterRun.isStrikeThrough();
                    font.doubleStrikeThrough = characterRun.isDoubleStrikeThrough();
                    font.allCaps = characterRun.isCapitalized();
                    paragraph.append(new Run(document, visible, font, new RunOrigin(paragraphIndex, r, visible)));
                    if (poi.getPicturesTable().hasPicture(characterRun)) {
                        Picture picture = poi.getPicturesTable().extractPicture(characterRun, false);
                        paragraph.append(new Shape(document, picture, picture.getDxaGoal() / 20f, picture.getDyaGoal() / 20f));
                    }
                }
                body.append(paragraph);
                paragraphIndex++;
            }
        }
    }

    /** The text of a character run less paragraph, cell and field marks and picture anchors. */
    private static String visible(String text) {
        StringBuilder visible = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= 0x20 || c == '\t' || c == '\f' || c == '\u000b') {
                visible.append(c);
            }
        }
        return visible.toString();
    }

    /** Writes every changed run into HWPF's text, last run first so earlier offsets hold. */
    private void flush(Document document) {
        Map<RunOrigin, StringBuilder> texts = new LinkedHashMap<>();
        for (Node node : document.getChildNodes(21, true)) {
            if (node.peer instanceof RunOrigin) {
                texts.computeIfAbsent((RunOrigin) node.peer, o -> new StringBuilder()).append(node.getText());
            }
        }
        List<RunOrigin> origins = new ArrayList<>(texts.keySet());
        Range range = poi.getRange();
        for (int i = origins.size() - 1; i >= 0; i--) {
            RunOrigin origin = origins.get(i);
            String text = texts.get(origin).toString();
            if (!text.equals(origin.visible) && !origin.visible.isEmpty()) {
                CharacterRun run = range.getParagraph(origin.paragraph).getCharacterRun(origin.run);
                String raw = run.text();
                // where marks sit inside the visible text, the whole run less its end mark is replaced
                String old = raw.contains(origin.visible) ? origin.visible
                        : raw.endsWith("\r") || raw.endsWith("\u0007") ? raw.substring(0, raw.length() - 1) : raw;
                run.replaceText(old, text);
                origin.visible = text;
            }
        }
    }

    /** A run split off another keeps its character run: their texts are joined again on flush. */
    @Override
    Object copyPeer(Node node) {
        return node.peer;
    }

    @Override
    void save(Document document, OutputStream stream, SaveOptions options, int saveFormat) throws Exception {
        if (saveFormat != 10 && saveFormat != 11) {
            throw new IllegalArgumentException("document: a .doc document cannot be saved in " + saveFormatName(saveFormat));
        }
        flush(document);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        poi.write(bytes);
        stream.write(bytes.toByteArray());
    }

    @Override
    DocumentStore copy(Document document) throws Exception {
        flush(document);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        poi.write(bytes);
        return new HwpfStore(new HWPFDocument(new ByteArrayInputStream(bytes.toByteArray())), loadFormat);
    }

    @Override
    void retainBlocks(Document document, Set<Integer> blocks) throws Exception {
        flush(document);
        Range range = poi.getRange();
        for (int p = range.numParagraphs() - 1; p >= 0; p--) {
            if (!blocks.contains(p)) {
                range.getParagraph(p).delete();
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        poi.write(bytes);
        poi = new HWPFDocument(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Override
    void append(Document document, Document source) throws Exception {
        flush(document);
        Range range = poi.getRange();
        StringBuilder text = new StringBuilder();
        for (Node node : source.getChildNodes(8, true)) {
            text.append(node.getText()).append('\r');
        }
        range.insertAfter(text.toString());
    }

    @Override
    byte[] getImageBytes(Shape shape) {
        return shape.peer instanceof Picture ? ((Picture) shape.peer).getContent() : super.getImageBytes(shape);
    }

    @Override
    String getImageFormat(Shape shape) {
        return shape.peer instanceof Picture ? ((Picture) shape.peer).suggestFileExtension() : null;
    }

    @Override
    void fillProperties(BuiltInDocumentProperties builtIn, CustomDocumentProperties custom) {
        SummaryInformation si = poi.getSummaryInformation();
        DocumentSummaryInformation dsi = poi.getDocumentSummaryInformation();
        if (builtIn != null && si != null) {
            add(builtIn, "Author", 4, si::getAuthor, v -> si.setAuthor(text(v)));
            add(builtIn, "Comments", 4, si::getComments, v -> si.setComments(text(v)));
            add(builtIn, "CreatedTime", 1, si::getCreateDateTime, v -> si.setCreateDateTime(date(v)));
            add(builtIn, "Keywords", 4, si::getKeywords, v -> si.setKeywords(text(v)));
            add(builtIn, "LastPrinted", 1, si::getLastPrinted, v -> si.setLastPrinted(date(v)));
            add(builtIn, "LastSavedBy", 4, si::getLastAuthor, v -> si.setLastAuthor(text(v)));
            add(builtIn, "LastSavedTime", 1, si::getLastSaveDateTime, v -> si.setLastSaveDateTime(date(v)));
            add(builtIn, "NameOfApplication", 4, si::getApplicationName, v -> si.setApplicationName(text(v)));
            add(builtIn, "RevisionNumber", 4, si::getRevNumber, v -> si.setRevNumber(text(v)));
            add(builtIn, "Subject", 4, si::getSubject, v -> si.setSubject(text(v)));
            add(builtIn, "Template", 4, si::getTemplate, v -> si.setTemplate(text(v)));
            add(builtIn, "Title", 4, si::getTitle, v -> si.setTitle(text(v)));
            add(builtIn, "Pages", 3, si::getPageCount, v -> si.setPageCount(number(v)));
            add(builtIn, "Words", 3, si::getWordCount, v -> si.setWordCount(number(v)));
            add(builtIn, "Characters", 3, si::getCharCount, v -> si.setCharCount(number(v)));
        }
        if (builtIn != null && dsi != null) {
            add(builtIn, "Category", 4, dsi::getCategory, v -> dsi.setCategory(text(v)));
            add(builtIn, "Company", 4, dsi::getCompany, v -> dsi.setCompany(text(v)));
            add(builtIn, "Manager", 4, dsi::getManager, v -> dsi.setManager(text(v)));
            add(builtIn, "Lines", 3, dsi::getLineCount, v -> dsi.setLineCount(number(v)));
            add(builtIn, "Paragraphs", 3, dsi::getParCount, v -> dsi.setParCount(number(v)));
        }
        if (custom != null && dsi != null && dsi.getCustomProperties() != null) {
            for (Object key : dsi.getCustomProperties().keySet()) {
                String name = key.toString();
                Object value = dsi.getCustomProperties().get(name);
                int type = value instanceof Boolean ? 0 : value instanceof Date ? 1 : value instanceof Double || value instanceof Float ? 2
                        : value instanceof Number ? 3 : 4;
                add(custom, name, type, () -> dsi.getCustomProperties().get(name), v -> {
                    CustomProperties properties = dsi.getCustomProperties();
                    properties.put(name, v == null ? "" : v);
                    dsi.setCustomProperties(properties);
                });
            }
        }
    }

    private static void add(DocumentPropertyCollection collection, String name, int type, Supplier<Object> getter, Consumer<Object> setter) {
        collection.properties.add(new DocumentProperty(name, type, getter, setter));
    }

    private static String text(Object value) {
        return value == null ? null : value.toString();
    }

    private static Date date(Object value) {
        return value instanceof Date ? (Date) value : null;
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
