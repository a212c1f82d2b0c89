/*
 * Wraps one loaded word-processing Document and carries out redactions on it: regex text
 * replacement, metadata reading and rewriting, comment redaction and deletion, page removal, image
 * listing, rasterization, previews and saving. loadDocument must succeed first, since it sets
 * wordDocument, which the other methods read, and complianceLevel, which save later applies.
 * removePages replaces wordDocument with a merged Document and recomputes complianceLevel to
 * match. The methods returning RedactionResult catch exceptions and return them as failed results,
 * and usage is metered by input length on load and by bytes written on save and rasterization.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.FileType;
import com.belvovio.redaction.IDocumentInfo;
import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.exceptions.PasswordRequiredException;
import com.belvovio.redaction.internal.c.a.ms.System.MathExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.document.Comment;
import com.belvovio.redaction.internal.document.Document;
import com.belvovio.redaction.internal.document.DocumentProperty;
import com.belvovio.redaction.internal.document.FileFormatInfo;
import com.belvovio.redaction.internal.document.FileFormatUtil;
import com.belvovio.redaction.internal.document.FindReplaceOptions;
import com.belvovio.redaction.internal.document.IncorrectPasswordException;
import com.belvovio.redaction.internal.document.LoadOptions;
import com.belvovio.redaction.internal.document.Node;
import com.belvovio.redaction.internal.document.NodeCollection;
import com.belvovio.redaction.internal.document.PageInfo;
import com.belvovio.redaction.internal.document.Shape;
import com.belvovio.redaction.licensing.DocumentLoader;
import com.belvovio.redaction.licensing.Metered;
import com.belvovio.redaction.options.PreviewOptions;
import com.belvovio.redaction.options.RasterizationOptions;
import com.belvovio.redaction.options.WordProcessingComplianceLevel;
import com.belvovio.redaction.redactions.MetadataFilters;
import com.belvovio.redaction.redactions.PageSeekOrigin;
import com.belvovio.redaction.redactions.RedactionActionType;
import com.belvovio.redaction.redactions.RedactionDescription;
import com.belvovio.redaction.redactions.RedactionState;
import com.belvovio.redaction.redactions.RedactionType;
import com.belvovio.redaction.redactions.ReplacementOptions;

import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

public final class WordDocumentInstance extends DocumentFormatInstance implements IAnnotatedDocument, IMetadataAccess, IPaginatedDocument, IPreviewable, IRasterizableDocument, ITextualFormatInstance, IImageContainer {

    /**
     * Null until loadDocument succeeds; removePages may replace it with a newly merged Document.
     */
    private Document wordDocument;
    /**
     * Level read from the loaded document, or null when WordComplianceUtil does not treat the load
     * format as compliant; save falls back to it when the save options give no level.
     */
    private WordProcessingComplianceLevel complianceLevel;

    /**
     * A password is passed to the loader only when it is non-empty. A wrong or missing password
     * arrives as the internal IncorrectPasswordException and is translated: with no password set
     * it becomes PasswordRequiredException, otherwise the public IncorrectPasswordException, and
     * in both cases access is marked as not granted.
     */
    @Override
    public void loadDocument(com.belvovio.redaction.internal.c.a.ms.System.IO.Stream fileContent) throws Exception {
        try {
            super.loadDocument(fileContent);
            LoadOptions loadOptions = new LoadOptions();
            if (!StringExtensions.isNullOrEmpty(getPassword())) {
                loadOptions.setPassword(getPassword());
            }
            wordDocument = DocumentLoader.loadWordDocument(fileContent.toInputStream(), loadOptions);
            complianceLevel = WordComplianceUtil.getComplianceLevel(wordDocument, wordDocument.getOriginalLoadFormat());
            setAccessGranted(true);

            // Usage is recorded only after a load succeeds, both globally and through this
            // instance's meterUsage, each with the input length.
            Metered.addUsage(fileContent.getLength());
            meterUsage(fileContent.getLength());
        } catch (IncorrectPasswordException e) {
            setAccessGranted(false);
            if (StringExtensions.isNullOrEmpty(getPassword())) {
                throw new PasswordRequiredException();
            }
            throw new com.belvovio.redaction.exceptions.IncorrectPasswordException();
        }
    }

    /**
     * The pattern's source and flags are recompiled into the Pattern passed to replace, while the
     * callback gets a Regex made from the original pattern and decides per match. The returned
     * result comes from the callback's replacement state, or is a failed result carrying the
     * exception text if the search throws.
     */
    @Override
    public final RedactionResult replaceText(Pattern regularExpression, ReplacementOptions replacementOptions) {
        int flags = regularExpression.flags();
        String regex = regularExpression.toString();
        ReplacingCallback callback = new ReplacingCallback(com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex.fromPattern(regularExpression), replacementOptions, this);
        try {
            FindReplaceOptions opt = new FindReplaceOptions();
            opt.setDirection(0);
            opt.setMatchCase(false);
            opt.setReplacingCallback(callback);
            opt.setUseLegacyOrder(true);
            String replacement = replacementOptions.getReplacement();
            // A null replacement is swapped for StringExtensions.EMPTY, so replace never receives null.
            if (replacement == null) {
                replacement = StringExtensions.EMPTY;
            }

            wordDocument.getRange().replace(Pattern.compile(regex, flags), replacement, opt);
        } catch (Exception e) {
            return RedactionResult.failed(e.toString());
        }

        return callback.getReplacementState().getResult();
    }

    /**
     * A compliance level from the requested save options overrides the one read at load; when no
     * level results or the format is not compliant, WordComplianceUtil saves with the plain save
     * format. Bytes are counted as they pass through CountingOutputStream so usage reflects the
     * saved size.
     */
    @Override
    public void save(OutputStream stream) throws Exception {
        WordProcessingComplianceLevel optionLevel = null;
        if (getRequestedWordsSaveOptions() != null) {
            optionLevel = getRequestedWordsSaveOptions().getOoxmlCompliance();
        }

        CountingOutputStream output = new CountingOutputStream(stream);
        WordComplianceUtil.saveDocument(wordDocument, output, complianceLevel, optionLevel, getPassword());

        Metered.addUsage(output.size());

    }

    @Override
    public final void rasterize(OutputStream stream) throws Exception {
        rasterize(stream, new RasterizationOptions());
    }

    @Override
    public final void rasterize(OutputStream stream, RasterizationOptions options) throws Exception {
        // Rasterizes the current wordDocument, so any page removals already made are included.
        rasterizeDocument(wordDocument, stream, options);
    }

    /**
     * Renders through an intermediate document: the Document is saved into memory, rewound so the
     * rasterizer reads from the first byte, and the rasterized output is counted for usage. The
     * temporary stream is disposed in the finally block even when saving or rasterizing throws.
     */
    static void rasterizeDocument(Document document, OutputStream stream, RasterizationOptions options) throws Exception {
        com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream temp = new com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream();
        try {
            document.save(temp.toOutputStream(), 40); // PDF
            temp.seek(0L, 0);
            CountingOutputStream output = new CountingOutputStream(stream);
            PdfDocumentInstance.rasterizeStream(temp.toInputStream(), output, options);
            Metered.addUsage(output.size());
        } finally {
            if (temp != null) {
                temp.dispose();
            }
        }
    }

    /**
     * Each property becomes one MetadataItem holding a single value, the property's toString().
     * Its filter is MetadataFilters.getValueByName when the name is one of
     * MetadataFilters.getNames(), otherwise None. The original name and custom flag set here are
     * what changeMetadata uses to find the property again.
     */
    @Override
    public final MetadataCollection getMetadata() {
        MetadataCollection metadata = new MetadataCollection();
        Set<String> names = MetadataFilters.getNames();
        // These names are skipped only among built-in properties; a custom property with one of
        // these names is still listed.
        com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<String> ignoreList = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<>(com.belvovio.redaction.internal.c.a.ms.System.Array.asEnumerable(new String[]{"Characters", "CharactersWithSpaces", "Lines", "Pages", "Paragraphs", "Words", "HeadingPairs", "TitlesOfParts"}));
        for (DocumentProperty property : wordDocument.getBuiltInDocumentProperties()) {
            if (!ignoreList.containsItem(property.getName())) {
                MetadataItem item = new MetadataItem();
                item.setOriginalName(property.getName());
                item.setCustom(false);
                item.setValueList(new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<>(com.belvovio.redaction.internal.c.a.ms.System.Array.asEnumerable(new String[]{property.toString()})));
                item.setFilter(names.contains(property.getName()) ? MetadataFilters.getValueByName(property.getName()) : MetadataFilters.None);
                metadata.put(item.getDictionaryKey(), item);
            }
        }
        for (DocumentProperty property : wordDocument.getCustomDocumentProperties()) {

            MetadataItem item = new MetadataItem();
            item.setOriginalName(property.getName());
            item.setCustom(true);
            item.setValueList(new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<>(com.belvovio.redaction.internal.c.a.ms.System.Array.asEnumerable(new String[]{property.toString()})));
            item.setFilter(names.contains(property.getName()) ? MetadataFilters.getValueByName(property.getName()) : MetadataFilters.None);
            metadata.put(item.getDictionaryKey(), item);
        }

        return metadata;
    }

    /**
     * The item's text is converted to the property's own type before assignment; for example, "42"
     * for a type-3 property is stored as the integer 42. Any exception from the lookup, the
     * conversion or the assignment becomes a failed result.
     */
    @Override
    public final RedactionResult changeMetadata(MetadataItem item) {
        try {
            DocumentProperty property;
            if (item.isCustom()) {
                property = wordDocument.getCustomDocumentProperties().get(item.getOriginalName());
            } else {
                property = wordDocument.getBuiltInDocumentProperties().get(item.getOriginalName());
            }
            Object value = convertMetadataValue(property.getType(), item.getActualValue());
            property.setValue(value);
        } catch (Exception e) {
            return RedactionResult.failed(e.toString());
        }
        return RedactionResult.successful();
    }

    /**
     * Returns false as soon as the content loads as an image. Otherwise the stream is rewound so
     * format detection starts at the first byte, and the result is true only when the detected
     * load format differs from each of the five excluded codes.
     */
    @Override
    public boolean checkBinaryContent(com.belvovio.redaction.internal.c.a.ms.System.IO.Stream content) throws Exception {
        if (!com.belvovio.redaction.internal.imaging.Image.canLoad(content.toInputStream())) {
            content.seek(0L, 0);
            FileFormatInfo format = FileFormatUtil.detectFileFormat(content.toInputStream());

            return format.getLoadFormat() != 255 && format.getLoadFormat() != 62 && format.getLoadFormat() != 64 && format.getLoadFormat() != 50 && format.getLoadFormat() != 63;
        }
        return false;
    }

    /**
     * Parses by property type 0–3; any other type keeps the raw string. When StringExtensions.isNullOrEmpty holds for the
     * value, defaults are used: "false", Date(0L) (0 ms since the epoch), Double.NaN, or 0. For
     * example, type 2 with such a value gives NaN.
     */
    private Object convertMetadataValue(int type, String value) {
        Object oValue = value;
        switch (type) {
            case 0:
                oValue = com.belvovio.redaction.internal.c.a.ms.System.BooleanExtensions.parse(StringExtensions.isNullOrEmpty(value) ? "false" : value);
                break;
            case 1:
                // Date text is parsed to epoch milliseconds and wrapped in a java.util.Date.
                oValue = StringExtensions.isNullOrEmpty(value) ? new Date(0L) : new Date(com.belvovio.redaction.internal.c.a.ms.System.DateTime.parse(value).toEpochMillis());
                break;
            case 2:
                oValue = StringExtensions.isNullOrEmpty(value) ? Double.NaN : com.belvovio.redaction.internal.c.a.ms.System.DoubleExtensions.parse(value);
                break;
            case 3:
                oValue = StringExtensions.isNullOrEmpty(value) ? 0 : com.belvovio.redaction.internal.c.a.ms.System.Int32.parse(value);
                break;
        }

        return oValue;
    }

    /**
     * Each non-empty comment text goes through RedactionUtils.replaceWithRegex, which receives the
     * state's license, and the returned text is written back to the comment.
     */
    @Override
    public final RedactionResult redactAnnotation(Pattern regularExpression, String replacement) {
        com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex regex = com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex.fromPattern(regularExpression);
        RedactionState state = new RedactionState();
        try {
            NodeCollection comments = wordDocument.getChildNodes(19, true);
            // Taking a snapshot array before the loop keeps iteration independent of the changes
            // made to the comments.
            Node[] nodes = comments.toArray();
            for (Node node : nodes) {
                Comment comment = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(node, Comment.class);
                String text = comment.getText();
                if (!StringExtensions.isNullOrEmpty(text)) {
                    ReplacementText result = RedactionUtils.replaceWithRegex(this, text, regex, replacement, state.getLicense(), 2);
                    comment.setText(result.getText());
                    state.setRejectedByUser(result.isChanged());
                }
            }
        } catch (Exception x) {
            return RedactionResult.failed(x.toString());
        }
        return state.getResult();
    }

    /**
     * A comment is a candidate only when its text is non-empty, the regex matches it and the
     * license still allows redactions. The user then accepts or rejects the deletion through
     * isRedactionAccepted, and each decision is recorded in the state.
     */
    @Override
    public final RedactionResult deleteAnnotations(Pattern regularExpression) {
        com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex regex = com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex.fromPattern(regularExpression);
        RedactionState state = new RedactionState();
        try {
            NodeCollection comments = wordDocument.getChildNodes(19, true);
            // The snapshot matters here because comment.remove() detaches nodes while the loop is
            // still running, and iteration over the array is unaffected by those removals.
            Node[] nodes = comments.toArray();
            for (Node node : nodes) {
                Comment comment = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(node, Comment.class);
                String text = comment.getText();
                if (!StringExtensions.isNullOrEmpty(text) && regex.isMatch(text) && state.getLicense().isAllowed()) {
                    boolean canRedact = isRedactionAccepted(new RedactionDescription(RedactionType.Annotation, RedactionActionType.Deletion, text));
                    if (canRedact) {
                        comment.remove();
                    }

                    // Recorded for candidates only; comments that fail the checks above leave the
                    // state untouched.
                    state.setRejectedByUser(!canRedact);
                }
            }
        } catch (Exception x) {
            return RedactionResult.failed(x.toString());
        }
        return state.getResult();
    }

    @Override
    public final IDocumentInfo getDocumentInfo() throws Exception {
        return buildDocumentInfo(wordDocument, getDocumentLength());
    }

    /**
     * Page numbers are 1-based, and sizes in points are divided by 0.75. For example, 612 pt wide
     * becomes 816 before MathExtensions.ceiling and Operators.castToInt are applied.
     */
    static DocumentInfoImpl buildDocumentInfo(Document document, long length) throws Exception {
        DocumentInfoImpl info = new DocumentInfoImpl();
        info.setFileType(toFileType(document.getOriginalLoadFormat()));
        info.setSize(length);
        PageInfo page;
        // getPageCount is read on every iteration, and i is the 0-based index passed to
        // getPageInfo.
        for (int i = 0; i < document.getPageCount(); i++) {
            page = document.getPageInfo(i);
            com.belvovio.redaction.PageInfo page1 = new com.belvovio.redaction.PageInfo();
            page1.setPageNumber(i + 1);
            page1.setHeight(com.belvovio.redaction.internal.c.a.ms.lang.Operators.castToInt(MathExtensions.ceiling(page.getHeightInPoints() / 0.75f), 14));
            page1.setWidth(com.belvovio.redaction.internal.c.a.ms.lang.Operators.castToInt(MathExtensions.ceiling((page.getWidthInPoints() / 0.75f)), 14));
            info.getPages().add(page1);
        }
        return info;
    }

    /**
     * Several codes share a type: 10 and 12 both give DOC, and 20 and 31 both give DOCX. Any code
     * not listed gives the unknown type.
     */
    static FileType toFileType(int fileFormat) {
        switch (fileFormat) {
            case 10:
            case 12:
                return FileType.getDOC();
            case 11:
                return FileType.getDOT();
            case 20:
            case 31:
                return FileType.getDOCX();
            case 21:
                return FileType.getDOCM();
            case 22:
                return FileType.getDOTX();
            case 23:
                return FileType.getDOTM();
            case 30:
                return FileType.getRTF();
            case 60:
                return FileType.getODT();
            case 61:
                return FileType.getOTT();
            case 62:
                return FileType.getTXT();
            default:
                return FileType.getUnknown();
        }
    }

    @Override
    public final void generatePreview(PreviewOptions options) throws Exception {
        // Previews are built from the current wordDocument, so pages removed earlier do not
        // appear.
        new DocumentPreview(options, wordDocument).generatePreviews();
    }

    /**
     * Only shapes of type 75 that report image data become entries, each wrapped as an
     * EmbeddedImageInstance inside an EmbeddedImageEditor. An exception while reading one shape
     * skips only that shape, and the node iterator is disposed in the finally block when it is
     * disposable.
     */
    @Override
    public final IImageFormatInstance[] getImages() {
        com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<IImageFormatInstance> images = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<>();
        NodeCollection nodes = wordDocument.getChildNodes(18, true);
        Iterator childs = nodes.iterator();
        try {
            while (childs.hasNext()) {
                Shape shape = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as((Node) childs.next(), Shape.class);
                // The null check skips nodes that Operators.as does not return as a Shape.
                if ((shape != null) && (shape.getShapeType() == 75)) {
                    try {
                        if (shape.getImageData().hasImage()) {
                            EmbeddedImageInstance image = new EmbeddedImageInstance(shape.getImageData());
                            images.addItem(new EmbeddedImageEditor(image));
                        }
                    } catch (Exception e) {
                        // images that cannot be read are skipped
                    }
                }
            }
        } finally {
            if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(childs, com.belvovio.redaction.internal.c.a.ms.System.IDisposable.class)) {
                ((com.belvovio.redaction.internal.c.a.ms.System.IDisposable) childs).dispose();
            }
        }
        return images.toArray(new IImageFormatInstance[0]);
    }

    /**
     * The result keeps the pages before the range, each page in the range whose deletion the user
     * rejects, and the pages after the range. These are extracted as separate documents in that
     * order and merged into the new wordDocument.
     */
    @Override
    public final RedactionResult removePages(PageSeekOrigin seekOrigin, int pageOffset, int pageCount) {
        RedactionState state = new RedactionState();
        try {
            int startPageIdx = pageOffset;
            // From End, the offset counts back from the last page: with 10 pages, offset 2 and
            // count 3, start is 10 - 2 - 3 = 5, so indexes 5 to 7, which are pages 6 to 8, are
            // affected.
            if (seekOrigin == PageSeekOrigin.End) {
                startPageIdx = wordDocument.getPageCount() - pageOffset - pageCount;
            }
            com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<Document> pages = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<>();
            // The check looks at where the range ends: with 10 pages, start 8 and count 3, the end
            // is 11, which is beyond 10, so nothing is changed and a skipped result is returned.
            if (startPageIdx + pageCount <= 0 || startPageIdx + pageCount > wordDocument.getPageCount()) {
                return RedactionResult.skipped("Invalid page range");
            }
            // Pages before the range, indexes 0 to startPageIdx - 1, are kept together as one
            // extracted document.
            if (startPageIdx > 0) {
                pages.add(wordDocument.extractPages(0, startPageIdx));
            }
            for (int i = 0; i < pageCount; i++) {
                if (state.getLicense().isAllowed()) {
                    boolean canRedact = isRedactionAccepted(new RedactionDescription(RedactionType.Page, RedactionActionType.Deletion, StringExtensions.format("Page {0}", Integer.valueOf(startPageIdx + i + 1))));
                    if (!canRedact) {
                        pages.add(wordDocument.extractPages(startPageIdx + i, 1));
                    }
                    state.setRejectedByUser(!canRedact);
                }
            }
            // Pages after the range: with 10 pages, start 5 and count 3, lastPage is 2 and
            // extraction starts at index 8.
            int lastPage = wordDocument.getPageCount() - (startPageIdx + pageCount);
            if (lastPage > 0) {
                pages.add(wordDocument.extractPages(startPageIdx + pageCount, lastPage));
            }
            wordDocument = mergePages(pages);
            // wordDocument may now be a different object, so its compliance level is read again
            // rather than kept from load.
            complianceLevel = WordComplianceUtil.getComplianceLevel(wordDocument, wordDocument.getOriginalLoadFormat());
        } catch (Exception x) {
            return RedactionResult.failed(x.toString());
        }
        return state.getResult();
    }

    /**
     * With no extracted parts, the current document is emptied in place and returned. Otherwise
     * the first part becomes the base and each later part is appended in list order, which
     * preserves the original page order.
     */
    private Document mergePages(com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<Document> pages) {
        if (pages.size() == 0) {
            wordDocument.removeAllChildren();
            return wordDocument;
        }
        Document content = pages.getItem(0);
        for (int i = 1; i < pages.size(); i++) {
            content.appendDocument(pages.getItem(i), 1);
        }
        return content;
    }
}
