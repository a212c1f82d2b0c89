/*
 * Adapts a loaded presentation to the redaction framework. loadDocument reads the stream into
 * slideDocument, and the other operations then read and change that one object in place before
 * save or rasterize write it out. Text redaction walks every paragraph of every text frame, either
 * rewriting its text or splitting its runs into portions whose replaced parts get a fill. Comment
 * redaction and deletion walk comments grouped by author, while page removal and metadata changes
 * act on slides and document properties. The redaction and metadata methods catch exceptions and
 * return a failed RedactionResult, and load, save and rasterize report byte counts for metering.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.FileType;
import com.belvovio.redaction.IDocumentInfo;
import com.belvovio.redaction.PageInfo;
import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.exceptions.IncorrectPasswordException;
import com.belvovio.redaction.exceptions.PasswordRequiredException;
import com.belvovio.redaction.internal.c.a.ms.System.IDisposable;
import com.belvovio.redaction.internal.c.a.ms.System.MathExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.redaction.internal.c.a.ms.System.IO.Stream;
import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;
import com.belvovio.redaction.internal.codesets.Comment;
import com.belvovio.redaction.internal.codesets.CommentAuthor;
import com.belvovio.redaction.internal.codesets.CommentCollection;
import com.belvovio.redaction.internal.codesets.PresentationDocumentProperties;
import com.belvovio.redaction.internal.codesets.IPictureFrame;
import com.belvovio.redaction.internal.codesets.Portion;
import com.belvovio.redaction.internal.codesets.EffectivePortionFormat;
import com.belvovio.redaction.internal.codesets.PresentationImage;
import com.belvovio.redaction.internal.codesets.Paragraph;
import com.belvovio.redaction.internal.codesets.PresentationShape;
import com.belvovio.redaction.internal.codesets.PresentationSlide;
import com.belvovio.redaction.internal.codesets.TextFrame;
import com.belvovio.redaction.internal.codesets.InvalidPasswordException;
import com.belvovio.redaction.internal.codesets.LoadOptions;
import com.belvovio.redaction.internal.codesets.Presentation;
import com.belvovio.redaction.internal.codesets.PresentationFormatDetector;
import com.belvovio.redaction.internal.codesets.PictureFrame;
import com.belvovio.redaction.internal.codesets.EditablePortion;
import com.belvovio.redaction.internal.codesets.TextFrameCollector;
import com.belvovio.redaction.licensing.LicenseValidation;
import com.belvovio.redaction.licensing.Metered;
import com.belvovio.redaction.licensing.PresentationLoader;
import com.belvovio.redaction.options.PreviewOptions;
import com.belvovio.redaction.options.RasterizationOptions;
import com.belvovio.redaction.redactions.MetadataFilters;
import com.belvovio.redaction.redactions.PageSeekOrigin;
import com.belvovio.redaction.redactions.RedactionActionType;
import com.belvovio.redaction.redactions.RedactionDescription;
import com.belvovio.redaction.redactions.RedactionFilter;
import com.belvovio.redaction.redactions.RedactionState;
import com.belvovio.redaction.redactions.RedactionType;
import com.belvovio.redaction.redactions.ReplacementOptions;
import com.belvovio.redaction.redactions.ReplacementType;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Every interface here is served from the same slideDocument, so changes made by one method (text,
 * comments, slides, properties) are what save, rasterize and getDocumentInfo see afterwards.
 */
public final class SlidesDocument extends DocumentFormatInstance implements IAnnotatedDocument, IFixedFormatDocument,
        IMetadataAccess, IPaginatedDocument, IPreviewable, IRasterizableDocument, ITextualFormatInstance,
        IImageContainer, IDisposable
{
    /**
     * Set by loadDocument and null until a load succeeds; the public operations that read or write
     * the document use it without a null check, so loadDocument must have succeeded before them.
     */
    private Presentation slideDocument;

    @Override
    public final void dispose()
    {
        // The check covers a dispose call after loadDocument failed or was never called, when the
        // field is still null.
        if (this.slideDocument != null)
            this.slideDocument.dispose();
    }

    @Override
    public void loadDocument(Stream source) throws Exception
    {
        try
        {
            // The base class sees the stream first; detection and loading below only start after
            // it returns.
            super.loadDocument(source);
            LoadOptions options = new LoadOptions();
            // The password goes into the load options only when StringExtensions.isNullOrEmpty is false for it.
            if (!StringExtensions.isNullOrEmpty(getPassword()))
                options.setPassword(getPassword());
            // With no extension known, the detector's load-format code picks one through
            // toExtension: for example code 3 becomes ".pptx", 13 becomes ".fodp", and a code
            // outside 1 to 13 also becomes ".pptx".
            if (StringExtensions.isNullOrEmpty(getFileExtension()))
            {
                setFileExtension(toExtension(PresentationFormatDetector.getInstance().detect(source.toInputStream()).getLoadFormat()));
                // Detection read from the stream, so the position is reset to 0 to let the loader
                // start at the first byte.
                source.setPosition(0L);
            }

            // Only a successful load reaches the access flag and both metering calls; a rejected
            // password surfaces as InvalidPasswordException and skips them.
            this.slideDocument = PresentationLoader.load(source.toInputStream(), options);
            setAccessGranted(true);
            Metered.trackConsumption(source.getLength());
            meterUsage(source.getLength());
        }
        catch (InvalidPasswordException e)
        {
            // Access is marked denied before rethrowing, and the exception type tells the caller
            // which case applied: no password was given, or one was given and the loader rejected
            // it. Exceptions of other types pass through unchanged.
            setAccessGranted(false);
            if (StringExtensions.isNullOrEmpty(getPassword()))
                throw new PasswordRequiredException();
            throw new IncorrectPasswordException();
        }
    }

    /**
     * Maps a detector load-format code to an extension for loadDocument. Codes 1 and 11 both give
     * ".ppt", and any code outside 1 to 13 gives ".pptx", the same as code 3.
     */
    public static String toExtension(int format)
    {
        switch (format)
        {
            case 1:
                return ".ppt";
            case 2:
                return ".pps";
            case 3:
                return ".pptx";
            case 4:
                return ".ppsx";
            case 5:
                return ".odp";
            case 6:
                return ".potx";
            case 7:
                return ".pptm";
            case 8:
                return ".ppsm";
            case 9:
                return ".potm";
            case 10:
                return ".otp";
            case 11:
                return ".ppt";
            case 12:
                return ".pot";
            case 13:
                return ".fodp";
            default:
                return ".pptx";
        }
    }

    /**
     * A paragraph is redacted only when its text is non-empty, matches the pattern and passes
     * every option filter, tested in that order so filters run only for matching text. Edits are
     * made in place; if an exception stops the walk, paragraphs already edited stay edited and the
     * caller receives failed(e.toString()).
     */
    @Override
    public final RedactionResult replaceText(Pattern regularExpression, ReplacementOptions options)
    {
        Regex regex = Regex.fromPattern(regularExpression);
        // The state supplies the license used by both replacement paths and takes the rejection
        // flag after each paragraph; getResult at the end reports it.
        RedactionState state = new RedactionState();

        try
        {
            // Frames are gathered once into an array, and the loops below visit them and their
            // paragraphs in that order.
            TextFrame[] contents = TextFrameCollector.getAllTextFrames(this.slideDocument, true);
            for (TextFrame content : contents)
            {
                Iterator iterator = content.getParagraphs().iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        Paragraph paragraph = (Paragraph) iterator.next();
                        // When the parent is not a PresentationSlide the cast yields null and the
                        // page index is 0, which is the value the filters then see.
                        PresentationSlide slide = Operators.as(paragraph.getParent(), PresentationSlide.class);
                        int pageIndex = slide != null ? slide.getSlideNumber() : 0;
                        if (!StringExtensions.isNullOrEmpty(paragraph.getText()) && regex.isMatch(paragraph.getText()) &&
                                passesFilters(paragraph, pageIndex, options))
                        {
                            // Only ReplaceString and DrawBox are handled; for any other action
                            // type a matching paragraph is left as it was.
                            if (options.getActionType() == ReplacementType.ReplaceString)
                            {
                                // The whole paragraph text is rewritten in one call, with the
                                // license from state and the trailing 0 passed through unchanged.
                                ReplacementText text = RedactionUtils.replaceWithRegex(this,
                                        paragraph.getText(),
                                        regex, options.getReplacement(),
                                        state.getLicense(), 0);
                                paragraph.setText(text.getText());
                                state.setRejectedByUser(text.isChanged());
                            }
                            else if (options.getActionType() == ReplacementType.DrawBox)
                            {
                                // The drawn-box path rebuilds the run list instead of the text:
                                // the context's portion list becomes the paragraph's portions, in
                                // that order.
                                RedactionContext context = createDrawBoxResult(paragraph,
                                        regex,
                                        options,
                                        state.getLicense());
                                state.setRejectedByUser(context.isActive());
                                // The context already holds the kept portions as well as the split
                                // ones, so clearing first is what keeps the text from appearing
                                // twice.
                                paragraph.getPortions().clear();
                                for (int i = 0; i < context.getRedactions().size(); i++)
                                    paragraph.getPortions().add((Portion) context.getRedactions().getItem(i));
                            }
                        }
                    }
                }
                finally
                {
                    // Iterators that implement IDisposable hold resources and are disposed even when the
                    // loop throws. The same pattern is used for every iterator in this class.
                    if (Operators.isInstance(iterator, IDisposable.class))
                        ((IDisposable) iterator).dispose();
                }
            }
        }
        catch (Exception e)
        {
            // The exception text becomes the failure message; nothing done before the exception is
            // undone.
            return RedactionResult.failed(e.toString());
        }

        return state.getResult();
    }

    /**
     * Builds the new portion list for one paragraph. A portion that does not match, or that is
     * reached when the license no longer allows, is carried over unchanged; a matching one is
     * split into the pieces from RedactionTextHelper.redactText, each copied from the original
     * portion. The context turns active the first time applyRedactions returns false and stays
     * active for the rest of the paragraph.
     */
    private RedactionContext createDrawBoxResult(Paragraph paragraph, Regex regex,
                                                 ReplacementOptions options,
                                                 LicenseValidation licenseValidation)
    {
        RedactionContext context = new RedactionContext();

        Iterator iterator = paragraph.getPortions().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Portion portion = (Portion) iterator.next();
                // The license is asked per portion, so once it refuses, later matching portions
                // are copied as they are.
                if (regex.isMatch(portion.getText()) && licenseValidation.isAllowed())
                {
                    com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingFont font = getFontFromStyle(portion.getPortionFormat().getEffective());
                    ReplacementBuilder builder = RedactionTextHelper.redactText(portion.getText(),
                            font, regex, licenseValidation, 3);
                    // Each proposed redaction is put to this document's isRedactionAccepted
                    // through the anonymous handler; the negated return value is what can mark the
                    // context active.
                    boolean accepted = builder.applyRedactions(new ReplacementBuilder.RedactionHandler()
                    {
                        @Override
                        public boolean accept(RedactionDescription description)
                        {
                            return SlidesDocument.this.isRedactionAccepted(description);
                        }
                    }, 0);
                    // Guarded so a later accepted portion cannot reset the flag: portions
                    // returning false and then true leave the context active.
                    if (!context.isActive())
                        context.setActive(!accepted);
                    String[] texts = builder.getTexts();
                    // Worked case: three pieces with hasReplacement true only for index 1 produce
                    // three portions in the same order, and only the middle one gets the fill.
                    for (int i = 0; i < texts.length; i++)
                    {
                        // Each piece is a new EditablePortion built from the original portion so it keeps that
                        // portion's formatting; only the text is swapped.
                        EditablePortion editable = new EditablePortion(Operators.as(portion, EditablePortion.class));
                        editable.setText(texts[i]);
                        if (builder.hasReplacement(i))
                        {
                            // Fill type 1 and the box colour from the options go on replaced
                            // pieces only; the other pieces keep the formatting copied from the
                            // original portion.
                            editable.getPortionFormat().getFillFormat().setFillType(((byte) 1));
                            editable.getPortionFormat().getFillFormat().getSolidFillColor().setColor(options.getBoxColor());
                        }
                        context.getRedactions().addItem(editable);
                    }
                }
                else
                    context.getRedactions().addItem(Operators.as(portion, EditablePortion.class));
            }

        }
        finally
        {
            if (Operators.isInstance(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        return context;
    }

    /**
     * Builds the font handed to redactText from the effective font name and font height of the
     * portion being split.
     */
    private com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingFont getFontFromStyle(EffectivePortionFormat style)
    {
        int flags = 0;
        if (style.isItalic())
            flags = 2;
        else if (style.isBold())
            flags = 1;
        else if (style.getUnderlineType() != 0 && style.getUnderlineType() != -1)
            flags = 4;
        else if (style.getStrikethroughType() != 0 && style.getStrikethroughType() != -1)
            flags = 8;
        return new com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingFont(style.getFont().getFontName(), style.getFontHeight());
    }

    /**
     * Saves in the format chosen by getSaveFormat through a counting wrapper, then reports the
     * bytes actually written for metering.
     */
    @Override
    public void save(OutputStream output) throws Exception
    {
        CountingOutputStream counted = new CountingOutputStream(output);
        slideDocument.save(counted, getSaveFormat());
        Metered.trackConsumption(counted.size());
    }

    /**
     * Turns the stored extension into a save-format code, starting from 3. An extension that is
     * not listed keeps 3: for example ".pps" gives 19, while ".fodp", which toExtension can
     * produce, saves with 3.
     */
    private int getSaveFormat()
    {
        int format = 3;
        if (!StringExtensions.isNullOrEmpty(getFileExtension()))
        {
            // A string switch compares with equals, so the extension must carry the leading dot
            // and match case exactly, as toExtension writes it.
            switch (getFileExtension())
            {
                case ".pptx":
                    format = 3;
                    break;
                case ".ppt":
                    format = 0;
                    break;
                case ".ppsx":
                    format = 4;
                    break;
                case ".pps":
                    format = 19;
                    break;
                case ".pptm":
                    format = 7;
                    break;
                case ".potx":
                    format = 10;
                    break;
                case ".ppsm":
                    format = 9;
                    break;
                case ".potm":
                    format = 11;
                    break;
                case ".odp":
                    format = 6;
                    break;
                case ".otp":
                    format = 17;
                    break;
                default:
                    break;
            }
        }
        else
        {
            // With no extension the choice follows getSourceFormat(). 0 gives 0, the ".ppt" code, and 2 gives
            // 6, the ".odp" code, matching toFileType; anything else gives 3.
            switch (this.slideDocument.getSourceFormat())
            {
                case 0:
                    format = 0;
                    break;
                case 2:
                    format = 6;
                    break;
                default:
                    format = 3;
                    break;
            }
        }
        return format;
    }

    /**
     * Same as the two-argument form with default RasterizationOptions.
     */
    @Override
    public final void rasterize(OutputStream output) throws Exception
    {
        rasterize(output, new RasterizationOptions());
    }

    /**
     * Rasterizes in two stages: the presentation is saved with format code 1 into a memory stream,
     * which is rewound and passed to PdfDocumentInstance.rasterizeStream writing into a counting
     * wrapper over the caller's output. The finally block disposes the memory stream even when
     * saving or rasterizing throws.
     */
    @Override
    public final void rasterize(OutputStream output, RasterizationOptions options) throws Exception
    {
        MemoryStream stream = new MemoryStream();
        try
        {
            this.slideDocument.getSlideSize().setOrientation(0);
            this.slideDocument.save(stream.toOutputStream(), 1);
            // Rewinds after the save so rasterizeStream reads the intermediate document from its
            // first byte.
            stream.seek(0L, 0);
            CountingOutputStream counted = new CountingOutputStream(output);
            PdfDocumentInstance.rasterizeStream(stream.toInputStream(), counted, options);
            Metered.trackConsumption(counted.size());
        }
        finally
        {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * Reports the file type from the presentation's source format, the size from getDocumentLength
     * and one PageInfo per slide, in slide order with each slide's own number.
     */
    @Override
    public final IDocumentInfo getDocumentInfo() throws Exception
    {
        DocumentInfoImpl documentInfo = new DocumentInfoImpl();
        documentInfo.setFileType(toFileType(this.slideDocument.getSourceFormat()));
        documentInfo.setSize(getDocumentLength());
        Iterator slidesIterator = this.slideDocument.getSlides().iterator();
        try
        {
            while (slidesIterator.hasNext())
            {
                PresentationSlide slide = (PresentationSlide) slidesIterator.next();
                PageInfo page = new PageInfo();
                page.setPageNumber(slide.getSlideNumber());

                // Each page gets the same size because it comes from the presentation-wide slide
                // size, rounded up before the int cast: a height of 540.2 becomes 541.
                page.setHeight(Operators.castToInt(MathExtensions.ceiling(this.slideDocument.getSlideSize().getSize().getHeight()), 14));
                page.setWidth(Operators.castToInt(MathExtensions.ceiling(this.slideDocument.getSlideSize().getSize().getWidth()), 14));
                documentInfo.getPages().add(page);
            }
        }
        finally
        {
            if (Operators.isInstance(slidesIterator, IDisposable.class))
                ((IDisposable) slidesIterator).dispose();
        }
        return documentInfo;
    }

    @Override
    public final void generatePreview(PreviewOptions previewOptions) throws Exception
    {
        new ImagePreviewGenerator(previewOptions, this.slideDocument).generatePreviews();
    }

    /**
     * Takes getSourceFormat codes, which are numbered differently from the detector codes in
     * toExtension; only 0, 1 and 2 are known, and any other code gives FileType.getUnknown().
     */
    final FileType toFileType(int format)
    {
        switch (format)
        {
            case 0:
                return FileType.getPPT();
            case 1:
                return FileType.getPPTX();
            case 2:
                return FileType.getODP();
            default:
                return FileType.getUnknown();
        }
    }

    /**
     * Wraps one string as a single-element value list; name, filter and custom flag are stored as
     * given.
     */
    private MetadataItem createMetadataItem(String name, String value, int filter, boolean custom)
    {
        MetadataItem item = new MetadataItem();
        item.setOriginalName(name);
        item.setCustom(custom);
        item.setFilter(filter);
        item.setValueList(new GenericList<String>(com.belvovio.redaction.internal.c.a.ms.System.Array.asEnumerable(new String[] { value })));
        return item;
    }

    /**
     * Builds 20 built-in entries, each keyed by the same string as its original name, and
     * changeMetadata switches on those names. Non-string values become strings first: the shared
     * flag through BooleanExtensions, both dates through toString, editing time through
     * DoubleExtensions and the revision number through Int32. SharedDoc, ApplicationTemplate and
     * PresentationFormat use MetadataFilters.None; every other entry uses the filter of its own
     * name.
     */
    private MetadataCollection buildMetadataCollection()
    {
        MetadataCollection collection = new MetadataCollection();
        PresentationDocumentProperties props = this.slideDocument.getDocumentProperties();
        collection.put("NameOfApplication", createMetadataItem("NameOfApplication", props.getNameOfApplication(), MetadataFilters.NameOfApplication, false));
        collection.put("Company", createMetadataItem("Company", props.getCompany(), MetadataFilters.Company, false));
        collection.put("Manager", createMetadataItem("Manager", props.getManager(), MetadataFilters.Manager, false));
        collection.put("SharedDoc", createMetadataItem("SharedDoc",
                com.belvovio.redaction.internal.c.a.ms.System.BooleanExtensions.toString(props.isSharedDoc()), MetadataFilters.None, false));
        collection.put("ApplicationTemplate", createMetadataItem("ApplicationTemplate", props.getApplicationTemplate(), MetadataFilters.None, false));
        collection.put("Title", createMetadataItem("Title", props.getTitle(), MetadataFilters.Title, false));
        collection.put("Subject", createMetadataItem("Subject", props.getSubject(), MetadataFilters.Subject, false));
        collection.put("Author", createMetadataItem("Author", props.getAuthor(), MetadataFilters.Author, false));
        collection.put("Keywords", createMetadataItem("Keywords", props.getKeywords(), MetadataFilters.Keywords, false));
        collection.put("Comments", createMetadataItem("Comments", props.getComments(), MetadataFilters.Comments, false));
        collection.put("Category", createMetadataItem("Category", props.getCategory(), MetadataFilters.Category, false));
        collection.put("CreatedTime", createMetadataItem("CreatedTime", props.getCreatedTime().toString(), MetadataFilters.CreatedTime, false));
        collection.put("TotalEditingTime", createMetadataItem("TotalEditingTime",
                com.belvovio.redaction.internal.c.a.ms.System.DoubleExtensions.toString(props.getTotalEditingTime()), MetadataFilters.TotalEditingTime, false));
        collection.put("LastPrinted", createMetadataItem("LastPrinted", props.getLastPrinted().toString(), MetadataFilters.LastPrinted, false));
        collection.put("LastSavedBy", createMetadataItem("LastSavedBy", props.getLastSavedBy(), MetadataFilters.LastSavedBy, false));
        collection.put("RevisionNumber", createMetadataItem("RevisionNumber",
                com.belvovio.redaction.internal.c.a.ms.System.Int32.toString(props.getRevisionNumber()), MetadataFilters.RevisionNumber, false));
        collection.put("ContentStatus", createMetadataItem("ContentStatus", props.getContentStatus(), MetadataFilters.ContentStatus, false));
        collection.put("ContentType", createMetadataItem("ContentType", props.getContentType(), MetadataFilters.ContentType, false));
        collection.put("HyperlinkBase", createMetadataItem("HyperlinkBase", props.getHyperlinkBase(), MetadataFilters.HyperlinkBase, false));
        collection.put("PresentationFormat",
                createMetadataItem("PresentationFormat", props.getPresentationFormat(), MetadataFilters.None, false));
        return collection;
    }

    /**
     * Starts from the built-in entries and adds each custom property, flagged custom with filter
     * None and stored under the item's dictionary key rather than the raw name.
     */
    @Override
    public final MetadataCollection getMetadata()
    {
        MetadataCollection collection = buildMetadataCollection();
        // Loops by index up to the custom property count, reading each name and then looking up
        // its value by that name and converting it with toString.
        for (int i = 0; i < this.slideDocument.getDocumentProperties().getCustomPropertyCount(); i++)
        {
            String name = this.slideDocument.getDocumentProperties().getCustomPropertyName(i);
            MetadataItem item = createMetadataItem(name,
                    this.slideDocument.getDocumentProperties().getCustomPropertyValue(name).toString(), MetadataFilters.None, true);
            collection.put(item.getDictionaryKey(), item);
        }
        return collection;
    }

    /**
     * Writes one property back. A name found among the custom properties is updated there even if
     * it also names a built-in one; otherwise the name selects a built-in property. Any exception,
     * including a failed conversion, comes back as a failed result rather than being thrown.
     */
    @Override
    public final RedactionResult changeMetadata(MetadataItem metadataItem)
    {
        try
        {
            // A custom property takes the first value of the list, or StringExtensions.EMPTY when the list is
            // empty.
            if (this.slideDocument.getDocumentProperties().hasCustomProperty(metadataItem.getOriginalName()))
                this.slideDocument.getDocumentProperties().setCustomProperty(metadataItem.getOriginalName(),
                        metadataItem.getValueList().size() > 0
                                ? metadataItem.getValueList().getItem(0)
                                : StringExtensions.EMPTY);
            else
            {
                // Both dates and the editing time need typed values, so
                // BeanPropertySetter.convertValue converts the actual value first; for example
                // "TotalEditingTime" becomes a Double before setTotalEditingTime. Any other name
                // is set by name through setProperty.
                switch (metadataItem.getOriginalName())
                {
                    case "CreatedTime":
                        this.slideDocument.getDocumentProperties().setCreatedTime((Date) BeanPropertySetter.convertValue(Operators.typeOf(Date.class),
                                metadataItem.getActualValue()));
                        break;
                    case "LastPrinted":
                        this.slideDocument.getDocumentProperties().setLastPrinted((Date) BeanPropertySetter.convertValue(Operators.typeOf(Date.class),
                                metadataItem.getActualValue()));
                        break;
                    case "TotalEditingTime":
                        this.slideDocument.getDocumentProperties().setTotalEditingTime(
                                (Double) BeanPropertySetter.convertValue(Operators.typeOf(Double.class),
                                        metadataItem.getActualValue()));
                        break;
                    default:
                        BeanPropertySetter.setProperty(this.slideDocument.getDocumentProperties(),
                                metadataItem.getOriginalName(),
                                metadataItem.getActualValue());
                }
            }
        }
        catch (Exception e)
        {
            return RedactionResult.failed(e.toString());
        }
        return RedactionResult.successful();
    }

    /**
     * Tests whether the stream holds a loadable presentation: a detector code of 255 rejects it at
     * once, otherwise it is opened once and disposed. A RuntimeException means false, while
     * checked exceptions reach the caller. The finally block rewinds on every path, including the
     * early false return, so the caller can read the stream from the start.
     */
    @Override
    public boolean checkBinaryContent(Stream source) throws Exception
    {
        try
        {
            InputStream stream = source.toInputStream();
            if (PresentationFormatDetector.getInstance().detect(stream).getLoadFormat() == 255)
                return false;
            // Detection read from the stream, so it is rewound before the trial open.
            source.seek(0L, 0);
            // The opened presentation is only needed to prove the load works, so it is disposed
            // straight away; a load failure throws into the catch below.
            PresentationLoader.open(source.toInputStream()).dispose();
        }
        catch (RuntimeException e)
        {
            return false;
        }
        finally
        {
            source.seek(0L, 0);
        }
        return true;
    }

    /**
     * Rewrites comment text author by author. There is no match or empty-text test in this loop:
     * every comment that passes the filters goes through redactByRegex with the license and code
     * 2, and its text is replaced by the returned text.
     */
    @Override
    public final RedactionResult redactAnnotation(Pattern regularExpression, ReplacementOptions options)
    {
        Regex regex = Regex.fromPattern(regularExpression);
        RedactionState state = new RedactionState();

        try
        {
            Iterator annoIterator = this.slideDocument.getCommentAuthors().iterator();
            try
            {
                while (annoIterator.hasNext())
                {
                    CommentAuthor container = (CommentAuthor) annoIterator.next();
                    Iterator textIterator = container.getComments().iterator();
                    try
                    {
                        while (textIterator.hasNext())
                        {
                            Comment annotation = (Comment) textIterator.next();
                            // Filters see the number of the slide the comment is attached to as
                            // the page index.
                            if (passesFilters(annotation, annotation.getSlide().getSlideNumber(), options))
                            {
                                ReplacementText text = redactByRegex(annotation.getText(), regex,
                                        options.getReplacement(),
                                        state.getLicense(),
                                        2);
                                annotation.setText(text.getText());
                                state.setRejectedByUser(text.isChanged());
                            }
                        }

                    }
                    finally
                    {
                        if (Operators.isInstance(textIterator, IDisposable.class))
                            ((IDisposable) textIterator).dispose();
                    }
                }

            }
            finally
            {
                if (Operators.isInstance(annoIterator, IDisposable.class))
                    ((IDisposable) annoIterator).dispose();
            }
        }
        catch (Exception e)
        {
            return RedactionResult.failed(e.toString());
        }
        return state.getResult();
    }

    @Override
    public final RedactionResult redactAnnotation(Pattern regularExpression, String replacement)
    {
        // Wraps the plain replacement string in ReplacementOptions and reuses the main overload,
        // so no filters beyond that default apply.
        return redactAnnotation(regularExpression, new ReplacementOptions(replacement));
    }

    /**
     * Deletes comments whose text is non-empty and matches, deciding each comment separately. An
     * accepted comment is removed from its author's collection; a refused one stays and is
     * recorded as rejected.
     */
    @Override
    public final RedactionResult deleteAnnotations(Pattern regularExpression)
    {
        Regex regex = Regex.fromPattern(regularExpression);
        RedactionState state = new RedactionState();
        try
        {
            Iterator annoIterator = this.slideDocument.getCommentAuthors().iterator();
            try
            {
                while (annoIterator.hasNext())
                {
                    CommentAuthor container = (CommentAuthor) annoIterator.next();
                    // The loop runs over a snapshot list while matches are removed from
                    // container.getComments() itself. Iterating container.getComments() directly here would change
                    // it underneath the iterator.
                    Iterator textIterator = toAnnotationList(container.getComments()).getEnumerator();
                    try
                    {
                        while (textIterator.hasNext())
                        {
                            Comment annotation = (Comment) textIterator.next();
                            // Empty text is skipped before the regex runs, and the license is
                            // asked only after a match; a refused license leaves the comment and
                            // records no rejection.
                            if (!StringExtensions.isNullOrEmpty(annotation.getText()) && regex.isMatch(annotation.getText()) &&
                                    state.getLicense().isAllowed())
                            {
                                // The description carries the comment text, so the acceptance
                                // callback can decide based on it.
                                boolean redactionAccepted = isRedactionAccepted(new RedactionDescription(RedactionType.Annotation,
                                        RedactionActionType.Deletion,
                                        annotation.getText()));
                                if (redactionAccepted)
                                    container.getComments().remove(annotation);
                                state.setRejectedByUser(!redactionAccepted);
                            }
                        }

                    }
                    finally
                    {
                        if (Operators.isInstance(textIterator, IDisposable.class))
                            ((IDisposable) textIterator).dispose();
                    }
                }

            }
            finally
            {
                if (Operators.isInstance(annoIterator, IDisposable.class))
                    ((IDisposable) annoIterator).dispose();
            }
        }
        catch (Exception e)
        {
            return RedactionResult.failed(e.toString());
        }
        return state.getResult();
    }

    // Copies the comments so that they can be removed while iterating.
    private GenericList<Comment> toAnnotationList(CommentCollection annotations)
    {
        // Comments are copied in the collection's iteration order, so deleteAnnotations visits
        // them in the same order.
        GenericList result = new GenericList<>();
        Iterator iterator = annotations.iterator();
        try
        {
            while (iterator.hasNext())
            {
                result.addItem((Comment) iterator.next());
            }
        }
        finally
        {
            if (Operators.isInstance(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        return result;
    }

    /**
     * Wraps the item, its page index and the document in a PageInfoAdapter and requires every
     * filter to match. An empty filter array passes everything, and the first failing filter ends
     * the check with false.
     */
    private <T> boolean passesFilters(T item, int pageIndex, ReplacementOptions options) throws Exception
    {
        PageInfoAdapter adapter = new PageInfoAdapter(item, pageIndex, this.slideDocument);
        RedactionFilter[] filters = options.getFilters();
        for (RedactionFilter filter : filters)
            if (!adapter.matchesFilter(filter))
                return false;
        return true;
    }

    @Override
    public final IImageFormatInstance[] getImages()
    {
        // There is one instance per entry in getImages(), in the same order. No page number is set.
        IImageFormatInstance[] instances = new IImageFormatInstance[this.slideDocument.getImages()
                .size()];
        for (int i = 0; i < instances.length; i++)
        {
            // Each image is wrapped in an ImageSource with no frame or page number, then in an
            // EmbeddedImageEditor.
            ImageSource source = new ImageSource(this.slideDocument.getImages().get(i));
            instances[i] = new EmbeddedImageEditor(source);
        }
        return instances;
    }

    /**
     * Returns a one-element array with the slide's background image when it passes the filters,
     * and an empty array otherwise.
     */
    private IImageFormatInstance[] getImageInstances(PresentationSlide slide, RedactionFilter[] filters) throws Exception
    {
        PresentationImage geometry = null;
        // The slide's own background is checked first and the one from getLayoutSlide() only as a fallback,
        // so at most one background image is returned per slide.
        if (slide.getBackground().getFillFormat().getFillType() == 4)
            geometry = slide.getBackground().getFillFormat().getPictureFill().getPicture().getImage();
        else if (slide.getLayoutSlide().getBackground().getFillFormat().getFillType() == 4)
            geometry = slide.getLayoutSlide().getBackground().getFillFormat().getPictureFill().getPicture().getImage();
        // The options object is built only to carry the filters; the slide number is the page
        // index they test.
        if (geometry != null && passesFilters(geometry, slide.getSlideNumber(), ReplacementOptions.withFilters(filters)))
        {
            ImageSource source = new ImageSource(geometry);
            source.setPageNumber(slide.getSlideNumber());
            EmbeddedImageEditor image = new EmbeddedImageEditor(source);
            // Marked as a page image and stamped with the slide number, neither of which getImages
            // does.
            image.setPageImage(true);
            return new IImageFormatInstance[] { image };
        }
        return new IImageFormatInstance[0];
    }

    /**
     * Scans a slide's shapes in order and takes images from two kinds: a SlideAutoShape whose fill
     * type is 4 gives its picture fill image, and a PictureFrame gives its picture. Other shapes
     * are skipped, and each image must pass the filters with the slide number as page index.
     */
    private GenericList<IImageFormatInstance> collectImageInstances(PresentationSlide slide, RedactionFilter[] filters)
            throws Exception
    {
        GenericList result = new GenericList<>();
        for (int i = 0; i < slide.getShapes().size(); i++)
        {
            PresentationImage geometry = null;
            PresentationShape frame = slide.getShapes().get(i);
            if (Operators.isInstance(frame, com.belvovio.redaction.internal.c.a.s.SlideAutoShape.class))
            {
                com.belvovio.redaction.internal.c.a.s.SlideAutoShape shape = (com.belvovio.redaction.internal.c.a.s.SlideAutoShape) frame;
                if (shape.getFillFormat().getFillType() == 4)
                    geometry = shape.getFillFormat().getPictureFill().getPicture().getImage();
            }
            else if (Operators.isInstance(frame, PictureFrame.class))
                geometry = ((IPictureFrame) frame).getPictureFill().getPicture().getImage();
            if (geometry != null && passesFilters(geometry, slide.getSlideNumber(), ReplacementOptions.withFilters(filters)))
            {
                // Only PictureFrame frames pass the frame along, so their bounds come from the frame rather
                // than the image geometry; see toBounds.
                ImageSource source = Operators.isInstance(frame, PictureFrame.class)
                        ? new ImageSource(geometry, frame)
                        : new ImageSource(geometry);
                source.setPageNumber(slide.getSlideNumber());
                EmbeddedImageEditor image = new EmbeddedImageEditor(source);
                image.setPageImage(true);
                result.addItem(image);
            }
        }
        return result;
    }

    /**
     * Takes bounds from the frame when one is given, else from the image, else an empty rectangle
     * at the origin. Frame values are truncated by the int casts: an x of 10.9 becomes 10.
     */
    static Rectangle toBounds(PresentationImage geometry, PresentationShape frame)
    {
        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;
        if (frame != null)
        {
            x = (int) frame.getX();
            y = (int) frame.getY();
            width = (int) frame.getWidth();
            height = (int) frame.getHeight();
        }
        else if (geometry != null)
        {
            x = geometry.getX();
            y = geometry.getY();
            width = geometry.getWidth();
            height = geometry.getHeight();
        }
        return new Rectangle(x, y, width, height);
    }

    /**
     * A null image gives a size of 0 by 0.
     */
    static Dimension toSize(PresentationImage geometry)
    {
        int width = geometry != null ? geometry.getWidth() : 0;
        int height = geometry != null ? geometry.getHeight() : 0;
        return new Dimension(width, height);
    }

    /**
     * Without filters this returns getImages(), the flat list without page numbers. With filters
     * it goes slide by slide, adding the background image first and then shape images, so results
     * are grouped by slide in slide order. A checked exception for a slide is rethrown as a
     * RuntimeException built from its message.
     */
    @Override
    public final IImageFormatInstance[] loadImages(RedactionFilter[] filters)
    {
        if (filters == null || filters.length <= 0)
            return getImages();
        GenericList result = new GenericList<>();
        for (int i = 0; i < this.slideDocument.getSlides().size(); i++)
        {
            try
            {
                PresentationSlide slide = this.slideDocument.getSlides().get(i);
                result.addRange(com.belvovio.redaction.internal.c.a.ms.System.Array.asEnumerable(getImageInstances(slide, filters)));
                result.addRange(collectImageInstances(slide, filters));
            }
            catch (Exception e)
            {
                throw new RuntimeException(e.getMessage());
            }
        }
        return (IImageFormatInstance[]) result.toArray(new IImageFormatInstance[0]);
    }

    /**
     * Deletes slides chosen by RedactionUtils.selectPages from origin, index and count, and
     * returns a skipped result before any change when nothing is selected. Each selected slide
     * needs the license and then acceptance, described by the slide name; a refused slide stays
     * and the refusal is recorded.
     */
    @Override
    public final RedactionResult removePages(PageSeekOrigin origin, int index, int count)
    {
        RedactionState state = new RedactionState();
        try
        {
            // The selection is its own list, so removing slides from the presentation inside the
            // loop does not shift which slides are still to be visited.
            GenericList slides = RedactionUtils.selectPages(this.slideDocument.getSlides().iterator(), origin,
                    index, count);
            if (slides.size() <= 0)
                return RedactionResult.skipped("Invalid slide range");
            for (int i = 0; i < slides.size(); i++)
            {
                PresentationSlide slide = (PresentationSlide) slides.get(i);
                if (state.getLicense().isAllowed())
                {
                    boolean redactionAccepted = isRedactionAccepted(new RedactionDescription(RedactionType.Page,
                            RedactionActionType.Deletion,
                            slide.getName()));
                    if (redactionAccepted)
                        this.slideDocument.getSlides().remove(slide);
                    state.setRejectedByUser(!redactionAccepted);
                }
            }
        }
        catch (Exception e)
        {
            return RedactionResult.failed(e.toString());
        }
        return state.getResult();
    }
}
