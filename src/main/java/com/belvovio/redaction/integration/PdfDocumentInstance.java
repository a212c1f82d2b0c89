/*
 * Wraps one loaded PDF and performs every redaction kind on it: text replacement or box drawing,
 * annotation rewrite and deletion, metadata reading and editing, page removal, embedded image
 * loading, previews, document info and rasterization into a new image-only PDF. loadDocument must
 * run first, because every other method reads the document field it sets, and dispose releases
 * that document. Text and annotation work finds matches, checks them against the option filters
 * through PageLocator, asks isRedactionAccepted and records outcomes in a RedactionState whose
 * result is returned. Metadata is read once into a hash-keyed cache of tree nodes, and
 * changeMetadata writes through those nodes before mirroring five properties into the document
 * info.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.FileType;
import com.belvovio.redaction.IDocumentInfo;
import com.belvovio.redaction.PageInfo;
import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.configuration.DocumentFormatConfiguration;
import com.belvovio.redaction.exceptions.IncorrectPasswordException;
import com.belvovio.redaction.exceptions.PasswordRequiredException;
import com.belvovio.redaction.internal.c.a.ms.System.MathExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.markdown.PdfDocument;
import com.belvovio.redaction.internal.c.a.markdown.PdfColor;
import com.belvovio.redaction.internal.c.a.markdown.TransparencyAction;
import com.belvovio.redaction.internal.c.a.markdown.NumberArray;
import com.belvovio.redaction.internal.c.a.markdown.XmpMetadata;
import com.belvovio.redaction.internal.c.a.markdown.ImagePlacement;
import com.belvovio.redaction.internal.c.a.markdown.ImagePlacementAbsorber;
import com.belvovio.redaction.internal.c.a.markdown.PdfPage;
import com.belvovio.redaction.internal.c.a.markdown.SaveFormat;
import com.belvovio.redaction.internal.c.a.markdown.PdfALevel;
import com.belvovio.redaction.internal.c.a.markdown.PdfAConversionOptions;
import com.belvovio.redaction.internal.c.a.markdown.PdfRectangle;
import com.belvovio.redaction.internal.c.a.markdown.RedactionAnnotation;
import com.belvovio.redaction.internal.c.a.markdown.TextSearchOptions;
import com.belvovio.redaction.internal.c.a.markdown.ImageResource;
import com.belvovio.redaction.internal.c.a.markdown.TextFragment;
import com.belvovio.redaction.internal.c.a.markdown.TextFragmentAbsorber;
import com.belvovio.redaction.internal.c.a.markdown.TextFragmentCollection;
import com.belvovio.redaction.internal.c.a.markdown.XmpValue;
import com.belvovio.redaction.licensing.LicensedPdfFactory;
import com.belvovio.redaction.licensing.Metered;
import com.belvovio.redaction.options.PdfComplianceLevel;
import com.belvovio.redaction.options.PreviewOptions;
import com.belvovio.redaction.options.RasterizationOptions;
import com.belvovio.redaction.options.RedactorSettings;
import com.belvovio.redaction.redactions.CustomRedactionContext;
import com.belvovio.redaction.redactions.CustomRedactionResult;
import com.belvovio.redaction.redactions.MetadataFilters;
import com.belvovio.redaction.redactions.PageSeekOrigin;
import com.belvovio.redaction.redactions.RedactionActionType;
import com.belvovio.redaction.redactions.RedactionDescription;
import com.belvovio.redaction.redactions.RedactionFilter;
import com.belvovio.redaction.redactions.RedactionState;
import com.belvovio.redaction.redactions.RedactionType;
import com.belvovio.redaction.redactions.ReplacementOptions;
import com.belvovio.redaction.redactions.ReplacementType;
import com.belvovio.redaction.redactions.TextReplacement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * PDF document format: text, annotations, metadata, images, pages, previews and rasterization all
 * work on the fixed-layout document loaded in loadDocument.
 */
public final class PdfDocumentInstance extends DocumentFormatInstance implements
        IAnnotatedDocument,
        IFixedFormatDocument,
        IMetadataAccess,
        IPaginatedDocument,
        IPreviewable,
        IRasterizableDocument,
        ITextualFormatInstance,
        IImageContainer,
        com.belvovio.redaction.internal.c.a.ms.System.IDisposable {

    /**
     * Metadata
     */
    private com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<Integer, MetadataNode> metadataCache;

    /**
     * Fixed-layout document
     */
    private PdfDocument document;

    /**
     * Default constructor
     */
    public PdfDocumentInstance() {
        // Instances built through this public constructor are metered in loadDocument and in
        // rasterize, unlike those that rasterizeStream creates.
        setInternallyCreated(false);
    }

    /**
     * Used by rasterizeStream; true turns off usage metering for this instance.
     */
    private PdfDocumentInstance(boolean b) {
        // The constructor is private, and its only caller here is rasterizeStream, which always
        // passes true.
        setInternallyCreated(b);
    }

    /**
     * Opens the stream as a PDF, with the stored password when one is set, and grants access only
     * after the open returns. A password exception from the factory becomes one of two library
     * exceptions, chosen by whether a password was supplied. Any other exception passes through
     * unchanged, with access not granted.
     */
    @Override
    public void loadDocument(com.belvovio.redaction.internal.c.a.ms.System.IO.Stream stream) throws Exception {

        try {
            // If the base load throws, the open below never runs and the document field keeps its
            // previous value.
            super.loadDocument(stream);

            // This branch also decides, in the catch block below, whether a failure is reported as
            // a missing or an incorrect password.
            document = StringExtensions.isNullOrEmpty(getPassword())
                    ? LicensedPdfFactory.open(stream.toInputStream())
                    : LicensedPdfFactory.openWithPassword(stream.toInputStream(), getPassword());

            // This line is reached only when the factory returned without throwing, so access is
            // never granted for a document that failed to open.
            setAccessGranted(true);

            // Instances created through rasterizeStream pass true to the constructor and skip both
            // metering calls here.
            if (!isInternallyCreated()) {
                // Both usage records take the source stream's length, not the number of bytes the
                // factory actually read.
                Metered.recordUsage(stream.getLength());
                meterUsage(stream.getLength());
            }
        } catch (com.belvovio.redaction.internal.c.a.pd.exceptions.PdfPasswordException ex) {
            // Access is revoked before either password exception is thrown.
            setAccessGranted(false);

            // The test matches the one that chose the open call, so a null or empty password
            // always gives PasswordRequiredException and any other password gives
            // IncorrectPasswordException.
            if (StringExtensions.isNullOrEmpty(getPassword())) {
                // password is required
                throw new PasswordRequiredException();
            } else {
                // password was supplied, but incorrect
                throw new IncorrectPasswordException();
            }
        }
    }

    /**
     * Redacts text using the specified options.
     *
     * @param regularExpression The regular expression.
     * @param options           The redaction options.
     * @return Redaction process result.
     */
        @Override
    public final RedactionResult replaceText(Pattern regularExpression, ReplacementOptions options) {
        // Converts the Java pattern once. ReplaceString rewrites the text of matching spans,
        // DrawBox lays redaction annotations over them, and any other action type changes nothing
        // and returns the untouched collector's result. Any exception from either path is turned
        // into a failed result instead of propagating to the caller.
        final com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex regex =
                com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex.fromPattern(regularExpression);

        // One collector gathers the license state and the outcomes for the whole call, and its
        // result is returned at the end.
        RedactionState collector = new RedactionState();
        try {
            // Do redaction
            if (options.getActionType() == ReplacementType.ReplaceString) {
                // The collector's license is passed to replaceMatches, which hands it on to
                // RedactionUtils for every replacement it attempts.
                collector.setRejectedByUser(!replaceMatches(regex, options, collector.getLicense()));
            } else if (options.getActionType() == ReplacementType.DrawBox) {
                // Highlight redactions
                TextSearchOptions selectionOpt;
                // The constructor flag and the two setters repeat the search options that
                // replaceMatches builds, so both action types find spans in the same way.
                selectionOpt = new TextSearchOptions(true);
                selectionOpt.kV(true);
                selectionOpt.kW(true);
                // Only the static buildPattern is used here, because drawing boxes needs no
                // per-span replacement pattern and so no RegexLookaround instance.
                TextFragmentAbsorber selector = new TextFragmentAbsorber(RegexLookaround.buildPattern(regex, false), selectionOpt);
                // visit searches the whole document and fills the absorber's fragment collection,
                // which is read immediately afterwards.
                selector.visit(document);
                TextFragmentCollection spans = selector.getTextFragments();
                // The span collection is 1-based, so the loop runs from 1 to size() inclusive.
                for (int span = 1; span <= spans.size(); span++) {
                    TextFragment textSpan = spans.get(span);

                    // A span that fails a filter, or arrives after the license stops allowing
                    // redactions, is skipped without touching the rejection flag.
                    if (!this.matchesFilters(textSpan, options) || !collector.getLicense().isRedactionAllowed()) {
                        continue;
                    }

                    // drawRedactionBox asks for acceptance before drawing anything, so a span that
                    // is rejected keeps its text and gets no annotation.
                    collector.setRejectedByUser(!this.drawRedactionBox(textSpan, options.getBoxColor()));
                }
            }
        } catch (Exception ex) {
            // ex.toString() puts the exception class name in front of its message in the failure
            // text.
            return RedactionResult.failed(ex.toString());
        }

        return collector.getResult();
    }

    /**
     * Finds spans with the lookaround search pattern, drops those that fail the filters, and
     * rewrites each remaining span either through the custom redaction or through
     * RedactionUtils.replaceWithRegex. The license validator is used only on the replaceWithRegex
     * path. The returned value is the negation of whether any span changed, so a call that changes
     * nothing returns true.
     */
    private boolean replaceMatches(com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex regex,
                                   ReplacementOptions options,
                                   com.belvovio.redaction.licensing.LicenseValidation licenseValidator) throws Exception {
        // Find matching text
        boolean isChanged = false;
        TextSearchOptions selectionOpt;


        // The flag and setters here must stay the same as in the DrawBox branch of replaceText, or
        // the two action types would find different spans.
        selectionOpt = new TextSearchOptions(true);
        selectionOpt.kV(true);
        selectionOpt.kW(true);


        // The lookaround pattern is used only to find spans. The actual replacement inside each
        // span uses the pattern from buildTextPattern.
        RegexLookaround regexLookaround = new RegexLookaround(regex);
        // The absorber is given the lookaround form of the pattern, while regexLookaround is kept
        // so that buildTextPattern can choose a replacement pattern for each span.
        TextFragmentAbsorber selector = new TextFragmentAbsorber(regexLookaround.getPattern(), selectionOpt);

        selector.visit(document);
        TextFragmentCollection spans = selector.getTextFragments();
        // Fragments are numbered from 1, so i runs up to size() inclusive; starting at 0 would
        // miss the last span.
        for (int i = 1; i <= spans.size(); i++) {
            TextFragment span = spans.get(i);
            // Filters are checked before any text is read or changed, so a span outside the filter
            // range is never rewritten.
            if (!this.matchesFilters(span, options)) {
                continue;
            }

            // Read once and reused both for the custom redaction context and for building the
            // per-span pattern.
            String text = span.getText();

            // When a custom redaction is set, it takes the place of the regular replacement for
            // every span. A null result, or one with getApply() false, leaves the span unchanged. A
            // failing custom redaction throws on to replaceText, which marks the result as failed.
            if (options.getCustomRedaction() != null) {
                // The context carries only the span text and its page number, taken from the
                // span's page.
                CustomRedactionContext context = new CustomRedactionContext();
                context.setText(text);
                context.setPageNumber(span.getPage().getNumber());
                // The custom path never consults the license validator and never updates
                // isChanged, so custom redactions do not affect the value returned.
                CustomRedactionResult result = options.getCustomRedaction().redact(context);
                if (result != null && result.getApply()) {
                    // Replace the text
                    span.setText(result.getText());
                }
            } else {
                // Build temp regex
                com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex tempRegex =
                        buildTextPattern(regexLookaround, text);

                // Replace text
                ReplacementText result = RedactionUtils.replaceWithRegex(
                        this, span.getText(), tempRegex, options.getReplacement(), licenseValidator, 0);

                // The span text is written back even when the replacement made no change.
                span.setText(result.getText());
                // Once true the flag stays true, so a later span that did not change cannot reset
                // it. replaceWithRegex has already run, so the short-circuit never skips any work.
                isChanged = isChanged || result.isChanged();
            }
        }

        return !isChanged;
    }

    /**
     * Every filter must match. An empty filter list matches every item.
     */
    private <T> boolean matchesFilters(T item, ReplacementOptions options) throws Exception {
        // One PageLocator is built per item and then asked about every filter, so the item and the
        // document are read once for all filters.
        PageLocator pageFilter = new PageLocator(item, document);
        // The loop returns at the first filter that fails; the remaining filters are not
        // evaluated.
        for (RedactionFilter filter : options.getFilters()) {
            if (!pageFilter.matchesFilter(filter)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Chooses the regex that replaceWithRegex will apply inside one span already found by the
     * lookaround search pattern.
     */
    private com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex buildTextPattern(
            RegexLookaround regexLookaround, String text) {
        // Build temp regex
        com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex fa = null;
        // When the lookaround is negative, or the anchored regex matches the whole span text, the
        // original regex is reused. Otherwise the span's own text, matched literally, becomes the
        // pattern, so the replacement covers exactly the span that the lookaround pattern found.
        if (regexLookaround.isNegative() || regexLookaround.getAnchoredRegex().isMatch(text)) {
            fa = regexLookaround.getRegex();
        } else {
            // Pattern.quote escapes every metacharacter in the span text, so a span reading a.b
            // matches only the literal a.b and not, for example, axb.
            fa = new com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex(Pattern.quote(text));
        }
        return fa;
    }

    /**
     * Asks whether the whole span may be replaced by empty text and, if so, draws a filled
     * redaction annotation over the span and calls redact on it. The acceptance decision is
     * returned either way, and replaceText stores its negation as the rejection flag.
     */
    private boolean drawRedactionBox(TextFragment ftv, java.awt.Color color) {
        // The AWT colour is converted so that its alpha, red, green and blue components can be
        // read one by one for the fill colour.
        com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingColor argbColor =
                com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingColor.fromAwtColor(color);
        // The description offers the full span text with an empty replacement text, so the
        // acceptance check sees exactly what would disappear.
        boolean isAccepted = this.isRedactionAccepted(new RedactionDescription(
                RedactionType.Text,
                RedactionActionType.Replacement,
                ftv.getText(),
                new TextReplacement(0, ftv.getText(), StringExtensions.EMPTY)));

        // isAccepted is returned whether or not a box is drawn.
        if (isAccepted && !StringExtensions.isNullOrEmpty(ftv.getText())) {
            // The box is the span rectangle with its second and fourth values raised by 1 and its
            // third lowered by 1. For example, (10, 20, 50, 30) becomes (10, 21, 49, 31).
            RedactionAnnotation rect = new RedactionAnnotation(
                    ftv.getPage(),
                    new PdfRectangle(
                            ftv.getRectangle().getLowerLeftX(),
                            ftv.getRectangle().getLowerLeftY() + 1.0,
                            ftv.getRectangle().getUpperRightX() - 1.0,
                            ftv.getRectangle().getUpperRightY() + 1.0));
            // All four components, alpha included, come from the box colour, so a translucent
            // colour gives a translucent fill.
            rect.setFillColor(PdfColor.fromArgb(
                    com.belvovio.redaction.internal.c.a.ms.lang.Operators.castToInt(argbColor.getA(), 6),
                    com.belvovio.redaction.internal.c.a.ms.lang.Operators.castToInt(argbColor.getR(), 6),
                    com.belvovio.redaction.internal.c.a.ms.lang.Operators.castToInt(argbColor.getG(), 6),
                    com.belvovio.redaction.internal.c.a.ms.lang.Operators.castToInt(argbColor.getB(), 6)));
            // The overlay text takes the colour the span's text had, while the fill colour comes
            // from the options.
            rect.setTextColor(ftv.getTextState().getColor());
            rect.setRepeat(false);

            // Spacer string about as wide as the original text
            rect.setOverlayText(buildSpacerText(ftv));

            ftv.getPage().getAnnotations().add(rect);
            rect.redact();
        }
        return isAccepted;
    }

    /**
     * Writes the document as PDF through a counting wrapper, so usage is metered by the bytes
     * actually written. Unlike loadDocument and rasterize, this records usage even for internally
     * created instances.
     */
    @Override
    public void save(OutputStream outputStream) throws Exception {
        CountingOutputStream counted = new CountingOutputStream(outputStream);
        document.save(counted, SaveFormat.Pdf);
        Metered.recordUsage(counted.size());
    }

    /**
     * Only the loaded document is released here; rasterize disposes its own temporary documents
     * itself.
     */
    @Override
    public final void dispose() {
        // document stays null if loadDocument threw before the open call returned.
        if (document != null) {
            document.dispose();
        }
    }

    /**
     * This feature converts document to PDF with all its content
     * (text, metadata, annotations, etc.) to image(s).
     *
     * @param destinationStream PDF stream.
     * @throws Exception
     */
        @Override
    public final void rasterize(OutputStream destinationStream) throws Exception {
        // Delegates with freshly constructed options, whose defaults decide the compliance level,
        // the page range and whether any advanced image processing runs.
        rasterize(destinationStream, new RasterizationOptions());
    }

    /**
     * This feature converts document to PDF with all its content
     * (text, metadata, annotations, etc.) to image(s).
     *
     * @param destinationStream PDF stream.
     * @param options Rasterization options.
     * @throws Exception
     */
        @Override
    public final void rasterize(OutputStream destinationStream, RasterizationOptions options) throws Exception {
        // Every source page becomes an image on a page of a new document, so the output keeps none
        // of the source text, annotations or metadata.
        PdfDocument newDocument = LicensedPdfFactory.create();
        try {
            for (PdfPage page : document.getPages()) {
                // Pages are appended in source order, so before trimming, page n of the new
                // document shows page n of the source.
                PdfPage convertedPage = newDocument.getPages().add();

                // Change page size info
                copyPageGeometry(page, convertedPage);

                // Draw image in page
                drawImageOnPage(convertedPage, applyRasterizationOptions(
                        new com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream(document.renderPageImage(page)), options));
            }

            // The page range is applied only after every page has been converted and drawn.
            CountingOutputStream counted = new CountingOutputStream(destinationStream);
            // writePdf trims the page range and chooses plain PDF or PDF/A. Only bytes that reach
            // counted are metered, so a failed PDF/A conversion records a usage of zero.
            writePdf(newDocument, counted, options);
            // Internally created instances skip metering here, matching the check in loadDocument.
            if (!isInternallyCreated()) {
                Metered.recordUsage(counted.size());
            }
        } finally {
            // The temporary document is released even when conversion or writing throws. The
            // loaded document is never modified here.
            if (newDocument != null) {
                newDocument.dispose();
            }
        }
    }

    /**
     * Applies rasterization options to an image stream.
     *
     * @param imageStream Image stream.
     * @param options     Rasterization options.
     * @return The result stream.
     */
    static com.belvovio.redaction.internal.c.a.ms.System.IO.Stream applyRasterizationOptions(
            com.belvovio.redaction.internal.c.a.ms.System.IO.Stream imageStream, RasterizationOptions options) {
        // Without advanced options, the image stream is passed on unchanged.
        if (options.hasAdvancedOptions()) {
            // Apply options
            return com.belvovio.redaction.options.Rasterizer.rasterize(imageStream, options);
        }
        return imageStream;
    }

    /**
     * Sets page geometry equal to the original page.
     *
     * @param sourcePage Source page.
     * @param targetPage Target page.
     */
    static void copyPageGeometry(PdfPage sourcePage, PdfPage targetPage) {

        // These four values are zeroed on the new page before the three rectangles are copied from
        // the source.
        targetPage.getGeometry().getMargins().V(0.0);
        targetPage.getGeometry().getMargins().setTop(0.0);
        targetPage.getGeometry().getMargins().setLeft(0.0);
        targetPage.getGeometry().getMargins().W(0.0);


        // New rectangles are built from the coordinates, so the target page holds its own copies
        // rather than the source page's objects.
        targetPage.setRect(new PdfRectangle(
                sourcePage.getRect().getLowerLeftX(),
                sourcePage.getRect().getLowerLeftY(),
                sourcePage.getRect().getUpperRightX(),
                sourcePage.getRect().getUpperRightY()));


        // Copying the crop box matters later, because drawImageOnPage sizes and places the page
        // image from the target page's crop box.
        targetPage.setCropBox(new PdfRectangle(
                sourcePage.getCropBox().getLowerLeftX(),
                sourcePage.getCropBox().getLowerLeftY(),
                sourcePage.getCropBox().getUpperRightX(),
                sourcePage.getCropBox().getUpperRightY()));


        // The trim box is copied the same way as the other two; no other page boxes are copied
        // from the source.
        targetPage.setTrimBox(new PdfRectangle(
                sourcePage.getTrimBox().getLowerLeftX(),
                sourcePage.getTrimBox().getLowerLeftY(),
                sourcePage.getTrimBox().getUpperRightX(),
                sourcePage.getTrimBox().getUpperRightY()));
    }

    /**
     * Draws page image in page.
     *
     * @param page        Destination page.
     * @param imageStream Page image.
     */
    static void drawImageOnPage(PdfPage page, com.belvovio.redaction.internal.c.a.ms.System.IO.Stream imageStream) {
        // Only a null stream is rejected here; the stream's content is not inspected before it is
        // added.
        if (imageStream == null) {
            throw new com.belvovio.redaction.internal.c.a.ms.System.ArgumentException("Cannot read image from stream", "imageStream");
        }

        // Calculate page dimensions
        int cropBoxX1 = com.belvovio.redaction.internal.c.a.ms.lang.Operators.castToInt(page.getCropBox().getLowerLeftX(), 14);
        // All four crop box corners pass through the same int conversion, so the image rectangle
        // below is built from whole numbers.
        int cropBoxY1 = com.belvovio.redaction.internal.c.a.ms.lang.Operators.castToInt(page.getCropBox().getLowerLeftY(), 14);
        int cropBoxX2 = com.belvovio.redaction.internal.c.a.ms.lang.Operators.castToInt(page.getCropBox().getUpperRightX(), 14);
        int cropBoxY2 = com.belvovio.redaction.internal.c.a.ms.lang.Operators.castToInt(page.getCropBox().getUpperRightY(), 14);

        // Add the image to the page resources
        page.getResources().getImages().add(imageStream.toInputStream());

        // Saving the graphics state here and restoring it after drawing keeps the matrix below
        // from affecting any content added to the page later.
        page.getOperators().add(new com.belvovio.redaction.internal.c.a.pd.operators.SaveGraphicsState());

        // Set image position and dimensions
        PdfRectangle imageRect =
                new PdfRectangle(cropBoxX1, cropBoxY1, cropBoxX2, cropBoxY2);

        // The six numbers form a scale-and-translate matrix in PDF order (a b c d e f), which maps
        // the unit image square onto the crop box. A box of (0, 0, 612, 792) gives [612, 0, 0,
        // 792, 0, 0].
        NumberArray numArray1 = new NumberArray(
                new double[]{
                        imageRect.getUpperRightX() - imageRect.getLowerLeftX(),
                        0.0,
                        0.0,
                        imageRect.getUpperRightY() - imageRect.getLowerLeftY(),
                        imageRect.getLowerLeftX(),
                        imageRect.getLowerLeftY()});
        // The matrix must be in place before the draw operator, since it is what stretches the
        // unit-sized image over the crop box.
        page.getOperators().add(new com.belvovio.redaction.internal.c.a.pd.operators.ConcatenateMatrix(numArray1));

        // Draw the last added image
        ImageResource pageImage = page.getResources().getImages().get(page.getResources().getImages().size());
        // The draw operator refers to the image by its resource name, which is why the resource
        // had to be fetched back from the collection.
        page.getOperators().add(new com.belvovio.redaction.internal.c.a.pd.operators.DrawXObject(pageImage.getName()));

        page.getOperators().add(new com.belvovio.redaction.internal.c.a.pd.operators.RestoreGraphicsState());
    }

    /**
     * Rasterizes a stream with the specified options.
     *
     * @param sourceStream      The input stream.
     * @param destinationStream Destination stream.
     * @param options           The settings.
     * @throws Exception
     */
    public static void rasterizeStream(InputStream sourceStream, OutputStream destinationStream, RasterizationOptions options) throws Exception {
        // true marks the instance as internally created, so neither load nor rasterize records
        // usage for it.
        PdfDocumentInstance instance = new PdfDocumentInstance(true);
        try {
            // The configuration names this class as the document type before initialize runs,
            // together with default redactor settings.
            DocumentFormatConfiguration configuration = new DocumentFormatConfiguration();
            configuration.setDocumentType(PdfDocumentInstance.class);
            instance.initialize(configuration, new RedactorSettings());
            // The source is loaded with no password set here, so a protected PDF ends in
            // PasswordRequiredException and nothing is written to destinationStream.
            instance.load(sourceStream);
            instance.rasterize(destinationStream, options);
        } finally {
            if (instance != null) {
                // Disposal releases the loaded document even when load or rasterize throws.
                instance.dispose();
            }
        }
    }

    /**
     * Gets a list of document metadata.
     *
     * @return The metadata.
     */
        @Override
    public final MetadataCollection getMetadata() {
        // A new collection is returned on every call, but on the cached path the items in it are
        // the same objects as in earlier calls.
        MetadataCollection metadata = new MetadataCollection();
        // The tree and cache are built only on the first call. Later calls rebuild the collection
        // from the cache, so document metadata changed outside changeMetadata is not picked up.
        if (metadataCache == null) {
            metadataCache = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<Integer, MetadataNode>();


            // Document-level entries get an empty category and are not marked custom, which sets
            // them apart from image entries.
            collectMetadata(metadata, StringExtensions.EMPTY, document.getMetadata(), false);
            // Images are numbered from 1 in placement order, so entries from the second placed
            // image get the category Image2.
            ImagePlacementAbsorber images = new ImagePlacementAbsorber();
            images.visit(document);
            for (int i = 1; i <= images.getImagePlacements().size(); i++) {
                // An image without its own metadata adds nothing, but it still uses up its number,
                // so the categories can skip values.
                if (images.getImagePlacements().get(i).getImage().getMetadata() != null) {
                    // Image entries are marked custom by passing true, which collectMetadata
                    // copies onto every top-level item it creates.
                    collectMetadata(metadata,
                            StringExtensions.concat("Image", com.belvovio.redaction.internal.c.a.ms.System.Int32.toString(i)),
                            images.getImagePlacements().get(i).getImage().getMetadata(), true);
                }
            }
        } else {
            // Use the cached metadata items
            for (MetadataNode item : metadataCache.getValues()) {
                // Each item is keyed by its node's dictionary key, the same key used when the
                // collection was first built.
                metadata.put(item.getDictionaryKey(), item.getItem());
            }
        }
        return metadata;
    }

    /**
     * Builds a child item that takes its category and custom flag from the parent node and its
     * name from the caller: the parent's name for array elements and the field key for structure
     * fields. The filter is the top-level one, passed down unchanged.
     */
    private MetadataItem createMetadataItem(MetadataNode valueElements, String key, int filter) {
        String category = valueElements.getItem().getCategory();
        MetadataItem childMetadataItem = new MetadataItem();
        childMetadataItem.setOriginalName(key);
        childMetadataItem.setFilter(filter);
        childMetadataItem.setCustom(valueElements.getItem().isCustom());
        childMetadataItem.setCategory(category);
        // Changes to a child item re-key the cache in the same way as top-level items.
        childMetadataItem.handlers.add(new MetadataItemComparer() {
            @Override
            public void compare(MetadataItem oldValue, MetadataItem newValue) {
                updateCachedItem(oldValue, newValue);
            }
        });
        return childMetadataItem;
    }

    private void addMetadataChildren(final MetadataTreeItem parent, MetadataNode valueElements, int filter) {
        // Array children are indexed from 0. Every nested child keeps the same top-level parent,
        // so any write from any depth goes through that tree item.
        if (valueElements.getContext().isArray()) {
            // In case of array parent value element should be an item of IndexedMetadataItem.
            XmpValue[] list = valueElements.getContext().getArray();
            // A null or empty array adds neither children nor values.
            if (list != null && list.length > 0) {
                for (int index = 0; index < list.length; index++) {
                    // Every array element repeats the parent's original name; its position is held
                    // in IndexedMetadataItem instead of in the name.
                    MetadataItem childMetadataItem = createMetadataItem(valueElements, valueElements.getItem().getOriginalName(), filter);
                    IndexedMetadataItem item = new IndexedMetadataItem(childMetadataItem, list[index], index,
                            valueElements.getContext());
                    // Recursion runs before the child joins its parent's children, so a nested
                    // value is fully built by the time it is added.
                    addMetadataChildren(parent, item, filter);
                    valueElements.getChildren().addItem(item);
                    // A write on this element is sent to the top-level tree item given as parent,
                    // not to valueElements, so only the top-level item writes to the document
                    // metadata.
                    item.listenerRef.add(new MetadataItemHandler() {
                        @Override
                        public void handle(MetadataNode item, MetadataItem newMetadataItem) {
                            parent.writeValue(item, newMetadataItem);
                        }
                    });
                }
            }
        } else if (valueElements.getContext().isStructure()) {
            // In case of dictionary parent value element should be an item of KeyedMetadataItem.
            String[] keys = new String[valueElements.getContext().getFields().getKeys().size()];
            // The keys are first copied into an array, so the loop runs over a snapshot rather
            // than over the live key collection while children are built.
            valueElements.getContext().getFields().getKeys().copyTo(keys, 0);
            for (String key : keys) {
                MetadataItem childMetadataItem = createMetadataItem(valueElements, key, filter);
                // The field value is read by key and cast to XmpValue before it is wrapped in a
                // KeyedMetadataItem.
                KeyedMetadataItem item = new KeyedMetadataItem(childMetadataItem, (XmpValue) valueElements.getContext().getFields().get(key), key, valueElements.getContext());
                addMetadataChildren(parent, item, filter);
                valueElements.getChildren().addItem(item);
                item.listenerRef.add(new MetadataItemHandler() {
                    @Override
                    public void handle(MetadataNode item, MetadataItem newMetadataItem) {
                        parent.writeValue(item, newMetadataItem);
                    }
                });
            }
        } else {
            // A leaf's value is stored as a string. A null toString result is replaced by StringExtensions.EMPTY,
            // so the value list never holds null.
            String value = valueElements.getContext().toString();
            if (value == null) {
                value = StringExtensions.EMPTY;
            }
            // Only leaves add values, and each adds to its own item, which is why a top-level
            // array or structure item can end up with an empty value list.
            valueElements.getItem().getValueList().addItem(value);
        }
    }

    /**
     * Turns each XMP key into a top-level item with a value tree, adds the item to the collection
     * and cache when it holds values, and then lets the tree add its descendants. The filter flag
     * comes from getFilterFlag for the top-level key and is shared by every child.
     */
    private void collectMetadata(MetadataCollection collection, String category, XmpMetadata metadata, boolean imageFlag) {
        for (String key : metadata.getKeys()) {
            XmpValue value = metadata.get(key);
            MetadataItem metadataItem = new MetadataItem();
            metadataItem.setOriginalName(key);
            metadataItem.setFilter(getFilterFlag(key));
            metadataItem.setCategory(category);
            metadataItem.setCustom(imageFlag);
            // The handler re-keys the cache when this item changes, so a later changeMetadata can
            // still find it under its new hash code.
            metadataItem.handlers.add(new MetadataItemComparer() {
                @Override
                public void compare(MetadataItem oldValue, MetadataItem newValue) {
                    updateCachedItem(oldValue, newValue);
                }
            });

            MetadataTreeItem treeItem = new MetadataTreeItem(metadataItem, value, metadata);

            addMetadataChildren(treeItem, treeItem, metadataItem.getFilter());
            // A top-level item with no values is left out of the collection and cache, but its
            // children are still collected by collectItems.
            if (treeItem.getItem().getValueList().size() > 0) {
                collection.put(treeItem.getDictionaryKey(), treeItem.getItem());
                // The key is the item's current hash code, which is the value changeMetadata looks
                // up later.
                metadataCache.add(treeItem.getItem().hashCode(), treeItem);
            }

            treeItem.collectItems(collection, metadataCache, key);
        }
    }

    /**
     * The cache is keyed by hashCode, so a changed item is re-keyed under its new hash. An old
     * item that is not in the cache is ignored.
     */
    private void updateCachedItem(MetadataItem oldValue, MetadataItem newValue) {
        // Both hash codes are read at the moment of the change, since the cache stores nodes under
        // whatever hash code their item had when it was added.
        int hash = oldValue.hashCode();
        if (metadataCache.containsKey(hash)) {
            MetadataNode treeItem = metadataCache.getItem(hash);
            // Removing the entry first lets the node be added back even when the new hash code
            // equals the old one.
            metadataCache.remove(hash);
            treeItem.setItem(newValue);
            metadataCache.add(newValue.hashCode(), treeItem);
        }
    }

    /**
     * Changes specified metadata item if it is editable.
     *
     * @param metadata Specified metadata.
     * @return Redaction process result.
     */
        @Override
    public final RedactionResult changeMetadata(MetadataItem metadata) {
        // Change metadata in document.
        try {
            // If getMetadata was never called, metadataCache is null. The resulting exception is
            // caught below and reported as a failed result. The item passed in must also be keyed
            // in the cache by its current hashCode.
            metadataCache.getItem(metadata.hashCode()).process(metadata);
            // The tree node is updated first; the document properties are written only if process
            // returned without throwing.
            applyMetadataToDocument(metadata);
        } catch (Exception ex) {
            return RedactionResult.failed(ex.toString());
        }

        return RedactionResult.successful();
    }

    private void applyMetadataToDocument(MetadataItem metadata) {
        // Only these five filter flags reach the document properties; any other flag changes only
        // the metadata tree. For CreatedTime and LastSavedTime, the date comes from the call chain
        // below, not from getActualValue().
        if (metadata.getFilter() == MetadataFilters.Title) {
            document.getInfo().setTitle(metadata.getActualValue());
        } else if (metadata.getFilter() == MetadataFilters.Author) {
            document.getInfo().setAuthor(metadata.getActualValue());
        } else if (metadata.getFilter() == MetadataFilters.CreatedTime) {
            // The current time is converted to UTC milliseconds since the epoch, the form that
            // java.util.Date takes.
            document.getInfo().setCreationDate(new Date(com.belvovio.redaction.internal.c.a.ms.System.DateTime.getNow().toUniversalTime().toEpochMillis()));
        } else if (metadata.getFilter() == MetadataFilters.LastSavedTime) {
            document.getInfo().setModificationDate(new Date(com.belvovio.redaction.internal.c.a.ms.System.DateTime.getNow().toUniversalTime().toEpochMillis()));
        } else if (metadata.getFilter() == MetadataFilters.Keywords) {
            document.getInfo().setKeywords(metadata.getActualValue());
        }
    }

    private String buildSpacerText(TextFragment ftv) {
        // Both widths are measured with the span's own font at its own size. Spaces are added
        // until the remaining width is at most half a space, so at least one space is always
        // added. Text 20 wide with spaces 4 wide gives 5 spaces, and text 5 wide gives 1 space. A
        // zero space width returns StringExtensions.EMPTY.
        double spaceWidth = ftv.getTextState().getFont().measureString(" ", ftv.getTextState().getFontSize());
        double txtWidth = ftv.getTextState().getFont().measureString(ftv.getText(), ftv.getTextState().getFontSize());
        // The positive check stops an endless loop: with a zero space width, txtWidth would never
        // shrink below the threshold.
        if (spaceWidth > 0) {
            StringBuilder spacerBuilder =
                    new StringBuilder();
            do {
                spacerBuilder.append(" ");
                txtWidth -= spaceWidth;
            } while (txtWidth > spaceWidth * 0.5);
            return spacerBuilder.toString();
        }
        return StringExtensions.EMPTY;
    }

    /**
     * Gets filter flag for specified metadata name.
     *
     * @param metadataKey MetadataItem name.
     * @return Corresponding filter flag.
     */
    public final int getFilterFlag(String metadataKey) {
        // Looks the name up in MetadataFlagTable; collectMetadata calls this once for each
        // top-level key, and every child inherits the flag.
        return com.belvovio.redaction.integration.MetadataFlagTable.getFlagsForName(metadataKey);
    }

    @Override
    public boolean checkBinaryContent(com.belvovio.redaction.internal.c.a.ms.System.IO.Stream source) throws Exception {
        // A stream that WordDocumentInstance accepts is never treated as this format.
        if (!new WordDocumentInstance().checkBinaryContent(source)) {
            // The Word check has already read from the stream, so it is moved back to position 0
            // before PdfFileInfo reads it.
            source.seek(0L, 0);
            com.belvovio.redaction.internal.c.a.pd.facades.PdfFileInfo p =
                    new com.belvovio.redaction.internal.c.a.pd.facades.PdfFileInfo(source.toInputStream());
            return p.isPdfFile();
        }
        return false;
    }

    /**
     * Redacts annotations that match the regular expression.
     *
     * @param regularExpression The regular expression.
     * @param options           The redaction options.
     * @return Redaction process result.
     */
        @Override
    public final RedactionResult redactAnnotation(Pattern regularExpression, ReplacementOptions options) {
        // Rewrites the contents of every annotation that has non-empty contents and passes the
        // filters, using replaceWithRegex with the collector's license. The contents are written
        // back even when the replacement changed nothing. Any exception becomes a failed result.
        final com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex regex =
                com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex.fromPattern(regularExpression);

        RedactionState collector = new RedactionState();
        // Process annotations
        try {
            for (PdfPage page : document.getPages()) {
                // Iteration runs over a copy, so deleting annotations from the page does not
                // disturb the loop.
                for (Iterator iterator = getAnnotations(page).iterator(); iterator.hasNext();) {
                    com.belvovio.redaction.internal.c.a.pd.Annotation annotation =
                            (com.belvovio.redaction.internal.c.a.pd.Annotation) iterator.next();
                    // Annotations with empty or null contents are skipped before their filters are
                    // checked.
                    if (StringExtensions.isNullOrEmpty(annotation.getContents())) {
                        continue;
                    }

                    if (!this.matchesFilters(annotation, options)) {
                        continue;
                    }


                    ReplacementText result = RedactionUtils.replaceWithRegex(this, annotation.getContents(), regex,
                            options.getReplacement(), collector.getLicense(), 2);
                    annotation.setContents(result.getText());
                    collector.setRejectedByUser(result.isChanged());
                }
            }
        } catch (Exception ex) {
            return RedactionResult.failed(ex.toString());
        }

        return collector.getResult();
    }

    /**
     * Redacts annotations that match the regular expression.
     *
     * @param regularExpression The regular expression.
     * @param replacement       The replacement.
     * @return Redaction process result.
     */
        @Override
    public final RedactionResult redactAnnotation(Pattern regularExpression, String replacement) {
        // Wraps the replacement string in ReplacementOptions and delegates, so the redaction
        // follows the same path as the options overload.
        return redactAnnotation(regularExpression, new ReplacementOptions(replacement));
    }

    /**
     * Removes annotations that match the regular expression.
     *
     * @param regularExpression The regular expression.
     * @return Redaction process result.
     */
        @Override
    public final RedactionResult deleteAnnotations(Pattern regularExpression) {
        // Unlike redactAnnotation, no filters apply here. Annotations with null contents are
        // tested against the empty string, so a pattern such as ^$ deletes them too.
        final com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex regex =
                com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex.fromPattern(regularExpression);

        RedactionState collector = new RedactionState();
        // Process annotations
        try {
            for (PdfPage page : document.getPages()) {
                // getAnnotations returns a copy, which lets deleteAnnotation remove items from the
                // page while this loop is still running.
                for (Iterator iterator = getAnnotations(page).iterator(); iterator.hasNext();) {
                    com.belvovio.redaction.internal.c.a.pd.Annotation annotation =
                            (com.belvovio.redaction.internal.c.a.pd.Annotation) iterator.next();
                    if (regex.isMatch(annotation.getContents() == null ? StringExtensions.EMPTY : annotation.getContents())) {
                        deleteAnnotation(collector, annotation, page);
                    }
                }
            }
        } catch (Exception ex) {
            return RedactionResult.failed(ex.toString());
        }
        return collector.getResult();
    }

    /**
     * Gets document info containing information about pages and file type
     *
     * @return Document info.
     * @throws Exception
     */
        @Override
    public final IDocumentInfo getDocumentInfo() throws Exception {
        // The size reported is the stored document length, and the file type is always PDF.
        DocumentInfoImpl info = new DocumentInfoImpl();
        info.setFileType(FileType.getPDF());
        info.setSize(this.getDocumentLength());
        // Pages are numbered from 1, and both page and info use that numbering.
        for (int pageNumber = 1; pageNumber <= document.getPages().size(); pageNumber++) {
            PdfPage page = document.getPages().get(pageNumber);
            PageInfo pageInfo = new PageInfo();
            pageInfo.setPageNumber(pageNumber);
            // Height and width are rounded up before the int conversion, so a page height of
            // 841.89 is reported as 842.
            pageInfo.setHeight(com.belvovio.redaction.internal.c.a.ms.lang.Operators.castToInt(MathExtensions.ceiling(page.getGeometry().getHeight()), 14));
            pageInfo.setWidth(com.belvovio.redaction.internal.c.a.ms.lang.Operators.castToInt(MathExtensions.ceiling(page.getGeometry().getWidth()), 14));
            info.getPages().add(pageInfo);
        }
        return info;
    }

    /**
     * @param previewOptions is an object which contains required parameters for generating pages set.
     * @throws Exception
     */
        @Override
    public final void generatePreview(PreviewOptions previewOptions) throws Exception {
        // Rendering is fully delegated; the renderer receives the loaded document directly, so
        // previews show any redactions already made.
        new DocumentPreviewRenderer(previewOptions, document).generatePreviews();
    }

    private void deleteAnnotation(RedactionState collector,
                                  com.belvovio.redaction.internal.c.a.pd.Annotation annotation, PdfPage containingPage) {
        // When the license does not allow redaction, the annotation is kept and no outcome is
        // recorded.
        if (collector.getLicense().isRedactionAllowed()) {
            // The description carries the annotation contents, so the acceptance decision can
            // depend on what would be removed.
            boolean isAccepted = isRedactionAccepted(new RedactionDescription(RedactionType.Annotation,
                    RedactionActionType.Deletion, annotation.getContents()));

            // Process
            if (isAccepted) {
                // The annotation is deleted by object from the live page collection, while the
                // caller iterates over its copy.
                containingPage.getAnnotations().delete(annotation);
            }

            // Record result
            collector.setRejectedByUser(!isAccepted);
        }
    }

    /**
     * The annotations are copied into a separate list so that deleteAnnotation can remove them
     * from page.getAnnotations() while the caller is still iterating.
     */
    private com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<com.belvovio.redaction.internal.c.a.pd.Annotation> getAnnotations(PdfPage page) {
        com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<com.belvovio.redaction.internal.c.a.pd.Annotation> result =
                new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<com.belvovio.redaction.internal.c.a.pd.Annotation>();

        Iterator iterator = page.getAnnotations().iterator();
        while (iterator.hasNext()) {
            result.addItem((com.belvovio.redaction.internal.c.a.pd.Annotation) iterator.next());
        }

        return result;
    }

    /**
     * Trims pages until they must match with options.
     *
     * @param document
     * @param options
     */
    private static void trimPages(PdfDocument document, RasterizationOptions options) {
        // Remove first N pages
        if (options.isPageIndexSet() && options.getPageIndex() >= 1) {
            // The first pageIndex pages are removed from the front; values below 1 are ignored.
            // With 5 pages and pageIndex 2, pages 3 to 5 remain. pageCount 2 then keeps pages 3
            // and 4, and a negative count removes every page.
            for (int i = options.getPageIndex(); i > 0 && document.getPages().size() > 0; i--) {
                // Pages are numbered from 1, so deleting page 1 each time removes from the front,
                // and the size check stops early when pageIndex exceeds the number of pages.
                document.getPages().delete(1);
            }
        }

        // Persist pages
        if (options.isPageCountSet()) {
            int toKeep = Math.max(0, options.getPageCount());
            while (document.getPages().size() > toKeep) {
                // Deleting from the end leaves the numbers of the pages still being kept
                // unchanged.
                document.getPages().delete(document.getPages().size());
            }
        }
    }

    /**
     * Saves document to PDF/A according to options.
     *
     * @param document          Instance of document
     * @param destinationStream Destination PDF stream
     */
    static void writePdf(PdfDocument document, OutputStream destinationStream, RasterizationOptions options) {
        // delete pages outside page range
        trimPages(document, options);

        // Auto writes a plain PDF. Every other level goes through the same PDF_A_1A conversion. If
        // the conversion returns false, nothing is written to destinationStream.
        if (options.getCompliance() == PdfComplianceLevel.Auto) {
            // If not defined, then we will just save to PDF as usual
            document.save(destinationStream, SaveFormat.Pdf);
        } else {
            // If we are here, then we have to provide PDF/A compliance.

            ByteArrayOutputStream ms = new ByteArrayOutputStream();
            PdfAConversionOptions conversionOptions = new PdfAConversionOptions(ms, PdfALevel.PDF_A_1A, com.belvovio.redaction.internal.c.a.pd.ConversionErrorAction.Delete);
            conversionOptions.setTransparencyAction(TransparencyAction.Mask);
            if (document.convert(conversionOptions)) {
                // The namespace is registered before the pdfaid:part and pdfaid:conformance
                // properties that use its prefix are added.
                document.getMetadata().registerNamespace("pdfaid", "http://www.aiim.org/pdfa/ns/id/");

                // The values 1 and A together give part 1 with conformance level A, matching the
                // PDF_A_1A level used for the conversion.
                XmpValue metadataValue = XmpValue.fromString("1");
                document.getMetadata().add("pdfaid:part", metadataValue);

                metadataValue = XmpValue.fromString("A");
                document.getMetadata().add("pdfaid:conformance", metadataValue);

                // Re-save document
                document.save(destinationStream, SaveFormat.Pdf);
            }
        }
    }

    /**
     * Loads images embedded in the document.
     *
     * @return Collection of embedded images.
     */
        @Override
    public final IImageFormatInstance[] loadImages(RedactionFilter[] imgFilters) throws Exception {
        // Finds all image placements, keeps those that pass the filters, and wraps each one in an
        // editor over a PdfImageSource that is marked transparent. Placements are numbered from 1.
        ImagePlacementAbsorber images = new ImagePlacementAbsorber();
        images.visit(document);

        ArrayList set = new ArrayList<>();
        for (int i = 1; i <= images.getImagePlacements().size(); i++) {
            ImagePlacement image = images.getImagePlacements().get(i);
            // The filter list is rebuilt for each image. getImages passes null filters.
            if (matchesFilters(image, ReplacementOptions.withFilters(imgFilters))) {
                EmbeddedImageEditor instance = new EmbeddedImageEditor(new PdfImageSource(image));
                instance.setTransparent(true);
                set.add(instance);
            }
        }
        // The returned array keeps placement order, so its indices follow the 1-based placement
        // numbers shifted down by one.
        return (IImageFormatInstance[]) set.toArray(new IImageFormatInstance[0]);
    }

    /**
     * Gets image instances contained in the document.
     *
     * @return Image instances.
     */
        @Override
    public final IImageFormatInstance[] getImages() throws Exception {
        return loadImages(null);
    }

    /**
     * Returns the bounds for a specified image in pixels.
     *
     * @param image The image.
     * @return The bounds.
     */
    static Rectangle getImageBounds(ImagePlacement image) {
        // The page rectangle, not the crop box, supplies the height used for the flip below.
        PdfRectangle pageRect = (image.getPage()).getRect();
        Rectangle result = toRectangle(image.getRectangle());
        if (pageRect != null) {
            // toRectangle has already set y to getLowerLeftY() plus the height. Subtracting that from the page
            // height flips the value. Example: lower-left y 100, height 200, page height 792 gives y = 300,
            // then 492.
            result.y = (int) pageRect.getHeight() - result.y;
        }
        return result;
    }

    /**
     * Returns the dimensions for an image in pixels.
     *
     * @param image The image.
     * @return The image dimensions.
     */
    static Dimension getImageSize(ImagePlacement image) {
        int w = 0, h = 0;
        // A null image, or one for which getImage() is null, gives a size of 0 by 0.
        if (image != null && image.getImage() != null) {
            w = image.getImage().getWidth();
            h = image.getImage().getHeight();
        }
        return new Dimension(w, h);
    }

    /**
     * Returns a {@link Rectangle} for the given rectangle by truncating its values.
     *
     * @param value The rectangle.
     * @return The integer version of the rectangle.
     */
    static Rectangle toRectangle(PdfRectangle value) {
        // A null rectangle gives an empty rectangle at the origin instead of throwing.
        if (value == null) {
            return new Rectangle(0, 0, 0, 0);
        }
        // Each value is truncated on its own before the addition. For example, lower-left y 10.7 plus
        // height 5.6 gives 10 + 5 = 15, not 16.
        return new Rectangle(
                (int) value.getLowerLeftX(),
                (int) value.getLowerLeftY() + (int) value.getHeight(),
                (int) value.getWidth(),
                (int) value.getHeight());
    }

    /**
     * Removes specified range of pages.
     *
     * @param startPageOrigin The start page seek origin.
     * @param startPageIndex  The start page index.
     * @param numPages        The number of pages.
     * @return Redaction process result.
     */
        @Override
    public final RedactionResult removePages(PageSeekOrigin startPageOrigin, int startPageIndex, int numPages) {
        // Remove pages
        RedactionState collector = new RedactionState();
        try {
            // selectPages picks pages from the live page iterator according to the seek origin,
            // start index and page count.
            com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList pages =
                    RedactionUtils.selectPages(document.getPages().iterator(), startPageOrigin, startPageIndex, numPages);
            // An empty selection is reported as skipped rather than failed.
            if (pages.size() > 0) {
                for (int i = 0; i < pages.size(); i++) {
                    PdfPage page = (PdfPage) pages.get(i);
                    // Pages found after the license stops allowing redactions are kept, and no
                    // outcome is recorded for them.
                    if (collector.getLicense().isRedactionAllowed()) {

                        // The description names the page by its current number, so page 3 is shown
                        // as Page 3.
                        boolean isAccepted = isRedactionAccepted(new RedactionDescription(
                                RedactionType.Page,
								RedactionActionType.Deletion,
								StringExtensions.format("Page {0}", Integer.valueOf(page.getNumber()))));

                        if (isAccepted) {
                            document.getPages().delete(page.getNumber());
                        }

                        collector.setRejectedByUser(!isAccepted);
                    }
                }
            } else {
                return RedactionResult.skipped("Invalid page range");
            }
        } catch (Exception ex) {
            return RedactionResult.failed(ex.toString());
        }

        return collector.getResult();
    }
}
