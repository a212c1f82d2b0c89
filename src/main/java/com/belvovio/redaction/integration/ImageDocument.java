/*
 * Wraps one loaded raster image as a redactable document: loadDocument decodes it into a shared
 * image field, and the other methods edit, describe or write that same image. Region redaction
 * paints rectangles onto the pixels, and removePages deletes frames of a multi-frame image.
 * Metadata is exposed as CustomMetadataItem entries read from EXIF, XMP and comment fields, and it
 * is written back by the same names through changeMetadata. Output goes either to the image's own
 * format through save, or to a PDF with one page per frame through rasterize. save switches to
 * rasterize itself when getRequiresRasterization is true. Bytes read and written are reported to
 * Metered.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.FileType;
import com.belvovio.redaction.IDocumentInfo;
import com.belvovio.redaction.PageInfo;
import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.RedactionStatus;
import com.belvovio.redaction.internal.imaging.MultiPageImage;
import com.belvovio.redaction.internal.imaging.Image;
import com.belvovio.redaction.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Single;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Type;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;
import com.belvovio.redaction.internal.c.a.markdown.PdfDocument;
import com.belvovio.redaction.licensing.ImagingLicensing;
import com.belvovio.redaction.licensing.Metered;
import com.belvovio.redaction.licensing.PdfLicensing;
import com.belvovio.redaction.options.PreviewOptions;
import com.belvovio.redaction.options.RasterizationOptions;
import com.belvovio.redaction.redactions.MetadataFilters;
import com.belvovio.redaction.redactions.PageSeekOrigin;
import com.belvovio.redaction.redactions.RedactionActionType;
import com.belvovio.redaction.redactions.RedactionDescription;
import com.belvovio.redaction.redactions.RedactionFilter;
import com.belvovio.redaction.redactions.RedactionState;
import com.belvovio.redaction.redactions.RedactionType;
import com.belvovio.redaction.redactions.RegionReplacementOptions;
import com.belvovio.redaction.redactions.ReplacementOptions;

import java.awt.Color;
import java.awt.Point;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Most methods dereference the image field directly, so loadDocument must run before them.
 * checkBinaryContent and redactAnnotation do not need a loaded image.
 */
final public class ImageDocument extends DocumentFormatInstance implements IFixedFormatDocument, IImageFormatInstance, IMetadataAccess, IPaginatedDocument, IPreviewable, IRasterizableDocument, IEmbeddedImageContent, com.belvovio.redaction.internal.c.a.ms.System.IDisposable {

    /**
     * Set by loadDocument and released by dispose. For a MultiPageImage, its pages are the frames
     * that rasterize, generatePreview, getDocumentInfo and removePages iterate over.
     */
    private Image image;

    /**
     * Gets a value indicating whether this container require rasterization
     * before applying any redactions.
     */
    @Override
    @Deprecated
    public boolean getRequiresRasterization() {
        // True only for DjvuImage images. save, rasterize and getDocumentInfo all depend
        // on this test.
        return this.image != null && Operators.isInstance(this.image, com.belvovio.redaction.internal.c.a.i.fileformats.djvu.DjvuImage.class);
    }

    /**
     * The null check makes dispose on an instance that never loaded do nothing. Otherwise it calls
     * flush on the object returned by aJg() before disposing the image.
     */
    @Override
    public void dispose() {
        if (this.image != null) {
            this.image.aJg().flush();
            this.image.dispose();
        }
    }

    /**
     * The base class loads first, and then the image is decoded from the same stream as an
     * InputStream. The stream's full length, as reported by getLength, is what gets charged to
     * Metered.
     */
    @Override
    public void loadDocument(com.belvovio.redaction.internal.c.a.ms.System.IO.Stream stream) throws Exception {
        super.loadDocument(stream);
        this.image = ImagingLicensing.loadImage(stream.toInputStream());
        Metered.trackConsumption(stream.getLength());
    }

    @Override
    public void save(OutputStream output) throws Exception {
        // The wrapper counts the bytes the image codec writes, so that the amount can be metered
        // once saving ends.
        CountingOutputStream counted = new CountingOutputStream(output);
        // Images that need rasterization are written as a PDF by rasterize, which wraps and meters
        // the output itself.
        if (this.getRequiresRasterization()) {
            this.rasterize(output);
        } else {
            // By default the image is saved with the options it was loaded with, so the output
            // keeps its source encoding. A MultiPageImage takes getSaveOptions instead, which is
            // null for any format code other than 8192.
            com.belvovio.redaction.internal.c.a.i.ImageOptionsBase codec = this.image.getOriginalOptions();
            if (Operators.isInstance(this.image, MultiPageImage.class)) {
                codec = this.getSaveOptions();
            }

            if (codec != null) {
                // Copies the image's getXmpData() value onto the codec when present. This is the same
                // accessor the metadata reader uses for XMP on JPEG 2000, GIF and PNG images.
                if (this.image.getXmpData() != null) {
                    codec.setXmpData(this.image.getXmpData());
                }
                this.image.save(counted, codec);
            } else {
                // With no codec options, the image's own default save is used.
                this.image.save(counted);
            }
        }

        Metered.trackConsumption(counted.size());
    }

    /**
     * Returns a fresh PNG encoding of the current image held in memory, positioned at its start,
     * rather than the bytes originally loaded.
     */
    @Override
    public InputStream openStream() {
        return saveToStream(this.image).toInputStream();
    }

    /**
     * Applies the rectangles in array order through editArea, each filled with the given color at
     * that rectangle's size. The first failed region stops the loop and its result is returned,
     * and the regions before it stay filled. An empty array gives a successful result. A thrown
     * exception becomes a failed result whose message starts with the fixed prefix.
     */
    @Override
    public RedactionResult redactRegions(java.awt.Rectangle[] regions, Color color) {
        try {
            for (java.awt.Rectangle region : regions) {
                RedactionResult result = this.editArea(region.getLocation(), (new RegionReplacementOptions(color, region.getSize())));
                if (result.getStatus() == RedactionStatus.Failed) {
                    return result;
                }
            }
        } catch (Exception e) {
            return RedactionResult.failed(StringExtensions.format("Failed to edit the embedded image: {0}", e.toString()));
        }

        return RedactionResult.successful();
    }

    @Override
    public RedactionResult editArea(Point position, RegionReplacementOptions regionReplacementOptions) {
        // Converts the AWT point into the library's point type and hands a copy to
        // EmbeddedImageEditor.fillRegion, which receives the options that describe the region. Any
        // exception from the fill comes back as a failed result carrying its text instead of
        // propagating.
        com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingPoint point = com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingPoint.fromAwtPoint(position).copy();
        try {
            EmbeddedImageEditor.fillRegion(this.image, point.copy(), regionReplacementOptions);
        } catch (Exception e) {
            return RedactionResult.failed(e.toString());
        }

        return RedactionResult.successful();
    }

    @Override
    public void rasterize(OutputStream output) throws Exception {
        // Uses a default RasterizationOptions instance.
        rasterize(output, new RasterizationOptions());
    }

    @Override
    public void rasterize(OutputStream output, RasterizationOptions rasterizationOptions) throws Exception {
        // Builds a new PDF with one page per frame, or a single page for a single-frame image, and
        // writes it using the same options. The PDF document is disposed in finally, even when
        // rendering or writing throws.
        PdfDocument document = PdfLicensing.createDocument();
        try {
            MultiPageImage multiPage = Operators.as(image, MultiPageImage.class);
            if (multiPage != null) {
                Image[] frames = multiPage.getPages();
                for (Image frame : frames) {
                    renderFrame(document, frame, rasterizationOptions);
                }
            } else {
                renderFrame(document, image, rasterizationOptions);
            }
            // Only the bytes of the finished PDF are counted, so the metered amount matches what
            // reaches output.
            CountingOutputStream counted = new CountingOutputStream(output);
            PdfDocumentInstance.writePdf(document, counted, rasterizationOptions);
            Metered.trackConsumption(counted.size());
        } finally {
            if (document != null) {
                document.dispose();
            }
        }
    }

    /**
     * The frame is re-encoded through saveToStream, and given the options' effects, before it is
     * drawn.
     */
    private void renderFrame(PdfDocument document, Image frame, RasterizationOptions rasterizationOptions) {
        // Each call appends a new page to the document, so the order of calls sets the page order.
        PdfDocumentInstance.drawImageOnPage(document.getPages().add(), PdfDocumentInstance.applyRasterizationOptions(this.saveToStream(frame), rasterizationOptions));
    }

    /**
     * Only checks whether the imaging library can load the stream. It does not set the image
     * field, so loadDocument is still needed afterwards.
     */
    @Override
    public boolean checkBinaryContent(com.belvovio.redaction.internal.c.a.ms.System.IO.Stream stream) throws Exception {
        return Image.canLoad(stream.toInputStream());
    }

    @Override
    public IDocumentInfo getDocumentInfo() throws Exception {
        // Pages are numbered from 1. For example, a MultiPageImage with three frames gets pages 1,
        // 2 and 3, each carrying that frame's own width and height, while a single image gets one
        // page with the image's size.
        DocumentInfoImpl documentInfo = new DocumentInfoImpl();
        // The numeric format code is mapped by toFileType, so any code that method does not list
        // is reported as unknown.
        documentInfo.setFileType(toFileType(image.getFileFormat()));
        documentInfo.setSize(this.getDocumentLength());
        if (Operators.isInstance(image, MultiPageImage.class)) {
            MultiPageImage multiPage = Operators.as(image, MultiPageImage.class);
            for (int i = 0; i < multiPage.getPages().length; i++) {
                PageInfo pageInfo = new PageInfo();
                pageInfo.setPageNumber(i + 1);
                pageInfo.setHeight(multiPage.getPages()[i].getHeight());
                pageInfo.setWidth(multiPage.getPages()[i].getWidth());
                documentInfo.getPages().add(pageInfo);
            }
        } else {
            PageInfo pageInfo = new PageInfo();
            pageInfo.setPageNumber(1);
            pageInfo.setHeight(image.getHeight());
            pageInfo.setWidth(image.getWidth());
            documentInfo.getPages().add(pageInfo);
        }

        return documentInfo;
    }

    @Override
    public void generatePreview(PreviewOptions options) throws Exception {
        // Each frame is encoded to its own stream, so page n previews frame n. The encoded streams
        // are disposed after rendering, even if rendering throws.
        MultiPageImage multiPage = Operators.as(image, MultiPageImage.class);
        // A single image is wrapped in a one-element array so that both cases share the same loop.
        Image[] frames = multiPage != null ? multiPage.getPages() : new Image[]{this.image};
        com.belvovio.redaction.internal.c.a.ms.System.IO.Stream[] streams = new com.belvovio.redaction.internal.c.a.ms.System.IO.Stream[frames.length];
        try {
            for (int i = 0; i < frames.length; i++) {
                streams[i] = saveToStream(frames[i]);
            }
            new StreamPreviewRenderer(options, streams).generatePreviews();
        } finally {
            // A slot is still null if saveToStream threw before reaching it, which is why each
            // stream is checked before it is disposed.
            for (com.belvovio.redaction.internal.c.a.ms.System.IO.Stream stream : streams) {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
    }

    /**
     * Encodes the given image as PNG into a new memory stream and rewinds it to position 0 so that
     * readers start at the first byte. The caller is responsible for disposing the returned
     * stream, as generatePreview does.
     */
    private com.belvovio.redaction.internal.c.a.ms.System.IO.Stream saveToStream(Image rasterImage) {
        com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream renderStream = new com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream();
        rasterImage.save(renderStream.toOutputStream(), new com.belvovio.redaction.internal.c.a.i.imageoptions.PngOptions());
        renderStream.seek(0L, 0);

        return renderStream;
    }

    /**
     * Returns WebPOptions when the image's format code is 8192 and null for every other code. A
     * null here makes save fall back to the image's default save.
     */
    public final com.belvovio.redaction.internal.c.a.i.ImageOptionsBase getSaveOptions() {
        com.belvovio.redaction.internal.c.a.i.ImageOptionsBase saveOptions = null;
        switch ((int) image.getFileFormat()) {
            case 8192:
                saveOptions = new com.belvovio.redaction.internal.c.a.i.imageoptions.WebPOptions();
                break;
            default:
                break;
        }

        return saveOptions;
    }

    /**
     * Maps the imaging format code to the public FileType: 2 to BMP, 4 to GIF, 8 to JPEG, 16 to
     * PNG, 32 to TIFF and 512 to JP2. Any other code, including the 8192 that getSaveOptions
     * handles, yields FileType.getUnknown().
     */
    final FileType toFileType(long fileType) {
        switch ((int) fileType) {
            case 4:
                return FileType.getGIF();

            case 2:
                return FileType.getBMP();

            case 16:
                return FileType.getPNG();

            case 8:
                return FileType.getJPEG();

            case 512:
                return FileType.getJP2();

            case 32:
                return FileType.getTIFF();
        }

        return FileType.getUnknown();
    }

    /**
     * The sources that are read depend on the format code. Codes 8 and 32 (JPEG and TIFF in
     * toFileType) get EXIF, XMP and the comment through ImageMetadataHolder. Code 512 gets XMP
     * plus its comment lines, and codes 4 and 16 get XMP only. Every other code returns an empty
     * collection.
     */
    @Override
    public MetadataCollection getMetadata() {
        MetadataCollection metadataCollection = new MetadataCollection();

        if (image.getFileFormat() == 8L || image.getFileFormat() == 32L) {
            ImageMetadataHolder m = new ImageMetadataHolder(image);
            metadataCollection.addRange(readExifMetadata(m.getExif()));
            metadataCollection.addRange(readXmpMetadata(m.getXmp()));

            // A null or empty comment adds no CommentsImpl entry.
            if (!StringExtensions.isNullOrEmpty(m.getComment())) {
                addCommentMetadata(metadataCollection, m.getComment());
            }
        } else if (image.getFileFormat() == 512L) {
            com.belvovio.redaction.internal.c.a.i.fileformats.jpeg2000.Jpeg2000Image j2k = Operators.as(image, com.belvovio.redaction.internal.c.a.i.fileformats.jpeg2000.Jpeg2000Image.class);
            metadataCollection.addRange(readXmpMetadata(j2k.getXmpData()));
            // The JPEG 2000 comment lines are merged into one CommentsImpl entry, which
            // changeMetadata later splits back with splitLines.
            addCommentLines(metadataCollection, j2k.getComments());
        } else if (image.getFileFormat() == 4L) {
            metadataCollection.addRange(readXmpMetadata(Operators.as(image, com.belvovio.redaction.internal.c.a.i.fileformats.gif.GifImage.class).getXmpData()));
        } else if (image.getFileFormat() == 16L) {
            metadataCollection.addRange(readXmpMetadata(Operators.as(image, com.belvovio.redaction.internal.c.a.i.fileformats.png.PngImage.class).getXmpData()));
        }

        return metadataCollection;
    }

    /**
     * The fixed key "CommentsImpl" together with filter Comments is what changeMetadata checks to
     * route a comment back to the image. A second call replaces the first entry.
     */
    private void addCommentMetadata(MetadataCollection metadataCollection, String comment) {
        CustomMetadataItem metadata = new CustomMetadataItem();
        metadata.setOriginalName("CommentsImpl");
        metadata.setFilter(MetadataFilters.Comments);
        metadata.setCustom(false);
        metadata.setValueList(new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<>(com.belvovio.redaction.internal.c.a.ms.System.Array.asEnumerable(new String[]{comment})));
        metadataCollection.put("CommentsImpl", metadata);
    }

    /**
     * Joins the lines with the same separator string that splitLines splits on, so the joined
     * value can be turned back into lines when changeMetadata writes it. A null or empty array
     * adds nothing.
     */
    private void addCommentLines(MetadataCollection metadataCollection, String[] comments) {
        if (comments != null && comments.length > 0) {
            addCommentMetadata(metadataCollection, StringExtensions.join("\\r\\n", comments));
        }
    }

    /**
     * Looks up get plus each name in exifTagNames on the runtime type of exif and reads whatever
     * getters exist. For example, "Make" looks up getMake, and a String result becomes one Exif
     * item named Make. A null exif yields an empty collection.
     */
    private MetadataCollection readExifMetadata(com.belvovio.redaction.internal.c.a.i.exif.ExifData exif) {
        MetadataCollection metadataCollection = new MetadataCollection();
        if (exif != null) {
            Type exifType = ObjectExtensions.getType(exif);
            for (String tag : exifTagNames) {
                addExifValue(metadataCollection, findGetter(exifType, "get" + tag), exif, tag);
            }
        }

        return metadataCollection;
    }


    /**
     * Tries getMethod(tag, 22) first and falls back to getMethod(tag). An ambiguous-match exception means
     * several overloads share the name, and they are resolved below.
     */
    private static com.belvovio.redaction.internal.c.a.ms.System.Reflection.MethodInfo findGetter(Type type, String tag) {
        try {
            com.belvovio.redaction.internal.c.a.ms.System.Reflection.MethodInfo getter = type.getMethod(tag, 22);
            if (getter == null) {
                getter = type.getMethod(tag);
            }
            return getter;
        } catch (com.belvovio.redaction.internal.c.a.ms.System.Reflection.AmbiguousMatchException e) {
            // Several overloads match: prefer the one with a non-primitive type
            boolean hasSetterName = StringExtensions.startsWith(tag, "set");
            // A name that starts with "set" is treated as a setter, so only one-parameter
            // overloads qualify; any other name admits only parameterless overloads.
            int parameterCount = hasSetterName ? 1 : 0;
            com.belvovio.redaction.internal.c.a.ms.System.Reflection.MethodInfo best = null;
            for (com.belvovio.redaction.internal.c.a.ms.System.Reflection.MethodInfo getter : type.getMethods(20)) {
                if (!StringExtensions.equals(getter.getName(), tag) || getter.getParameters().length != parameterCount) {
                    continue;
                }
                // The first matching overload is taken, and isBetterAccessor may later replace it.
                // Once best is non-primitive it is never replaced, so among several non-primitive
                // overloads the first one listed stays.
                if (best == null || isBetterAccessor(getter, best, parameterCount)) {
                    best = getter;
                }
            }
            // Returns null when no overload has both the matching name and the right parameter
            // count.
            return best;
        }
    }

    /**
     * Compares return types when parameterCount is 0 (getters) and the first parameter type
     * otherwise (setters). The candidate wins only when the current best is primitive and the
     * candidate is not. For example, a getter returning int gives way to an overload returning an
     * object type, but never the other way round.
     */
    private static boolean isBetterAccessor(com.belvovio.redaction.internal.c.a.ms.System.Reflection.MethodInfo candidate,
            com.belvovio.redaction.internal.c.a.ms.System.Reflection.MethodInfo best, int parameterCount) {
        if (parameterCount == 0) {
            return best.getReturnType().isPrimitive() && !candidate.getReturnType().isPrimitive();
        }

        Type bestType = best.getParameters()[0].getParameterType();
        Type candidateType = candidate.getParameters()[0].getParameterType();
        return bestType.isPrimitive() && !candidateType.isPrimitive();
    }

    /**
     * Invokes the getter with no arguments and stores the result. A simple value becomes one
     * string, and an array-typed return becomes one string per element in array order. A null
     * result, or an object of any other type, adds nothing.
     */
    private void addExifValue(MetadataCollection metadataCollection, com.belvovio.redaction.internal.c.a.ms.System.Reflection.MethodInfo getter,
            com.belvovio.redaction.internal.c.a.i.exif.ExifData exif, String itemName) {
        if (getter != null) {

            Object value = null;
            try {
                // A getter that throws TargetInvocationException drops only that tag, not the whole read.
                value = getter.invoke(exif, null);
            } catch (com.belvovio.redaction.internal.c.a.ms.System.Reflection.TargetInvocationException e) {
                return;
            }

            if (isSimpleValue(value)) {
                addSingleValue(metadataCollection, itemName, formatValue(getter, value));
            } else if (value != null && getter.getReturnType().isArray()) {
                com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<String> valueList = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<>();
                final com.belvovio.redaction.internal.c.a.ms.System.Array collection = Operators.as(value, com.belvovio.redaction.internal.c.a.ms.System.Array.class);
                Iterator iterator = collection.getEnumerator();
                while (iterator.hasNext()) {
                    valueList.addItem(formatValue(getter, iterator.next()));
                }

                addValues(metadataCollection, itemName, valueList.toArray(new String[0]));
            }
        }
    }

    /**
     * Judges the runtime type of the value, not the getter's declared type: primitive, enum,
     * String and TiffRational count as simple, and null never does.
     */
    private boolean isSimpleValue(Object value) {
        return value != null && (ObjectExtensions.getType(value).isPrimitive() || ObjectExtensions.getType(value).isEnum() || Operators.isInstance(value, String.class) || ObjectExtensions.getType(value) == Operators.typeOf(com.belvovio.redaction.internal.c.a.i.fileformats.tiff.TiffRational.class));
    }

    /**
     * Chooses the format from the getter's declared return type, not the value's runtime type.
     * Unmatched types produce StringExtensions.EMPTY.
     */
    private String formatValue(com.belvovio.redaction.internal.c.a.ms.System.Reflection.MethodInfo getter, Object value) {
        if (value != null && (getter.getReturnType().isPrimitive() || getter.getReturnType().isEnum() || getter.getReturnType() == Operators.typeOf(String.class))) {
            return value.toString();
        } else if (value != null && getter.getReturnType() == Operators.typeOf(com.belvovio.redaction.internal.c.a.i.fileformats.tiff.TiffRational.class)) {
            // A TiffRational is written as the Single.toString form of its getValue() result.
            return Single.toString(Operators.as(value, com.belvovio.redaction.internal.c.a.i.fileformats.tiff.TiffRational.class).getValue());
        } else {
            return StringExtensions.EMPTY;
        }
    }

    /**
     * Goes through addValues with a one-element array, so single and array tags share the same
     * item shape.
     */
    private void addSingleValue(MetadataCollection metadataCollection, String itemName, Object value) {
        addValues(metadataCollection, itemName, new String[]{value.toString()});
    }

    /**
     * Every EXIF entry gets group "Exif" and filter None and is keyed by getDictionaryKey.
     * writeMetadataItem dispatches on that group name when the item comes back for writing.
     */
    private void addValues(MetadataCollection metadataCollection, String itemName, String[] values) {
        CustomMetadataItem metadata = new CustomMetadataItem();
        metadata.setOriginalName(itemName);
        metadata.setGroup("Exif");
        metadata.setFilter(MetadataFilters.None);
        metadata.setCustom(false);
        metadata.setValueList(new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<>(com.belvovio.redaction.internal.c.a.ms.System.Array.asEnumerable(values)));
        metadataCollection.put(metadata.getDictionaryKey(), metadata);
    }

    /**
     * For XResolution, YResolution and Orientation, an empty value removes the tag through removeTag
     * instead of going to a setter. Every other empty value is passed to the setter, and an enum
     * setter receives "0".
     */
    private void writeExifValue(CustomMetadataItem item, com.belvovio.redaction.internal.c.a.i.exif.ExifData exif) {
        if (StringExtensions.isNullOrEmpty(item.getActualValue())) {
            int tag = getExifTagId(item.getOriginalName());
            if (tag >= 0) {
                exif.removeTag(tag);
                return;
            }
        }

        // The setter is found with the same overload rules as the getters, through the "set"
        // prefix. A name with no matching setter is ignored without error.
        com.belvovio.redaction.internal.c.a.ms.System.Reflection.MethodInfo setter = findGetter(ObjectExtensions.getType(exif), "set" + item.getOriginalName());

        if (setter != null) {
            // Only the first parameter's type decides how the stored value is converted.
            Type param = setter.getParameters()[0].getParameterType();
            if (!param.isEnum()) {
                setter.invoke(exif, new Object[]{convertValue(param, item)});
            } else {
                setter.invoke(exif, new Object[]{com.belvovio.redaction.internal.c.a.ms.System.EnumExtensions.parse(param, StringExtensions.isNullOrEmpty(item.getActualValue()) ? "0" : item.getActualValue())});
            }
        }
    }

    /**
     * Returns the EXIF tag number for the three names that writeExifValue can remove, and -1 for
     * every other name. A -1 tells writeExifValue to fall through to the setter even when the
     * value is empty.
     */
    private static int getExifTagId(String originalName) {
        if (StringExtensions.equals(originalName, "XResolution")) {
            return 282;
        } else if (StringExtensions.equals(originalName, "YResolution")) {
            return 283;
        } else if (StringExtensions.equals(originalName, "Orientation")) {
            return 274;
        }

        return -1;
    }

    /**
     * Turns the item's stored value into the setter's parameter type. Whole-number types go
     * through getIntValue and Convert.changeType, byte goes through getByteValue, and double,
     * float and Decimal go through getDoubleValue. Any unmatched type receives the raw
     * getActualValue string.
     */
    private Object convertValue(Type type, CustomMetadataItem item) {
        // Arrays are built element by element. Each entry of the value list is wrapped in a
        // temporary one-value item and converted recursively with the component type. For example,
        // two values for a double[] parameter yield a two-element array, each element read through
        // getDoubleValue.
        if (type.isArray()) {
            Type componentType = type.getElementType();
            com.belvovio.redaction.internal.c.a.ms.System.Array array = com.belvovio.redaction.internal.c.a.ms.System.Array.createInstance(componentType, item.getValueList().size());
            for (int i = 0; i < item.getValueList().size(); i++) {
                CustomMetadataItem clone = new CustomMetadataItem();
                clone.setValueList(new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<>());
                clone.getValueList().addItem(item.getValueList().getItem(i).toString());
                final Object convert = convertValue(componentType, clone);
                array.setValue(convert, i);
            }
            return com.belvovio.redaction.internal.c.a.ms.System.Array.unwrap(array);
        } else if (type == Operators.typeOf(short.class) || type == Operators.typeOf(int.class) || type == Operators.typeOf(long.class)) {
            // short and long values also pass through getIntValue, so they are limited to the int
            // range before changeType widens or narrows them.
            return com.belvovio.redaction.internal.c.a.ms.System.Convert.changeType(Integer.valueOf(item.getIntValue()), type);
        } else if (type == Operators.typeOf(byte.class)) {
            return com.belvovio.redaction.internal.c.a.ms.System.Convert.changeType(Byte.valueOf(item.getByteValue()), type);
        } else if (type == Operators.typeOf(boolean.class)) {
            return item.getBooleanValue();
        } else if (type == Operators.typeOf(com.belvovio.redaction.internal.c.a.ms.System.DateTime.class)) {
            return item.getDateTimeValue();
        } else if (type == Operators.typeOf(double.class) || type == Operators.typeOf(float.class) || type == Operators.typeOf(com.belvovio.redaction.internal.c.a.ms.System.Decimal.class)) {
            return com.belvovio.redaction.internal.c.a.ms.System.Convert.changeType(Double.valueOf(item.getDoubleValue()), type);
        } else if (type == Operators.typeOf(com.belvovio.redaction.internal.c.a.i.fileformats.tiff.TiffRational.class)) {
            // A TiffRational is built by TiffRational.valueOf from the item's double value.
            return com.belvovio.redaction.internal.c.a.i.fileformats.tiff.TiffRational.valueOf(Operators.cast(com.belvovio.redaction.internal.c.a.ms.System.Convert.changeType(Double.valueOf(item.getDoubleValue()), Operators.typeOf(double.class)), double.class).doubleValue());
        }

        return item.getActualValue();
    }

    /**
     * Creates one Xmp-group item per key in every package, holding the value's toString as its
     * single value. The category is the key part that MetadataFlagTable.splitPrefixedName returns
     * for the key, and the filter comes from MetadataFlagTable.getFlagsForName. A null wrapper, or
     * one with no packages, yields an empty collection.
     */
    private MetadataCollection readXmpMetadata(com.belvovio.redaction.internal.c.a.i.xmp.XmpPacketWrapper xmp) {
        MetadataCollection metadata = new MetadataCollection();
        if (xmp != null && xmp.getPackageCount() > 0) {
            for (com.belvovio.redaction.internal.c.a.i.xmp.XmpPackage packet : xmp.getPackages()) {
                for (String key : packet.getKeys()) {
                    CustomMetadataItem metadataItem = new CustomMetadataItem();
                    metadataItem.setOriginalName(key);
                    metadataItem.setGroup("Xmp");
                    metadataItem.setCategory2(MetadataFlagTable.splitPrefixedName(key).getKey());
                    metadataItem.setFilter(MetadataFlagTable.getFlagsForName(key));
                    metadataItem.setCustom(false);
                    metadataItem.setValueList(new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<>(com.belvovio.redaction.internal.c.a.ms.System.Array.asEnumerable(new String[]{packet.get(key).toString()})));
                    metadata.put(metadataItem.getDictionaryKey(), metadataItem);
                }
            }
        }

        return metadata;
    }

    /**
     * Sets the value in every package that already holds the key. A key that no package has is not
     * added, so this only changes existing XMP entries.
     */
    private void writeXmpValue(CustomMetadataItem item, com.belvovio.redaction.internal.c.a.i.xmp.XmpPacketWrapper xmp) {
        for (int i = 0; i < xmp.getPackages().length; i++) {
            com.belvovio.redaction.internal.c.a.i.xmp.XmpPackage packet = xmp.getPackages()[i];
            if (packet.containsKey(item.getOriginalName())) {
                packet.set(item.getOriginalName(), com.belvovio.redaction.internal.c.a.i.xmp.types.XmpValue.fromString(item.getActualValue()));
            }
        }
    }

    /**
     * Dispatches on the group assigned when the item was read: "Xmp" items go to the XMP packages
     * and "Exif" items to reflective setters. Items of any other group are ignored.
     */
    public void writeMetadataItem(CustomMetadataItem item, ImageMetadataHolder m) {
        if ("Xmp".equals(item.getGroup())) {
            writeXmpValue(item, m.getXmp());
        } else if ("Exif".equals(item.getGroup())) {
            writeExifValue(item, m.getExif());
        }
    }

    @Override
    public RedactionResult changeMetadata(MetadataItem item) {
        try {
            CustomMetadataItem customMetadataItem = Operators.as(item, CustomMetadataItem.class);
            if (image.getFileFormat() == 8L || image.getFileFormat() == 32L) {
                ImageMetadataHolder m = new ImageMetadataHolder(image);
                // Both the Comments filter and the fixed "CommentsImpl" name must match, the same
                // pair that addCommentMetadata sets, before an item is treated as the image
                // comment.
                if (customMetadataItem.getFilter() == MetadataFilters.Comments
                        && "CommentsImpl".equals(customMetadataItem.getOriginalName())) {
                    m.setComment(customMetadataItem.getActualValue());
                } else {
                    writeMetadataItem(customMetadataItem, m);
                }
            } else {
                if (image.getFileFormat() == 512L && customMetadataItem.getFilter() == MetadataFilters.Comments
                        && "CommentsImpl".equals(customMetadataItem.getOriginalName())) {
                    com.belvovio.redaction.internal.c.a.i.fileformats.jpeg2000.Jpeg2000Image jpg = Operators.as(image, com.belvovio.redaction.internal.c.a.i.fileformats.jpeg2000.Jpeg2000Image.class);
                    jpg.setComments(splitLines(customMetadataItem.getActualValue()));
                } else {
                    com.belvovio.redaction.internal.c.a.i.xmp.XmpPacketWrapper xmp = new XmpReader(image).getXmpMetadata();
                    writeXmpValue(customMetadataItem, xmp);
                }
            }
        } catch (Exception e) {
            return RedactionResult.failed(e.toString());
        }

        return RedactionResult.successful();
    }

    /**
     * Splits on the separator addCommentLines joined with. A null or empty comment is passed on as
     * an empty array.
     */
    private String[] splitLines(String comment) {
        return StringExtensions.isNullOrEmpty(comment) ? new String[0]
                : StringExtensions.split(comment, new String[]{"\\r\\n"}, 1);
    }

    @Override
    public IImageFormatInstance[] loadImages(RedactionFilter[] imageFilter) {
        // Both branches return a one-element array holding this instance, so the whole image,
        // every frame included, is handled as one embedded image.
        return Operators.isInstance(image, MultiPageImage.class) ? new IImageFormatInstance[]{this} : new IImageFormatInstance[]{this};
    }

    @Override
    public RedactionResult removePages(PageSeekOrigin seekOrigin, int offset, int count) {
        RedactionState state = new RedactionState();
        try {
            // Only multi-frame (MultiPageImage) images have pages to remove; a single image is reported as
            // skipped.
            if (!Operators.isInstance(image, MultiPageImage.class)) {
                return RedactionResult.skipped("Single image document");
            }

            MultiPageImage multiPage = Operators.as(image, MultiPageImage.class);
            // Frame indices come from RedactionUtils.selectPages, applied to the origin, offset
            // and count.
            com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<Integer> pages = RedactionUtils.selectPages(RedactionUtils.pageIndexIterator(multiPage.getPages()), seekOrigin, offset, count);
            // An empty selection is reported as skipped rather than failed.
            if (pages.size() <= 0) {
                return RedactionResult.skipped("Invalid images range");
            }

            // Walks the selection from its last entry to its first. For example, with a selection
            // of [1, 2], frame 2 is removed before frame 1, so index 1 still names the frame it
            // named before any removal.
            for (int imageIndex = pages.size() - 1; imageIndex >= 0; imageIndex--) {
                // When the license held by state refuses, the remaining entries are passed over,
                // but the loop still runs to the end.
                if (!state.getLicense().canRedact()) {
                    continue;
                }

                RedactionDescription description = new RedactionDescription(
                        RedactionType.Page,
                        RedactionActionType.Deletion,
                        StringExtensions.format("Image frame {0}", pages.getItem(imageIndex)));

                // Each frame deletion is offered to isRedactionAccepted, and only accepted frames
                // are removed.
                boolean accepted = isRedactionAccepted(description);
                if (accepted) {
                    PageRemover.removePage(image, pages.getItem(imageIndex));
                }

                // Called for every frame that is offered, so the final value comes from the last
                // frame handled.
                state.setRejectedByUser(!accepted);
            }
        } catch (Exception e) {
            return RedactionResult.failed(e.toString());
        }

        return state.getResult();
    }

    @Override
    public RedactionResult redactAnnotation(Pattern regularExpression, ReplacementOptions replacementOptions) {
        // Returns skipped for any pattern and options, without touching the image.
        return RedactionResult.skipped("Unsupported");
    }

    /**
     * These are the names that readExifMetadata probes as get plus the name on the ExifData
     * runtime type. A name is reported only if such a getter exists. Writes use set plus the same
     * spelling taken from the item's original name, so renaming an entry changes both the item
     * name and the accessors looked up. XResolution, YResolution and Orientation are the names
     * that writeExifValue removes by tag number when their value is empty.
     */
    private final String[] exifTagNames = new String[]{
            "GPSVersionID",
            "GPSLatitudeRef",
            "GPSLatitude",
            "GPSLongitudeRef",
            "GPSLongitude",
            "GPSAltitudeRef",
            "GPSAltitude",
            "GPSTimestamp",
            "GPSSatellites",
            "GPSStatus",
            "GPSMeasureMode",
            "GPSDOP",
            "GPSSpeedRef",
            "GPSSpeed",
            "GPSTrackRef",
            "GPSTrack",
            "GPSImgDirectionRef",
            "GPSImgDirection",
            "GPSMapDatum",
            "GPSDestLatitudeRef",
            "GPSDestLatitude",
            "GPSDestLongitudeRef",
            "GPSDestLongitude",
            "GPSDestBearingRef",
            "GPSDestBearing",
            "GPSDestDistanceRef",
            "GPSDestDistance",
            "GPSProcessingMethod",
            "GPSAreaInformation",
            "GPSDateStamp",
            "GPSDifferential",
            "ImageWidth",
            "ImageLength",
            "BitsPerSample",
            "Compression",
            "PhotometricInterpretation",
            "ImageDescription",
            "Make",
            "Model",
            "Orientation",
            "SamplesPerPixel",
            "PlanarConfiguration",
            "ResolutionUnit",
            "TransferFunction",
            "Software",
            "DateTime",
            "Artist",
            "WhitePoint",
            "PrimaryChromaticities",
            "YCbCrCoefficients",
            "YCbCrSubSampling",
            "YCbCrPositioning",
            "ReferenceBlackWhite",
            "Copyright",
            "ExposureTime",
            "FNumber",
            "ExposureProgram",
            "SpectralSensitivity",
            "PhotographicSensitivity",
            "OECF",
            "SensitivityType",
            "StandardOutputSensitivity",
            "RecommendedExposureIndex",
            "ISOSpeed",
            "ISOSpeedLatitudeYYY",
            "ISOSpeedLatitudeZZZ",
            "ExifVersion",
            "DateTimeOriginal",
            "DateTimeDigitized",
            "ComponentsConfiguration",
            "CompressedBitsPerPixel",
            "ShutterSpeedValue",
            "ApertureValue",
            "BrightnessValue",
            "ExposureBiasValue",
            "MaxApertureValue",
            "SubjectDistance",
            "MeteringMode",
            "LightSource",
            "Flash",
            "FocalLength",
            "SubjectArea",
            "UserComment",
            "SubsecTime",
            "SubsecTimeOriginal",
            "SubsecTimeDigitized",
            "FlashpixVersion",
            "ColorSpace",
            "PixelXDimension",
            "PixelYDimension",
            "RelatedSoundFile",
            "FlashEnergy",
            "SpatialFrequencyResponse",
            "FocalPlaneXResolution",
            "FocalPlaneYResolution",
            "FocalPlaneResolutionUnit",
            "SubjectLocation",
            "ExposureIndex",
            "SensingMethod",
            "FileSource",
            "SceneType",
            "CFAPattern",
            "CustomRendered",
            "ExposureMode",
            "WhiteBalance",
            "DigitalZoomRatio",
            "FocalLengthIn35MmFilm",
            "SceneCaptureType",
            "GainControl",
            "Contrast",
            "Saturation",
            "Sharpness",
            "DeviceSettingDescription",
            "SubjectDistanceRange",
            "ImageUniqueID",
            "CameraOwnerName",
            "BodySerialNumber",
            "LensSpecification",
            "LensMake",
            "LensModel",
            "LensSerialNumber",
            "Gamma",
            "IsBigEndian",
            "ISOSpeedValue",
            "MakerNoteData",
            "MakerNoteRawData",
            "MakerNotes",
            "Thumbnail",
            "XResolution",
            "YResolution"
    };
}
