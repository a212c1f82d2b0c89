/*
 * Writes a workbook model out as an XLSX zip package. writePackage drives the whole save. It
 * writes the workbook part, whose sheets element is filled by the sheetsWriter callback; the
 * shared strings and styles parts are then added as relations of the workbook part, followed by
 * the parts written through XlsxUtil and the core properties. Every write goes to currentWriter,
 * and writerStack holds the parent writers, so each push of a sub-level part must be matched by
 * popWriter. Sheet-level methods act on the sheet at the top of the workbook's sheet stack. For
 * each sheet, prepare opens the worksheet part, reset flushes the collected rows, and complete
 * closes the part and adds its sheet entry to the parent writer.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.words.internal.BytesKey;
import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.ImageLinkEncoder;
import com.belvovio.redaction.internal.chart.axis.internal.ImageUtils;
import com.belvovio.redaction.internal.chart.axis.words.internal.KeyedCache;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectStack;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.words.internal.PackagePart;
import com.belvovio.redaction.internal.chart.axis.words.internal.PackageWriter;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import com.belvovio.redaction.internal.chart.axis.words.internal.TempStorage;
import com.belvovio.redaction.internal.chart.axis.words.internal.ZipPackageSettings;
import com.belvovio.redaction.internal.chart.axis.words.internal.ZipPackageWriter;
import com.belvovio.redaction.internal.chart.axis.words.ref.Ref;

import java.util.ArrayList;

/**
 * Implements the host interfaces used by the VML, rendering, export and layout code, so those
 * collaborators write through whichever part writer is current.
 */
final class XlsxWorkbookWriter implements VmlStyleResolver, RenderContext2, ExportHost, LayoutStep {
    private SaveContext context;
    private WorkbookModel workbook;
    private SaveCallback sheetsWriter;
    /**
     * Replaced in writePackage by a writer built with the configured compression level, so this
     * initial instance is not the one that gets saved.
     */
    private PackageWriter packageWriter = new ZipPackageWriter();
    /**
     * Created in writePackage. addRelation reads it, so parts can only be related after
     * writePackage has started.
     */
    private TempStorage tempStorage;
    // Stack of writers for main and sub-levels.
    private ObjectStack<XmlPartWriter> writerStack = new ObjectStack<XmlPartWriter>();
    // Current level writer.
    private XmlPartWriter currentWriter;
    /**
     * Set in prepare and read in complete, so those two calls must alternate for each sheet.
     */
    private String sheetRelId;
    /**
     * Numbers the media parts. It is incremented only when new image bytes arrive, so the first
     * stored image is image1.
     */
    private int imageCounter;
    /**
     * Maps a key built from the image bytes to the stored part name, so identical bytes share one
     * media part.
     */
    private KeyedCache<String> imageCache = new KeyedCache<String>();
    /**
     * Writes the drawing and VML parts for the current sheet and returns their relationship ids.
     */
    private ShapeDrawingWriter drawingRelations;
    private ArrayList<String> hyperlinkTargets;

    /**
     * Forwards the message as a warning with the fixed type 256 and document value 27.
     */
    private void reportError(int code, String message)
    {
        warning2(256, 27, message);
    }

    /**
     * Does nothing when the document has no warning callback set.
     */
    @Override
    public final void warning2(int type, int document, String message) {
        if(getWarningCallback() != null)
        {
            getWarningCallback().warning(new WarningInfo(type, document, message));
        }
    }
    


    /**
     * Only stores its collaborators. Nothing is written until writePackage runs.
     */
    XlsxWorkbookWriter(SaveContext context, WorkbookModel workbook, SaveCallback sheetsWriter) {
        this.context = context;
        this.workbook = workbook;
        this.sheetsWriter = sheetsWriter;
        this.drawingRelations = new ShapeDrawingWriter(this);
    }

    /**
     * Steps run in a fixed order: configure the zip writer and temp storage, write the workbook
     * part with its sheets, shared strings and styles, write the remaining parts, add the core
     * properties, apply the formatting settings, stream the package out, and finally clean up the
     * temp storage.
     */
    final void writePackage() throws Exception {
        packageWriter = new ZipPackageWriter(new CompressionOptions(),
                toDeflateLevel(getSaveOptions().getCompressionLevel()), 0);
        tempStorage = new TempStorage(getSaveOptions().getTempFolder());
        writeWorkbookPart();
        XlsxUtil.writeParts(this);
        writeCoreProperties();
		ObjectUtils.format(packageWriter, getSaveOptions().getPrettyFormat());
		ZipPackageSettings.apply((ZipPackageWriter) packageWriter, getSaveOptions().getPrettyFormat());
        packageWriter.writeTo(context.outputStream);
        tempStorage.cleanup();
    }
    
    /**
     * Writes to the current writer, so it must be called while the intended part is current. The
     * flag elements are written as empty elements in a fixed order, and each optional element is
     * skipped when its value is unset.
     */
    final void writeFont(FontInfo font, String fontElement, String nameAttribute)
    {
        XmlPartWriter xml = this.currentWriter;
        xml.writeStartElement(fontElement);
        if (font.getBold())
        {
            xml.writeEmptyElement("b");
        }
        if (font.getItalic())
        {
            xml.writeEmptyElement("i");
        }
        if (font.isStrikeout())
        {
            xml.writeEmptyElement("strike");
        }
        if (font.getOutline())
        {
            xml.writeEmptyElement("outline");
        }
        if (font.getShadow())
        {
            xml.writeEmptyElement("shadow");
        }
        // A size within 0.01 of zero is treated as unset, and the sz element is omitted.
        if (!MathUtil.isCloseTo(font.getSize(), 0.00d, 0.01d))
        {
            xml.writeStartElement("sz");
            xml.writeDoubleAttribute("val", font.getSize());
            xml.writeEndElement("sz");
        }
        // A null or empty color writes no color element.
        if (font.getColor() != null && !font.getColor().isEmpty())
        {
            writeColor(font.getColor(), "color");
        }
        // Underline 0 means no underline, and the element is omitted.
        if (font.getUnderline() != 0)
        {
            xml.writeElement("u", "val", SpreadsheetValues.underlineValue(font.getUnderline()));
        }
        // The name element is always written, and its tag comes from the caller, for example
        // "rFont" inside a run's "rPr".
        xml.writeElement(nameAttribute, "val", font.getName());
        if (font.getFamily() != 0)
        {
            xml.writeElement("family", "val", Integer.toString(font.getFamily()));
        }
        if (font.getCharset() > 0)
        {
            xml.writeElement("charset", "val", Integer.toString(font.getCharset()));
        }
        if (font.getVertAlign() != 0)
        {
            xml.writeElement("vertAlign", "val", VertAlignValues.vertAlignValue(font.getVertAlign()));
        }
        xml.writeEndElement(fontElement);
    }
    

    /**
     * Writes a single element whose rgb attribute holds the color formatted as ARGB.
     */
    final void writeColor(ColorValue value, String element) {
        currentWriter.writeElement(element, "rgb", XmlPartWriter.formatArgb(value));
    }

    /**
     * Deduplicates images by their byte content. Even a cached image gets a new relationship in
     * the current part on every call, so each part that references it has its own relationship id.
     */
    final String addImage(byte[] imageData, int format) throws Exception {
        // Check whether the same image data was already exported and reuse the resource.
        BytesKey key = ObjectUtils.createKey(imageData);
        String fileName = this.imageCache.get(key);
        if (fileName == null) {
            // Format 0 means unknown, so the format is detected from the bytes.
            if (format == 0)
            {
                format = ImageUtils.detectFormat(imageData);
            }
            // Data of format 4 is passed through AttributeFormatter.optimize before it is stored.
            if (format == 4)
            {
                imageData = AttributeFormatter.optimize(imageData);
            }

            // The counter is incremented before it is used, so the names run image1, image2 and so
            // on, with one number per distinct image.
            this.imageCounter++;
            PackagePart imagePart = PartFactory.createMediaPart(format, imageData,
                    new StringBuilder("/xl/media/image").append(this.imageCounter).toString());
            packageWriter.getParts().add(imagePart);
            fileName = imagePart.getName();
            imageCache.put(key, fileName);
        }
        // The returned value is the relationship id from the current part to the media part, not
        // the file name.
        return currentWriter.getPartRelations().getRelationships().addRelationship(
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image",
                fileName, false);
    }

    /**
     * Creates a part with no source part and returns its writer without pushing it, so the caller
     * writes to it directly. The core properties part uses this.
     */
    final XmlPartWriter createPart(String location, String contentType, String relType) throws Exception {
        PackagePart part = packageWriter.createPart(null, location, contentType, relType);
        return new XmlPartWriter(part, getSaveOptions().getPrettyFormat(), getWarningCallback());
    }

    /**
     * The very first push saves a null writer on the stack.
     */
    private void pushWriter(XmlPartWriter partWriter)
    {
        this.writerStack.push(currentWriter);
        this.currentWriter = partWriter;
    }

    /**
     * Restores the writer that was current before the matching push. An unmatched pop would leave
     * a wrong writer current.
     */
    final void popWriter() {
        this.currentWriter = this.writerStack.pop();
    }

    /**
     * Creates a sub-level writer and returns relationship ID of the newly created part.
     */
    final String addPartRelation(String location, String contentType, String type) throws Exception {
        // The new part becomes a relation of the current part, and its writer becomes current. The
        // caller must call popWriter once the part is written.
        return addRelation(this.currentWriter.getPartRelations(), location, contentType, type);
    }

    /**
     * The package writer fills the Ref with the generated relationship id. The part gets a temp
     * path only while temp storage is active.
     */
    private String addRelation(PackagePart sourcePart, String location, String contentType, String type) throws Exception {
        Ref<String> relationshipId = new Ref<String>(null);
        PackagePart part = packageWriter.createPart(sourcePart, location, contentType, type, relationshipId);
        if (tempStorage.isActive()) {
            part.setTempPath(tempStorage.getPath());
        }
        pushWriter(new XmlPartWriter(part, getSaveOptions().getPrettyFormat(), getWarningCallback()));
        return relationshipId.get();
    }

    /**
     * workbook.xml is written first, so the shared strings list is read only after the sheets
     * callback has run. Shared strings and styles are added while the workbook writer is current,
     * which makes them relations of the workbook part.
     */
    private void writeWorkbookPart() throws Exception {
        PackagePart part = createWorkbookPart();
        pushWriter(new XmlPartWriter(part, getSaveOptions().getPrettyFormat(), getWarningCallback()));
        writeWorkbookXml();
        writeSharedStrings();
        XlsxUtil.writeStyles(this, workbook.getDefaultStyle());
        popWriter();
    }

    /**
     * The generator comment is written only when the save option asks for it. The sheets element
     * is filled entirely by the sheetsWriter callback.
     */
    private void writeWorkbookXml() throws Exception {
        XmlPartWriter xml = currentWriter;
        xml.writeRootStart("workbook");
        if (getSaveOptions().getExportGeneratorName()) {
            xml.writeComment(StringFormatter.format(" Generated by {0} ", "Aspose.Words for Java 26.10.0"));
        }
        writeBookViews();
        xml.writeStartElement("sheets");
        sheetsWriter.write(context.document, this);
        xml.writeEndElement("sheets");        
        xml.writeEndDocument();
    }

    /**
     * Writes a single workbook view with fixed window position and size.
     */
    private void writeBookViews() {
        XmlPartWriter xml = currentWriter;
        xml.writeStartElement("bookViews");
        xml.writeElement("workbookView", "xWindow", "0", "yWindow", "0", "windowWidth", "28800", "windowHeight", "15600");
        xml.writeEndElement("bookViews");
    }

    /**
     * Both count and uniqueCount are set to the list size, so each entry is counted exactly once.
     * The shared strings part is pushed here and popped at the end.
     */
    private void writeSharedStrings() throws Exception {
        addPartRelation("sharedStrings.xml",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings");
        XmlPartWriter xml = currentWriter;
        xml.writePlainRootStart("sst");
        xml.writeAttribute("xmlns", NamespaceValues.main());
        xml.writeNumberAttribute("count", workbook.getSharedStrings().size());
        xml.writeNumberAttribute("uniqueCount", workbook.getSharedStrings().size());
        for (CellContent content : workbook.getSharedStrings()) {
            writeSharedString(content);
        }
        currentWriter.writeEndDocument();
        popWriter();
    }

    /**
     * Writes one si element per content entry. Runs whose escaped text is blank are skipped, so
     * content made only of blank runs gives an empty si.
     */
    private void writeSharedString(CellContent content) {
        XmlPartWriter xml = currentWriter;
        xml.writeStartElement("si");
        for (TextRun3 run : content.getRuns()) {
            String text = xml.escapeText(run.getText());
            if (StringUtils.isNotBlank(text)) {
                xml.writeStartElement("r");
                writeFont(run.getRunProperties(), "rPr", "rFont");
                xml.writeStartElement("t");
                // isNotBlank guarantees the text is non-empty here. A leading or trailing
                // character at or below 0x20, as in " a", adds xml:space="preserve".
                if (text.charAt(0) <= 0x20 || text.charAt(text.length() - 1) <= 0x20) {
                    xml.writeAttribute("xml:space", "preserve");
                }
                xml.writeText(text);
                xml.writeEndElement("t");
                xml.writeEndElement("r");
            }
        }
        xml.writeEndElement("si");
    }

    /**
     * tabSelected is "1" only for the sheet with index 0.
     */
    private void writeSheetViews() {
        XmlPartWriter xml = currentWriter;
        xml.writeStartElement("sheetViews");
        xml.writeElement(
                "sheetView",
                "rightToLeft", getCurrentSheet().getSection().isRightToLeft() ? "1" : null,
                "tabSelected", getCurrentSheet().getIndex() == 0 ? "1" : "0",
                "workbookViewId", "0");
        xml.writeEndElement("sheetViews");
    }

    private void writeSheetFormat() {
        currentWriter.writeElement("sheetFormatPr", "defaultRowHeight",
                ColorFormatter.formatDecimal(workbook.getDefaultRowHeight()));
    }

    /**
     * Writes one col element per column, with min and max both set to the 1-based column number.
     * The section's column widths array must hold at least getColumnCount entries.
     */
    private void writeCols(XmlPartWriter xml) {
        xml.writeStartElement("cols");
        for (int index = 0; index < getCurrentSheet().getColumnCount(); index++) {
            String column = Integer.toString(index + 1);
            double excelWidth = toExcelWidth(getCurrentSheet().getSection().getColumnWidths()[index]);
            xml.writeElement(
                    "col",
                    "min", column,
                    "max", column,
                    "width", ColorFormatter.formatNumber(excelWidth, 4),
                    "style", workbook.getDefaultStyle().getIndex());
        }
        xml.writeEndElement("cols");
    }

    /**
     * Scales a width by 2.6523 and divides by the maximum digit width. For example, width 70 with
     * digit width 7 gives 70 * 2.6523 / 7 = 26.523.
     */
    private double toExcelWidth(double width) {
        return width * 2.6523d / workbook.getMaxDigitWidth();
    }

    /**
     * The element is omitted entirely when the sheet has no merged ranges.
     */
    private void writeMergeCells() {
        if (getCurrentSheet().getMergedRanges().size() == 0) {
            return;
        }
        XmlPartWriter xml = currentWriter;
        xml.writeStartElement("mergeCells");
        xml.writeNumberAttribute("count", getCurrentSheet().getMergedRanges().size());
        for (String allRangeRef : getCurrentSheet().getMergedRanges()) {
            xml.writeElement("mergeCell", "ref", allRangeRef);
        }
        xml.writeEndElement("mergeCells");
    }

    /**
     * Measurements in points.
     */
    private void writePageMargins() {
        Worksheet sheet = getCurrentSheet();
        PageSetup pageSetup = sheet.getSection().getPageSetup();

        XmlPartWriter xml = currentWriter;
        // Both heights already include the 8-point padding added by headerFooterHeight when they
        // are nonzero.
        double headerHeight = headerFooterHeight(true);
        double footerHeight = headerFooterHeight(false);
        // Header/footer margin is limited to 0.33 of page height.
        double maxHeaderFooterMargin = pageSetup.getPageHeight() * 0.33;

        // Negative page setup values are clamped to 0.
        double topMargin = Math.max(pageSetup.getTopMargin(), 0);
        double bottomMargin = Math.max(pageSetup.getBottomMargin(), 0);
        double leftMargin = Math.max(pageSetup.getLeftMargin(), 0);
        double rightMargin = Math.max(pageSetup.getRightMargin(), 0);
        double headerMargin = Math.max(pageSetup.getHeaderDistance(), 0);
        double footerMargin = Math.max(pageSetup.getFooterDistance(), 0);

        // Extend the margin to fit the header/footer, within the limit above.
        if (!MathUtil.isEqual(headerHeight, 0) && topMargin < headerMargin + headerHeight) {
            topMargin = headerMargin + headerHeight;
            // For example, with page height 792 the limit is 261.36. With header distance 36 and
            // header height 48, a top margin of 72 grows to 84. If the needed value were 300, the
            // margin would become max(72, 261.36) = 261.36.
            if (topMargin > maxHeaderFooterMargin) {
                topMargin = Math.max(pageSetup.getTopMargin(), maxHeaderFooterMargin);
            }
        }

        if (!MathUtil.isEqual(footerHeight, 0) && bottomMargin < footerMargin + footerHeight) {
            bottomMargin = footerMargin + footerHeight;
            if (bottomMargin > maxHeaderFooterMargin) {
                bottomMargin = Math.max(pageSetup.getBottomMargin(), maxHeaderFooterMargin);
            }
        }

        xml.writeStartElement("pageMargins");
        // Each value is divided by 72, which turns points into inches.
        xml.writePointsAttribute("left", leftMargin / 72);
        xml.writePointsAttribute("right", rightMargin / 72);
        xml.writePointsAttribute("top", topMargin / 72);
        xml.writePointsAttribute("bottom", bottomMargin / 72);
        xml.writePointsAttribute("header", headerMargin / 72);
        xml.writePointsAttribute("footer", footerMargin / 72);
        xml.writeEndElement("pageMargins");
    }

    /**
     * All collected ranges go into one ignoredError element, as a space-separated sqref.
     */
    private void writeIgnoredErrors() {
        if (getCurrentSheet().getIgnoredErrors().size() == 0) {
            return;
        }
        currentWriter.writeStartElement("ignoredErrors");
        currentWriter.writeElement("ignoredError", "sqref", ignoredErrorRanges(), "numberStoredAsText", "1");
        currentWriter.writeEndElement("ignoredErrors");
    }

    /**
     * Returns the largest height among the header slots, or among the footer slots, plus 8 when
     * that height is nonzero. For example, header heights 20 and 30 give 38. It returns 0 when the
     * sheet has no header/footer array.
     */
    private double headerFooterHeight(boolean header) {
        if (getCurrentSheet().getHeaderFooters() == null) {
            return 0.0;
        }
        double height = 0;
        for (int index = 0; index < getCurrentSheet().getHeaderFooters().length; index++) {
            if (getCurrentSheet().getHeaderFooters()[index] != null && isHeaderSlot(index) == header) {
                if (getCurrentSheet().getHeaderFooters()[index].getHeight() > height) {
                    height = getCurrentSheet().getHeaderFooters()[index].getHeight();
                }
            }
        }
        if (!MathUtil.isEqual(height, 0)) {
            // Add a small amount of free space.
            height += 8;
        }
        return height;
    }

    /**
     * Slots 0, 1 and 4 are headers, and 2, 3 and 5 are footers. Any other index throws, so every
     * header/footer array walked here must have at most six entries.
     */
    private static boolean isHeaderSlot(int slot) {
        switch (slot) {
            case 0:
            case 1:
            case 4:
                return true;
            case 2:
            case 3:
            case 5:
                return false;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Orientation is landscape only when the width is strictly greater than the height, so a
     * square page is portrait.
     */
    private void writePageSetup() {
        Worksheet sheet = getCurrentSheet();
        PageSetup pageSetup = sheet.getSection().getPageSetup();

        int paperSize = paperSizeCode(pageSetup.getPageWidth(), pageSetup.getPageHeight());
        if (paperSize == 0) // There is no corresponding built-in paper size, set page size explicitly.
        {
            currentWriter.writeElement("pageSetup",
                    "paperWidth", ColorFormatter.formatPoints(pageSetup.getPageWidth()) + "pt",
                    "paperHeight", ColorFormatter.formatPoints(pageSetup.getPageHeight()) + "pt",
                    "orientation", pageSetup.getPageWidth() > pageSetup.getPageHeight() ? "landscape" : "portrait");
        } else {
            currentWriter.writeElement("pageSetup",
                    "paperSize", Integer.toString(paperSize),
                    "orientation", pageSetup.getPageWidth() > pageSetup.getPageHeight() ? "landscape" : "portrait");
        }
    }

    /**
     * Swaps the dimensions so the lookup always uses portrait order. For example, 842 x 595 is
     * looked up as 595 x 842. A result of 0 means there is no matching built-in size.
     */
    private static int paperSizeCode(double width, double height) {
        if (width > height) // Orientation should always be portrait.
        {
            double tmp = width;
            width = height;
            height = tmp;
        }
        return SpreadsheetValues.paperSize(width, height);
    }

    /**
     * Joins the refs of the current sheet's ignored-error ranges, separated by single spaces.
     */
    private String ignoredErrorRanges() {
        StringBuilder sbAppender = new StringBuilder();
        for (CellRange ignoredError : getCurrentSheet().getIgnoredErrors()) {
            if (sbAppender.length() > 0) {
            	ObjectUtils.append(sbAppender, " ");
            }
            ObjectUtils.append(sbAppender, ignoredError.getRef());
        }
        return sbAppender.toString();
    }

    /**
     * No drawing part is created when the sheet has no drawing shapes.
     */
    private void writeDrawing() throws Exception {
        if (getCurrentSheet().getDrawingShapes().size() == 0) {
            return;
        }
        String relId = drawingRelations.writeDrawingPart(getCurrentSheet().getDrawingShapes());
        currentWriter.writeElement("drawing", "r:id", relId);
    }

    /**
     * Writes the headerFooter element.
     */
    private void writeHeaderFooter() {
        // Writes nothing when the array is missing or every slot is null or the shared empty
        // instance.
        if (getCurrentSheet().getHeaderFooters() == null) {
            return;
        } else if (isHeaderFooterEmpty()) {
            return;
        }

        // The odd header and footer fall back to the shared empty instance, so the equality checks
        // below always compare against a non-null value.
        SheetHeaderFooter oddHeader = getCurrentSheet().getHeaderFooters()[1] != null ?
                getCurrentSheet().getHeaderFooters()[1] : SheetHeaderFooter.getEmpty();
        SheetHeaderFooter oddFooter = getCurrentSheet().getHeaderFooters()[3] != null ?
                getCurrentSheet().getHeaderFooters()[3] : SheetHeaderFooter.getEmpty();
        SheetHeaderFooter firstHeader = getCurrentSheet().getHeaderFooters()[4];
        SheetHeaderFooter firstFooter = getCurrentSheet().getHeaderFooters()[5];
        SheetHeaderFooter evenHeader = getCurrentSheet().getHeaderFooters()[0];
        SheetHeaderFooter evenFooter = getCurrentSheet().getHeaderFooters()[2];

        currentWriter.writeStartElement("headerFooter");

        // Because && binds tighter than ||, the flag is set when either the even header or the
        // even footer exists and differs from its odd counterpart. Otherwise both even parts are
        // nulled and not written. The first-page parts follow the same rule.
        if (evenHeader != null && !evenHeader.equals(oddHeader)
                || evenFooter != null && !evenFooter.equals(oddFooter)) {
            currentWriter.writeBooleanAttribute("differentOddEven", true);
        } else {
            evenHeader = null;
            evenFooter = null;
        }
        if (firstHeader != null && !firstHeader.equals(oddHeader)
                || firstFooter != null && !firstFooter.equals(oddFooter)) {
            currentWriter.writeBooleanAttribute("differentFirst", true);
        } else {
            firstHeader = null;
            firstFooter = null;
        }

        writeHeaderFooterPart(1, oddHeader);
        writeHeaderFooterPart(3, oddFooter);

        // Write part only for even page and only if it differs from odd page.
        writeHeaderFooterPart(0, evenHeader);
        writeHeaderFooterPart(2, evenFooter);

        // Write part only for first page and only if it differs from odd page.
        writeHeaderFooterPart(4, firstHeader);
        writeHeaderFooterPart(5, firstFooter);

        currentWriter.writeEndElement("headerFooter");
    }

    /**
     * Skips null parts and the shared empty instance. The check is by identity, so any other empty
     * object would still be written.
     */
    private void writeHeaderFooterPart(int slot, SheetHeaderFooter header) {
        if (header == null || header == SheetHeaderFooter.getEmpty()) {
            return;
        }

        String tag = headerFooterTag(slot);
        currentWriter.writeStartElement(tag);
        currentWriter.writeText(header.getContent());
        currentWriter.writeEndElement(tag);
    }

    /**
     * True when every slot is null or the shared empty instance.
     */
    private boolean isHeaderFooterEmpty() {
        for (SheetHeaderFooter part : getCurrentSheet().getHeaderFooters()) {
            if (part != null && part != SheetHeaderFooter.getEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a slot index to its element name, using the same slot numbering as isHeaderSlot. Any
     * other index throws.
     */
    private static String headerFooterTag(int slot) {
        switch (slot) {
            case 0:
                return "evenHeader";
            case 1:
                return "oddHeader";
            case 2:
                return "evenFooter";
            case 3:
                return "oddFooter";
            case 4:
                return "firstHeader";
            case 5:
                return "firstFooter";
            default:
                throw new IllegalStateException("Wrong header or footer type.");
        }
    }

    /**
     * Indexed by a shape's position inside a header/footer part, so a position beyond 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    private char[] headerFooterCodes = new char[]{'L', 'C', 'R'};

    /**
     * Collects every non-null shape from every header/footer slot under a positional name. A VML
     * part and its legacyDrawingHF element are written only when at least one shape was found.
     */
    private void writeLegacyDrawingHF() throws Exception {
        if (getCurrentSheet().getHeaderFooters() == null) {
            return;
        }

        ArrayList<NamedShape> shapes = new ArrayList<NamedShape>();
        for (int index1 = 0; index1 < getCurrentSheet().getHeaderFooters().length; index1++) {
            int slot = index1;
            SheetHeaderFooter part = getCurrentSheet().getHeaderFooters()[index1];
            if (part == null) {
                continue;
            } else if (part.getShapes() == null) {
                continue;
            }

            for (int index2 = 0; index2 < part.getShapes().length; index2++) {
                ShapeBase shape = part.getShapes()[index2];
                if (shape == null) {
                    continue;
                }

                String name = headerFooterCode(slot, index2);
                ListUtil.add(shapes, new NamedShape(shape, name));
            }
        }
        if (shapes.size() == 0) {
            return;
        }

        String relId = drawingRelations.writeVmlPart(shapes);
        currentWriter.writeElement("legacyDrawingHF", "r:id", relId);
    }

    /**
     * Builds the name from the position letter, H or F, and the FIRST or EVEN suffix. For example,
     * slot 4 at position 1 gives "CHFIRST", slot 2 at position 2 gives "RFEVEN", and slot 1 at
     * position 0 gives "LH".
     */
    private String headerFooterCode(int slot, int position) {
        boolean header = isHeaderSlot(slot);
        boolean first = slot == 4 || slot == 5;
        boolean even = slot == 0 || slot == 2;
        return Character.toString(headerFooterCodes[position])
                + (header ? 'H' : 'F')
                + (first ? "FIRST" : "")
                + (even ? "EVEN" : "");
    }

    /**
     * Runs after the worksheet writer is popped, so the entry lands in the workbook's sheets
     * element. Name and sheetId both use the 1-based sheet index, for example "Sheet1" with
     * sheetId 1.
     */
    private void writeSheetEntry(String relId) {
        int sheetIndex = getCurrentSheet().getIndex() + 1;
        currentWriter.writeElement("sheet",
                "name", StringFormatter.format("Sheet{0}", Integer.toString(sheetIndex)),
                "sheetId", Integer.toString(sheetIndex),
                "r:id", relId);
    }

    /**
     * Maps the save option's compression level to a deflate level: 0 gives 5, 1 gives 9, 2 gives 3
     * and 3 gives 1. Any other value throws.
     */
    private static int toDeflateLevel(int compressionLevel) {
        switch (compressionLevel) {
            case 0:
                return 5;
            case 1:
                return 9;
            case 2:
                return 3;
            case 3:
                return 1;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The part has no source part, so its relationship is added at the package level.
     */
    private PackagePart createWorkbookPart() throws Exception {
        return packageWriter.createPart(
                null,
                "/xl/workbook.xml",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
    }

    /**
     * Uses a location relative to the current part, with the 1-based sheet index, for example
     * worksheets/sheet1.xml. In prepare the current part is the workbook part.
     */
    private String addWorksheetPart() throws Exception {
        return addPartRelation(
                StringFormatter.format("worksheets/sheet{0}.xml", Integer.valueOf(getCurrentSheet().getIndex() + 1)),
                "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet");
    }

    /**
     * The writer is used directly and never pushed. The Language and DocumentVersion properties
     * must exist and have non-null values, because toString is called on them.
     */
    private void writeCoreProperties() throws Exception {
        XmlPartWriter writer = createPart(
                "/docProps/core.xml",
                "application/vnd.openxmlformats-package.core-properties+xml",
                "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties");
        BuiltInDocumentProperties properties = context.document.getBuiltInDocumentProperties();
		ObjectUtils.setCoreProperties(writer, properties.getTitle(), properties.getSubject(),
                properties.getAuthor(), properties.getKeywords(), properties.getComments(),
                properties.getLastSavedBy(), Integer.toString(properties.getRevisionNumber()),
                properties.zzTk(), properties.zz73(), properties.zzZL1(),
                properties.getCategory(), properties.getContentStatus(), properties.get("Language").getValue().toString(),
                properties.get("DocumentVersion").getValue().toString());
    }

    /**
     * Opens a new row element whenever the row number changes, so all entries of one row must be
     * adjacent. For example, entries (0,A), (0,B), (2,A) give a row r=1 with two cells and then a
     * row r=3.
     */
    private void writeRows(ArrayList<LayoutRow> rows) {
        int currentRow = -1;
        for (LayoutRow row : rows) {
            if (row.getRow() != currentRow) {
                if (currentRow >= 0) {
                    writeRowEnd();
                }
                currentRow = row.getRow();
                // A NaN height means no custom height is written.
                writeRowStart(currentRow, getCurrentSheet().getRowHeights().get(currentRow));
            }
            writeCell(row);
        }
        if (currentRow >= 0) {
            writeRowEnd();
        }
    }

    /**
     * An entry with a negative column opens its row but writes no cell. Number-as-text entries are
     * recorded before the merged check, so covered cells are also recorded.
     */
    private void writeCell(LayoutRow row) {
        if (row.getColumn() < 0) {
            return;
        } else if (row.isNumberAsText()) {
            addIgnoredErrorCell(row.getRow(), row.getColumn());
        }
        // A covered cell inside a merge writes only styled placeholders for its column span. The
        // top-left cell is the one that records the merged range.
        if (row.isMerged()) {
            writeRepeatedCells(row.getRow(), row.getColumn(), row.getColumnSpan(), row.getStyleIndex());
            return;
        }
        if (row.getRowSpan() > 1 || row.getColumnSpan() > 1) {
            addMergedRange(row.getRow(), row.getColumn(), row.getRowSpan(), row.getColumnSpan());
        }
        currentWriter.writeStartElement("c");
        currentWriter.writeAttribute("r", XlsxUtil.cellReference(row.getRow(), row.getColumn()));
        if (row.getType() != null) {
            currentWriter.writeAttribute("t", row.getType());
        }
        // The s attribute is omitted when the cell uses the default style.
        if (row.getStyleIndex() != workbook.getDefaultStyle().getIndex()) {
            currentWriter.writeNumberAttribute("s", row.getStyleIndex());
        }
        if (row.getValue() != null) {
            currentWriter.writeElementValue("v", row.getValue());
        }
        currentWriter.writeEndElement("c");
        if (row.getColumnSpan() > 1) {
            // Fill the remaining spanned columns with styled empty cells.
            writeRepeatedCells(row.getRow(), row.getColumn() + 1, row.getColumnSpan() - 1, row.getStyleIndex());
        }
    }

    /**
     * Writes empty c elements that carry only a style, one per column from the given column on.
     */
    private void writeRepeatedCells(int row, int column, int count, int style) {
        // Do not write repeated cells for default style.
        if (style == workbook.getDefaultStyle().getIndex()) {
            return;
        }
        for (int index = 0; index < count; index++) {
            currentWriter.writeElement("c", "r", XlsxUtil.cellReference(row, column + index), "s", Integer.toString(style));
        }
    }

    /**
     * Grows an existing range instead of adding a new one. For example, a range at row 3, column 2
     * with spans 1 x 1 receives the cell at row 4, column 2 and becomes rowSpan 2. A 1 x 1 range
     * can grow in either direction. If no match is found among the last ten ranges, a new 1 x 1
     * range is added.
     */
    private void addIgnoredErrorCell(int row, int col) {
        // Check the last 10 ranges if the new cell can be added to one of them.
        int rangesCount = getCurrentSheet().getIgnoredErrors().size();
        for (int index = rangesCount - 1; index >= Math.max(rangesCount - 10, 0); index--) {
            CellRange cellRange = getCurrentSheet().getIgnoredErrors().get(index);
            if (cellRange.getRow() + cellRange.getRowSpan() == row
                    && cellRange.getColumn() == col
                    && cellRange.getColumnSpan() == 1) {
                cellRange.setRowSpan(cellRange.getRowSpan() + 1);
                return;
            } else if (cellRange.getColumn() + cellRange.getColumnSpan() == col
                    && cellRange.getRow() == row
                    && cellRange.getRowSpan() == 1) {
                cellRange.setColumnSpan(cellRange.getColumnSpan() + 1);
                return;
            }
        }
        ListUtil.add(getCurrentSheet().getIgnoredErrors(), new CellRange(row, col));
    }

    /**
     * The end coordinates are inclusive. For example, row 0, column 0 with rowSpan 2 and
     * columnSpan 3 gives a range ending at row 1, column 2.
     */
    private void addMergedRange(int row, int col, int rowSpan, int columnSpan) {
        String range = CellRange.rangeRef(row, col, row + rowSpan - 1, col + columnSpan - 1);
        ListUtil.add(getCurrentSheet().getMergedRanges(), range);
    }

    /**
     * The r attribute is 1-based. ht is written together with customHeight="1" only when the
     * height is not NaN.
     */
    private void writeRowStart(int row, double height) {
        this.currentWriter.writeStartElement("row");
        this.currentWriter.writeNumberAttribute("r", row + 1);
        if (!Double.isNaN(height)) {
            currentWriter.writePointsAttribute("ht", height);
            currentWriter.writeAttribute("customHeight", "1");
        }
    }
    
    private void writeRowEnd() {
        currentWriter.writeEndElement("row");
    }

    /**
     * Starts the worksheet part of the current sheet.
     */
    @Override
    public final void prepare() throws Exception {
        // Pushes the worksheet writer and leaves sheetData open. It must run before reset and
        // complete for the same sheet.
        sheetRelId = addWorksheetPart();
        XmlPartWriter xml = currentWriter;
        xml.writeRootStart("worksheet");
        writeSheetViews();
        writeSheetFormat();
        writeCols(xml);
        xml.writeStartElement("sheetData");
    }

    /**
     * Writes the collected rows of the current sheet and clears them.
     */
    @Override
    public final void reset()
    {
        // Clearing after writing means a later call writes only the rows added since then.
        writeRows(getCurrentSheet().getRows());
        getCurrentSheet().clearRows(null);
    }

    /**
     * Closes sheetData and then writes the remaining worksheet elements in a fixed order: merges,
     * margins, page setup, header/footer, ignored errors, drawing, legacy header/footer drawing.
     * After popWriter, the parent writer receives the sheet entry.
     */
    @Override
    public final void complete() throws Exception
    {
        currentWriter.writeEndElement("sheetData");
        writeMergeCells();
        writePageMargins();
        writePageSetup();
        writeHeaderFooter();
        writeIgnoredErrors();
        writeDrawing();
        writeLegacyDrawingHF();
        currentWriter.writeEndDocument();
        popWriter();

        writeSheetEntry(sheetRelId);
    }

    /**
     * Created on first access and then reused.
     */
    @Override
    public final ArrayList<String> getHyperlinkTargets()
    {
        if(this.hyperlinkTargets == null)
        {
            this.hyperlinkTargets = new ArrayList<String>();
        }
        return this.hyperlinkTargets;
    }

    /**
     * Always false, so cell text is meant to go to the shared strings part.
     */
    @Override
    public final boolean isInlineStringsOnly()
    {
        return false;
    }

    /**
     * Passes format 0, so the image format is detected from the bytes.
     */
    @Override
    public final String addImageData(byte[] imageData) throws Exception
    {
        return addImage(imageData, 0);
    }

    /**
     * Adds an external relationship with the encoded link to the current part. No media part is
     * stored.
     */
    @Override
    public final String addExternalImage(String imageUrl)
    {
        return currentWriter.getPartRelations().getRelationships().addRelationship(
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image",
                ImageLinkEncoder.encodeLink(imageUrl), true);
    }

    /**
     * Returns null when no name matches, after reporting a warning that shows the color as hex.
     */
    @Override
    public final String resolveColor(ColorValue colorValue)
    {
        String colorName = ColorNames.findColorName(colorValue);
        if (colorName == null)
        {
            // Report the unsupported color with its alpha inverted.
            String hex = ColorFormatter.toHexString(new ColorValue(0xFF & ~colorValue.getRawValue(), colorValue).getNumber());

            reportError(256, 
            		StringFormatter.format("Unsupported color type encountered during {0} export: {1}.", "XLSX",
                            new StringBuilder("0x").append(hex).toString()));
        }
        return colorName;
    }

    /**
     * Returns null for every format.
     */
    @Override
    public final String getFormatName(int format)
    {
    	return null;
    }

    @Override
    public final SaveContext getContext()
    {
        return this.context;
    }

    @Override
    public final String getRelIdAttribute()
    {
        return "o:relid";
    }

    @Override
    public final String getHrefAttribute()
    {
        return "o:href";
    }

    @Override
    public final boolean isDrawingShapesSupported()
    {
        return false;
    }

    /**
     * Adds a hyperlink relationship to the current part.
     */
    @Override
    public final String addHyperlink(String url)
    {
        return currentWriter.getPartRelations().getRelationships().addRelationship(
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink",
                url, ImageLinkEncoder.isExternal(url));
    }

    /**
     * The returned writer changes as parts are pushed and popped.
     */
    @Override
    public final VmlWriter getWriter()
    {
        return this.currentWriter;
    }

    @Override
    public final int getCompliance()
    {
        return 1;
    }

    @Override
    public final int getDefaultFlags()
    {
        return 0;
    }

    /**
     * Listeners are accepted and discarded.
     */
    @Override
    public final void setEventListener(RunProperties listener)
    {
        // ignore
    }

    public final XmlPartWriter getCurrentWriter()
    {
        return currentWriter;
    }

    final Document getDocument()
    {
        return context.document;
    }

    /**
     * May return null; warning2 checks for that.
     */
    private IWarningCallback getWarningCallback()
    {
        return context.document.getWarningCallback();
    }

    /**
     * The save options must be an XlsxSaveOptions, otherwise the cast throws ClassCastException.
     */
    private XlsxSaveOptions getSaveOptions()
    {
        return (XlsxSaveOptions)context.saveOptions;
    }

    /**
     * Returns the top of the workbook's sheet stack, or null when it is empty. Most sheet-level
     * methods here dereference the result directly, so a sheet must be on the stack while they
     * run.
     */
    private Worksheet getCurrentSheet()
    {
        int count = workbook.getSheetStack().size();
        if (count > 0) {
            return workbook.getSheetStack().get(count - 1);
        }
        return null;
    }    
}
