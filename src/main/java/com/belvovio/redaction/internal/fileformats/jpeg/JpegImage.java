/*
 * Holds a JPEG raster image's size, encoder options, metadata and source streams, and turns raster
 * images into JPEG byte streams. The static writeJpeg writes the start marker, then JFIF, EXIF,
 * XMP and comment segments, then ICC and Adobe segments chosen by color type. It then dispatches
 * on the options' restart-interval value to a DCT (0 or 1), lossless (2) or JPEG-LS (3) pixel
 * pipeline and ends with the end marker. saveTo validates this image and feeds its JFIF, ICC
 * bytes, options and bounds into writeJpeg. Accessors lock on the shared syncRoot and read or
 * update one JpegOptions object, which both construction routes create; displaced metadata owner
 * images are collected and closed in releaseResources2.
 */
package com.belvovio.redaction.internal.fileformats.jpeg;

import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.ColorIndexMap;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.core.api.imaging.ImageOptionsBase;
import com.belvovio.redaction.internal.imaging.PixelFormat;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.RasterImage2;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.api.imaging.ResolutionUnit;
import com.belvovio.redaction.internal.core.api.imaging.TempFileFactory;
import com.belvovio.redaction.internal.core.api.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.redaction.internal.core.api.imaging.exif.ExifAware;
import com.belvovio.redaction.internal.core.api.imaging.exif.ExifData;
import com.belvovio.redaction.internal.core.api.imaging.exif.ExifInfo;
import com.belvovio.redaction.internal.fileformats.tiff.TiffValue;
import com.belvovio.redaction.internal.core.api.imaging.fileformats.tiff.filemanagement.TiffDataWriter;
import com.belvovio.redaction.internal.imageoptions.JpegOptions;
import com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.redaction.internal.core.api.imaging.internal.blending.BackgroundBlender;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.ByteRasterBuffer;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.CacheHandle;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.CacheRegistry;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.IntRasterBuffer;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.PaletteMapper;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.RegionalRasterSource;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.SourceFactory;
import com.belvovio.redaction.internal.core.api.imaging.internal.encoding.TextEncodingFactory;
import com.belvovio.redaction.internal.core.api.imaging.internal.helpers.TypeHelper;
import com.belvovio.redaction.internal.core.api.imaging.internal.icc.IccProfileChecker;
import com.belvovio.redaction.internal.core.api.imaging.internal.jpegcodec.AdobeMarker;
import com.belvovio.redaction.internal.core.api.imaging.internal.jpegcodec.DctEncoder;
import com.belvovio.redaction.internal.core.api.imaging.internal.jpegcodec.FrameHeader;
import com.belvovio.redaction.internal.core.api.imaging.internal.jpegcodec.IccProfileWriter;
import com.belvovio.redaction.internal.core.api.imaging.internal.jpegcodec.ImageRendererSource;
import com.belvovio.redaction.internal.core.api.imaging.internal.jpegcodec.JpegFrameInfo;
import com.belvovio.redaction.internal.core.api.imaging.internal.jpegcodec.JpegStreamWriter;
import com.belvovio.redaction.internal.c.a.i.internal.jpegcodec.PixelConverter;
import com.belvovio.redaction.internal.c.a.i.internal.jpegcodec.ScanComponent;
import com.belvovio.redaction.internal.core.api.imaging.internal.jpegcodec.ScanEncoder;
import com.belvovio.redaction.internal.core.api.imaging.internal.lossless.EncoderSink;
import com.belvovio.redaction.internal.core.media.imaging.internal.interlacing.InterlacedByteRowWriter;
import com.belvovio.redaction.internal.core.media.imaging.internal.interlacing.InterlacedIntRowWriter;
import com.belvovio.redaction.internal.core.api.imaging.internal.runtime.RuntimeEnvironment;
import com.belvovio.redaction.internal.core.api.imaging.internal.runtime.StringHelper;
import com.belvovio.redaction.internal.core.api.imaging.internal.threading.ThreadContext;
import com.belvovio.redaction.internal.core.api.imaging.internal.validation.ImageValidator;
import com.belvovio.redaction.internal.c.a.i.internal.asposeimaging.ImageQualityXmp;
import com.belvovio.redaction.internal.core.api.imaging.metadata.MetadataHelper;
import com.belvovio.redaction.internal.core.api.imaging.sources.StreamSource;
import com.belvovio.redaction.internal.core.api.imaging.system.EnumHelper;
import com.belvovio.redaction.internal.core.api.imaging.system.collections.Generic.GenericList;
import com.belvovio.redaction.internal.core.api.imaging.system.io.MemoryStream;
import com.belvovio.redaction.internal.core.api.imaging.system.io.Stream;
import com.belvovio.redaction.internal.core.api.imaging.xmp.XmpMetadata;

import java.util.Iterator;

/// <summary>
/// This class implements Jpeg image processing.
/// </summary>
public final class JpegImage extends RasterImage2 implements ExifAware {
    /**
     * Pixel dimensions returned directly by getWidth and getHeight; set at construction or by
     * initFromSource and replaced only by onResize.
     */
    private int width;
    private int height;
    /**
     * Owner images of replaced or released EXIF and JFIF data; releaseResources2 closes each
     * non-null entry and then clears the list.
     */
    private final GenericList<RasterImage> disposables = new GenericList<RasterImage>();
    /**
     * Options object shared by every accessor and passed to writeJpeg on save; both construction
     * routes leave it non-null.
     */
    private JpegOptions options;
    private StreamSource primarySource;
    /**
     * When the image being written is a JpegImage and the options carry no output source,
     * writeJpeg uses this as the ICC source for color types 2 and 3.
     */
    private StreamSource secondarySource;

    /**
     * Raw profile bytes that saveTo hands to writeJpeg; when non-null they are written through
     * IccProfileWriter right after the comment segment.
     */
    private byte[] iccProfile;

    /**
     * Initializes a new instance of the {@link JpegImage}
     * class.
     *
     * @param width
     *            width of image.
     * @param height
     *            The height.
     */
    public JpegImage(int width, int height) {
        // Delegates with freshly created default options, so this image never shares an options
        // object with a caller.
        this(new JpegOptions(), width, height);
    }

    /**
     * Initializes a new instance of the {@link JpegImage}
     * class.
     *
     * @param options
     *            the jpegOptions.
     * @param width
     *            width of image.
     * @param height
     *            The height.
     */
    public JpegImage(JpegOptions options, int width, int height) {
        // A null options argument is replaced with defaults so later accesses to options need no
        // null check; a non-null argument is stored by reference as given.
        JpegOptions q = options;
        if (q == null)
            q = new JpegOptions();

        this.options = q;
        this.width = width;
        this.height = height;
    }

    /**
     * initFromSource must run first because it creates the options object that the switch below
     * then configures; calling the switch earlier would hit a null options.
     */
    private JpegImage(int width, int height, int pixelFormat, TempFileFactory source) {
        initFromSource(source, width, height);

        // Pixel-format codes map to color types as 0 to 0, 1 to 4, 3 to 1, 4 to 2 and 5 to 3; by
        // getPixelFormat these are grayscale, RGB, YCbCr, CMYK and YCCK. Code 2 and any other
        // value throw ArgumentException.
        switch (pixelFormat) {
            case 0:
                options.setColorType(0);
                break;

            case 1:
                options.setColorType(4);
                break;

            case 3:
                options.setColorType(1);
                break;

            case 4:
                options.setColorType(2);
                break;

            case 5:
                options.setColorType(3);
                break;

            default:
                throw new ArgumentException("pixelFormat");
        }
    }

    /**
     * Builds a complete APP1 segment: marker bytes FF E1, a two-byte length, the six-byte Exif
     * identifier ending in two zero bytes, then the EXIF payload. The length counts its own 2
     * bytes plus the 6 identifier bytes plus the payload, so 100 payload bytes give a length field
     * of 108 and a 110-byte result.
     */
    public static byte[] serializeExifSegment(ExifData exifData) {
        byte[] data = exifData.getBytes();
        // Only the payload size is compared with the limit; the 8 extra bytes are added when the
        // length field is written below.
        if (data.length > 0xfff8)
            throw new ImageFormatException(
                    "Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.serializeExifData() method for result data size estimation.");

        // The in-memory writer is disposed in finally even when writing throws, after toByteArray
        // has produced the result.
        BinaryWriter writer = new BinaryWriter(new MemoryStream(0x1000), true);
        try {
            TiffDataWriter tdw = new TiffDataWriter(writer);
            tdw.writeByte((byte) 0xff);
            tdw.writeByte((byte) 0xe1);
            tdw.writeShort((data.length + 8) & 0xffff);
            tdw.write(new byte[] { (byte) 'E', (byte) 'x', (byte) 'i', (byte) 'f', (byte) 0x0, (byte) 0x0 });
            tdw.write(data);
            return writer.toByteArray();
        } finally {
            writer.dispose();
        }
    }

    /**
     * Builds an APP1 segment holding the XMP namespace identifier, its zero terminator and the XMP
     * bytes; a null argument throws ArgumentNullException before anything is built.
     */
    public static byte[] serializeXmpSegment(XmpMetadata xmpData) {
        if (xmpData == null)
            throw new ArgumentNullException("xmpData");

        byte[] data = xmpData.getBytes();
        // headerSize is the 28-character namespace plus its terminator, 29, and fullLength adds
        // the two length bytes and the payload, so 1000 XMP bytes give 1031. maxSize is 0xfffd
        // minus 29, 65504, and larger segments throw before writing.
        int headerSize = 1 + "http://ns.adobe.com/xap/1.0/".length();
        int fullLength = 2 + headerSize + data.length;
        int maxSize = 0xfffd - headerSize;
        if (fullLength > maxSize)
            throw new ImageFormatException(StringHelper.format("XMP could not be grater than {0} bytes", new Object[] { maxSize }));

        int lenBytes = fullLength & 0xffff;

        // The appended zero char becomes the identifier's terminator, which headerSize already
        // counted.
        String xmpQualifiedName = StringHelper.joinObjects(new Object[] { "http://ns.adobe.com/xap/1.0/", (char) 0x00 });

        byte[] nameBytes = TextEncodingFactory.instance().getBytes(xmpQualifiedName);
        BinaryWriter writer = new BinaryWriter(new MemoryStream(0x1000), true);
        try {
            TiffDataWriter tdw = new TiffDataWriter(writer);
            // Output order is marker, length field, identifier bytes, payload; the two marker
            // bytes are not part of fullLength.
            tdw.write(new byte[] { (byte) 0xff, (byte) 0xE1 });
            tdw.writeShort(lenBytes & 0xffff);
            tdw.write(nameBytes);
            tdw.write(data);
            return writer.toByteArray();
        } finally {
            writer.dispose();
        }
    }

    /**
     * Writes a whole JPEG stream for the part of image inside rectangle. For color types 2 and 3
     * it also replaces the options' output source and may set their input source, so the caller's
     * options object is changed by the call.
     */
    public static void writeJpeg(RasterImage3 image, Stream stream, JfifSegment jfif, byte[] iccProfile,
            JpegOptions options, Rectangle2 rectangle) {
        // Either dimension above 65535 is rejected before any byte is written, because JPEG frame
        // headers store sizes in 16 bits.
        if ((image.getWidth() > 0xffff) || (image.getHeight() > 0xffff)) {
            throw new NotSupportedException(StringHelper.format("JPEG supports maximum size dimension of {0}. Saved image is {1} x {2}",
                    new Object[] { 0xffff, image.getWidth(), image.getHeight() }));
        }

        // FF D8 is the start-of-image marker; the try-with-resources closes the stream writer
        // after the end marker at the bottom.
        try (JpegStreamWriter writer = new JpegStreamWriter(stream)) {
            writer.writeByte((byte) 0xff);
            writer.writeByte((byte) 0xd8);

            // EXIF comes from metadata gathered from the image and options; when the options carry
            // a resolution, an empty ExifData is created if needed and its X and Y resolution are
            // set from the options' resolution converted with TypeHelper.toUInt32.
            MetadataHelper metadata = MetadataHelper.create(image, options);
            ExifData exif = ExifData.from(metadata.getExifInfo());
            if (options.getResolution() != null) {
                if (exif == null) {
                    exif = new ExifData();
                }
                exif.setXResolution(new TiffValue(TypeHelper.toUInt32(options.getResolution().getHorizontalResolution()), 1L));
                exif.setYResolution(new TiffValue(TypeHelper.toUInt32(options.getResolution().getVerticalResolution()), 1L));
                // The EXIF resolution unit is chosen from options.getChannelCount(): 0 gives 1, 1
                // gives 2, 2 gives 3, and any other value throws NotSupportedException with the
                // matching ResolutionUnit name.
                switch (options.getChannelCount()) {
                    case 0:
                        exif.setResolutionUnit(1);
                        break;
                    case 1:
                        exif.setResolutionUnit(2);
                        break;
                    case 2:
                        exif.setResolutionUnit(3);
                        break;
                    default:
                        throw new NotSupportedException(
                                StringHelper.concatStrings("Unsupported resolution unit ",
                                        EnumHelper.getName(ResolutionUnit.class, options.getChannelCount())));
                }
            }

            if (jfif != null) {
                JfifSegment.writeTo(jfif, writer);
            }

            // XMP is always written: a fresh XmpMetadata is created when the metadata has none,
            // and the quality from the options is applied to it before serializing.
            XmpMetadata xmp = metadata.getXmpData();
            if (xmp == null) {
                xmp = new XmpMetadata();
            }
            ImageQualityXmp.applyImageQuality(xmp, options.getQuality());

            // EXIF is written only when the metadata held EXIF or a resolution was set; an
            // oversized EXIF or XMP throws ImageFormatException after the start marker and earlier
            // segments are already in the stream.
            if (exif != null) {
                byte[] exifBytes = JpegImage.serializeExifSegment(exif);
                writer.write(exifBytes, 0, exifBytes.length);
            }

            if (xmp != null) {
                byte[] xmpBytes = JpegImage.serializeXmpSegment(xmp);
                writer.write(xmpBytes, 0, xmpBytes.length);
            }

            // The comment segment is FF FE followed by a length of the encoded text plus 2, then
            // the text; a 10-byte encoded comment gets a length field of 12, and a null or empty
            // comment writes nothing.
            if (!StringHelper.isNullOrEmpty(options.getComment())) {
                String comment = options.getComment();
                if (!StringHelper.isNullOrEmpty(comment)) {
                    byte[] byteData = TextEncodingFactory.instance().getBytes(comment);
                    BinaryWriter tdw = new BinaryWriter(new MemoryStream(0x1000), true);
                    byte[] segment;
                    try {
                        TiffDataWriter tdWriter = new TiffDataWriter(tdw);
                        tdWriter.writeByte((byte) 0xff);
                        tdWriter.writeByte((byte) 0xfe);
                        tdWriter.writeShort((byteData.length + 2) & 0xffff);
                        tdWriter.write(byteData);
                        segment = tdw.toByteArray();
                    } finally {
                        tdw.dispose();
                    }

                    writer.write(segment, 0, segment.length);
                }
            }

            // This profile comes from the iccProfile argument and is separate from the APP2 chunks
            // below, which read their profile from a stream source.
            if (iccProfile != null) {
                IccProfileWriter iccWriter = new IccProfileWriter();
                iccWriter.setProfile(iccProfile);
                iccWriter.writeTo(stream);
            }

            // check if Adobe Marker is required
            int colorType = options.getColorType();
            // Color types 2 (CMYK) and 3 (YCCK) get ICC APP2 chunks plus an Adobe marker, type 4
            // (RGB) gets only an Adobe marker, and grayscale and YCbCr get neither.
            switch (colorType) {
                case 3:
                case 2:
                    // Source preference is the options' output source, then this image's secondary
                    // source when the image is a JpegImage, then the default source;
                    // requestedSource stays null when neither of the first two was present.
                    StreamSource defaultSource = SourceFactory.defaultSource();
                    StreamSource source = options.getOutputSource();
                    if (source == null && image instanceof JpegImage) {
                        source = ((JpegImage) image).getSecondarySource();
                    }

                    StreamSource requestedSource = source;
                    if (source == null) {
                        source = defaultSource;
                    }

                    Stream inStream = source.openStream();
                    // The stream is acquired from the cache registry and released in finally; the
                    // seek and chunked reads all run under the handle's sync root as one block.
                    CacheHandle handle = CacheRegistry.instance().acquire(inStream, false, defaultSource == source);
                    try {
                        synchronized (handle.getSyncRoot()) {
                            // write the ICC profile as APP2 chunks
                            inStream.seek(0L, 0);

                            // Chunks hold at most 0xffeb (65515) profile bytes, and iterations is
                            // the ceiling of size over that. A 140000-byte profile gives (140000 +
                            // 65514) / 65515 = 3 chunks of 65515, 65515 and 8970 bytes.
                            int size = (int) inStream.getLength();
                            long iterations = (size + 0xffeb - 1) / 0xffeb;
                            for (int i = 1; i <= iterations; i++) {
                                stream.writeByte((byte) 0xff);
                                stream.writeByte((byte) 0xe2);

                                MemoryStream memoryStream = new MemoryStream();
                                try {
                                    byte[] sizeData = new byte[0xffeb];
                                    int read = inStream.read(sizeData, 0, sizeData.length);

                                    // Each chunk body is the 12-byte identifier including its
                                    // zero, a 1-based sequence number, the total chunk count, then
                                    // the bytes read, so a full chunk body is 14 + 65515 = 65529
                                    // bytes.
                                    byte[] header = new byte[] { (byte) 'I', (byte) 'C', (byte) 'C', (byte) '_',
                                            (byte) 'P', (byte) 'R', (byte) 'O', (byte) 'F', (byte) 'I', (byte) 'L',
                                            (byte) 'E', (byte) 0 };
                                    memoryStream.write(header, 0, header.length);
                                    memoryStream.writeByte((byte) i);
                                    memoryStream.writeByte((byte) (int) iterations);

                                    memoryStream.write(sizeData, 0, read);

                                    // markerLength adds 2 for the length field itself and is
                                    // written high byte first; a full chunk gives 65531, inside
                                    // the 16-bit range.
                                    int markerLength = ((int) memoryStream.getLength()) + 2;
                                    // write marker's size
                                    stream.writeByte((byte) (((markerLength >> 8) & 0xff)));
                                    stream.writeByte((byte) (((markerLength) & 0xff)));
                                    stream.write(memoryStream.toArray(), 0, (int) memoryStream.getLength());
                                } finally {
                                    memoryStream.dispose();
                                }
                            }

                            // write Adobe Marker
                            AdobeMarker adobe = new AdobeMarker();
                            adobe.setVersion(100);
                            adobe.setFlags0(0);
                            adobe.setFlags1(0);
                            if (colorType == 3) {
                                // YCCK transform
                                adobe.setTransform((byte) 2);
                            } else {
                                // no transform
                                adobe.setTransform((byte) 0);
                            }

                            AdobeMarker.writeTo(stream, adobe);

                            // fall back to the default profile when the requested one is not valid
                            if (requestedSource != null && !new IccProfileChecker(inStream).isValid()) {
                                source = defaultSource;
                            }
                            // The options then receive a fresh stream from the chosen source as
                            // output source, plus the fallback source as input source if none was
                            // set; the pixel stages below are created from these same options.
                            options.setOutputSource(new StreamSource(source.openStream()));
                            if (options.getInputSource() == null) {
                                options.setInputSource(SourceFactory.fallbackSource());
                            }
                        }
                    } finally {
                        CacheRegistry.instance().release(handle);
                    }

                    break;
                case 4:
                    // RGB output carries an Adobe marker with transform 0 but no ICC chunks.
                    AdobeMarker adobe = new AdobeMarker();
                    adobe.setVersion(100);
                    adobe.setFlags0(0);
                    adobe.setFlags1(0);
                    adobe.setTransform((byte) 0);

                    AdobeMarker.writeTo(stream, adobe);
                    break;
                default: // do nothing
                    break;
            }

            // The options' restart-interval value selects the encoder: 0 and 1 use the DCT path, 2
            // lossless, 3 JPEG-LS, and any other value throws NotImplementedException after all
            // header segments are already written.
            int encodingMode = options.getRestartInterval();
            switch (encodingMode) {
                case 0:
                case 1: {
                    // Precision must be 8 or 12 here because checkPrecision is true; color type 5
                    // maps to YCbCr just like 1.
                    PixelFormat nativeFormat = getPixelFormat(options.getColorType(),
                            (int) (options.getPrecision() & 0xff), true);

                    // The sink writes encoded data through writer and is disposed in finally even
                    // when no pixels are processed.
                    JpegRowSink sink = new JpegRowSink(writer, options, image.getBounds(), rectangle, nativeFormat);
                    sink.setProgressCallback(image.getProgressCallback());
                    try {
                        PixelConverter pixelWriter = PixelConverter.create(sink, options);

                        RawDataSettings settings = new RawDataSettings();

                        settings.setPaletteType(nativeFormat);

                        // Only the overlap of the image bounds and rectangle is encoded; an empty
                        // overlap skips pixel processing, while the header segments and end marker
                        // are still written.
                        Rectangle2 realRect = Rectangle2.intersect(image.getBounds(), rectangle);
                        // The pixel route is taken when the image is not ready for evaluation, its
                        // bits per pixel differ from the target format's, or the target is YCCK;
                        // otherwise raw rows are copied directly.
                        if ((realRect.getWidth() > 0) && (realRect.getHeight() > 0)) {
                            // check pixels format
                            if (!image.isReadyForEvaluation()
                                    || (settings.getPaletteType().getBitsPerPixel3()) != (image.getImageType()
                                            .getBitsPerPixel3()) || options.getColorType() == 3) {
                                // use interlaced row writer
                                try (InterlacedIntRowWriter rw = new InterlacedIntRowWriter(image, rectangle, pixelWriter,
                                        options)) {
                                    // Wrappers are stacked around the row writer: a PaletteMapper
                                    // for every indexed image, then a BackgroundBlender for images
                                    // with alpha when Huffman optimization is on. Each wrapper is
                                    // given the previous writer, and processPixels receives the
                                    // last one built.
                                    PixelRowWriter writerToUse = rw;
                                    if (image.isIndexed()) {
                                        writerToUse = new PaletteMapper(image.getDefaultColor().toPaletteEntry(),
                                                image.getBackgroundColor().toPaletteEntry(), writerToUse);
                                    }

                                    if (image.hasAlpha() && options.getOptimizeHuffman()) {
                                        writerToUse = new BackgroundBlender(ColorIndexMap.defaultMap().toPaletteEntry(), writerToUse);
                                    }

                                    image.processPixels(realRect, writerToUse);
                                }
                            } else {
                                // On the direct route the settings describe the image's own color
                                // space, bit depth and palette so processCommonArea can hand over
                                // raw rows; rowBytes is rectangle width times target bytes per
                                // pixel, e.g. 640 × 3 = 1920 for a 3-byte format.
                                settings.setFrame(null);
                                settings.setColorSpaceRef(image.getColorSpace());
                                settings.setBitsPerPixel(image.getBitsPerPixel());
                                settings.setPaletteRef(image.getPalette());

                                // select pixels from real image
                                settings.setRowBytes((rectangle.getWidth()) * settings.getPaletteType().getBytesPerPixel());

                                try (InterlacedByteRowWriter interlacedRowWriter =
                                        new InterlacedByteRowWriter(image, settings, rectangle, pixelWriter)) {
                                    image.processCommonArea(realRect, realRect, settings, interlacedRowWriter);
                                }
                            }
                        }
                    } finally {
                        sink.dispose();
                    }
                    break;
                }
                case 2: {
                    // Lossless path: precision is first checked against 2 to 16 and then capped at
                    // 8, so only 2 to 8 pass; unlike getPixelFormat, color type 5 is rejected
                    // here.
                    RawDataSettings settings = new RawDataSettings();
                    int targetColorType = options.getColorType();
                    PixelFormat nativeFormat;
                    byte precision = options.getPrecision();
                    if (((precision & 0xff) < 2) || ((precision & 0xff) > 16)) {
                        throw new NotSupportedException("Lossless JPEG supports only 2 - 16 bits per channel");
                    }

                    if ((precision & 0xff) > 8) {
                        throw new NotSupportedException("More than 8 bits per channel is not supported yet.");
                    }

                    switch (targetColorType) {
                        case 0:
                            nativeFormat = PixelFormat.createGrayscale(precision & 0xff);
                            break;
                        case 1:
                            nativeFormat = PixelFormat.createYCbCr(precision & 0xff);
                            break;
                        case 2:
                            nativeFormat = PixelFormat.createCmyk(precision & 0xff);
                            break;
                        case 3:
                            nativeFormat = PixelFormat.createYcck(precision & 0xff);
                            break;
                        case 4:
                            nativeFormat = PixelFormat.createRgb(precision & 0xff);
                            break;
                        default:
                            throw getColorTypeException();
                    }

                    Rectangle2 realRect = Rectangle2.intersect(image.getBounds(), rectangle);
                    // The encoder sink covers a rectangle at the origin sized like the overlap, so
                    // output coordinates start at zero wherever rectangle lies in the image.
                    try (EncoderSink encoder = new EncoderSink(new Rectangle2(Point2.zero(), realRect.getSize()), options,
                            writer,
                            image.getProgressCallback())) {
                        // The scan encoder writes through writer and receives rows from either the
                        // pixel converter or the raster buffer, depending on the branch taken
                        // below.
                        ScanEncoder scanner = new ScanEncoder(writer, nativeFormat, encoder);
                        settings.setPaletteType(nativeFormat);

                        if ((realRect.getWidth() > 0) && (realRect.getHeight() > 0)) {
                            // check pixels format
                            if (!image.isReadyForEvaluation()
                                    || (settings.getPaletteType().getBitsPerPixel3()) != (image.getImageType()
                                            .getBitsPerPixel3()) || options.getColorType() == 3) {
                                PixelConverter converter = PixelConverter.create(scanner, options);

                                try (ByteRasterBuffer rowBuffer = new ByteRasterBuffer(image, rectangle, converter, options)) {
                                    PixelRowWriter writerToUse = rowBuffer;
                                    // Here the palette mapper is added only for indexed images
                                    // with a tiled layout, while the DCT path adds it for every
                                    // indexed image.
                                    if (image.isIndexed() && image.isTiledLayout()) {
                                        writerToUse = new PaletteMapper(image.getDefaultColor().toPaletteEntry(),
                                                image.getBackgroundColor().toPaletteEntry(), writerToUse);
                                    }

                                    if (image.hasAlpha() && options.getOptimizeHuffman()) {
                                        writerToUse = new BackgroundBlender(ColorIndexMap.defaultMap().toPaletteEntry(), writerToUse);
                                    }

                                    image.processPixels(realRect, writerToUse);
                                }
                            } else {
                                settings.setFrame(null);
                                settings.setColorSpaceRef(image.getColorSpace());
                                settings.setBitsPerPixel(image.getBitsPerPixel());
                                settings.setPaletteRef(image.getPalette());

                                // select pixels from real image
                                settings.setRowBytes((rectangle.getWidth()) * settings.getPaletteType().getBytesPerPixel());

                                // The direct route feeds the scanner through an IntRasterBuffer,
                                // while the pixel route above uses a ByteRasterBuffer behind a
                                // converter.
                                try (IntRasterBuffer rowBuffer = new IntRasterBuffer(image, settings, rectangle, scanner)) {
                                    image.processCommonArea(realRect, realRect, settings, rowBuffer);
                                }
                            }
                        }
                    }

                    break;
                }

                // JPEG-LS path: same 2 to 8 precision limit and color-type mapping as the lossless
                // path, but encoding goes through a DctEncoder configured by a JpegFrameInfo.
                case 3: {
                    int targetColorType = options.getColorType();
                    PixelFormat nativeFormat;
                    byte precision = options.getPrecision();
                    if (((precision & 0xff) < 2) || ((precision & 0xff) > 16)) {
                        throw new NotSupportedException("JPEG-LS supports only 2-16 bits per channel");
                    }

                    if ((precision & 0xff) > 8) {
                        throw new NotSupportedException("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
                    }

                    switch (targetColorType) {
                        case 0:
                            nativeFormat = PixelFormat.createGrayscale(precision & 0xff);
                            break;
                        case 1:
                            nativeFormat = PixelFormat.createYCbCr(precision & 0xff);
                            break;
                        case 2:
                            nativeFormat = PixelFormat.createCmyk(precision & 0xff);
                            break;
                        case 3:
                            nativeFormat = PixelFormat.createYcck(precision & 0xff);
                            break;
                        case 4:
                            nativeFormat = PixelFormat.createRgb(precision & 0xff);
                            break;
                        default:
                            throw getColorTypeException();
                    }

                    Rectangle2 realRect = Rectangle2.intersect(image.getBounds(), rectangle);

                    // Frame parameters come from the overlap size and the options' subsampling,
                    // stride, encoding mode and precision; initFromSource fills these from a
                    // decoded JPEG-LS frame header.
                    JpegFrameInfo frameInfo = new JpegFrameInfo();
                    frameInfo.setWidth(realRect.getWidth());
                    frameInfo.setHeight(realRect.getHeight());
                    frameInfo.setSubsampling(options.getSubsampling());
                    frameInfo.setStride(options.getStride());
                    frameInfo.setEncodingMode(options.getEncodingMode());
                    frameInfo.setPrecision(options.getPrecision() & 0xff);
                    frameInfo.setBytesPerPixel(nativeFormat.getBytesPerPixel());
                    // Per-component table selectors are read from the options' ICC-profile and
                    // XMP-packet arrays; a null array gives selector 1 for every component, and a
                    // non-null array needs at least getComponentCount() entries or the loop
                    // throws.
                    byte[] dcTables = options.getIccProfile();
                    byte[] acTables = options.getXmpPacket();
                    byte[] dcTablesToSet = new byte[frameInfo.getComponentCount()];
                    byte[] acTablesToSet = new byte[frameInfo.getComponentCount()];
                    for (int i = 0; i < dcTablesToSet.length; i++) {
                        dcTablesToSet[i] = (dcTables == null) ? 1 : dcTables[i];
                        acTablesToSet[i] = (acTables == null) ? 1 : acTables[i];
                    }

                    frameInfo.setDcTables(dcTablesToSet);
                    frameInfo.setAcTables(acTablesToSet);
                    frameInfo.prepare();

                    try (DctEncoder encoder = new DctEncoder(writer, frameInfo, new Rectangle2(Point2.zero(), realRect.getSize()),
                            image.getProgressCallback())) {
                        RawDataSettings settings = new RawDataSettings();
                        settings.setPaletteType(nativeFormat);

                        if ((realRect.getWidth() > 0) && (realRect.getHeight() > 0)) {
                            // check pixels format
                            if (!image.isReadyForEvaluation()
                                    || (settings.getPaletteType().getBitsPerPixel3()) != (image.getImageType()
                                            .getBitsPerPixel3()) || options.getColorType() == 3) {
                                PixelConverter converter = PixelConverter.create(encoder, options);

                                try (ByteRasterBuffer rowBuffer = new ByteRasterBuffer(image, rectangle, converter, options)) {
                                    PixelRowWriter writerToUse = rowBuffer;
                                    if (image.isIndexed() && image.isTiledLayout()) {
                                        writerToUse = new PaletteMapper(image.getDefaultColor().toPaletteEntry(),
                                                image.getBackgroundColor().toPaletteEntry(), writerToUse);
                                    }

                                    if (image.hasAlpha() && options.getOptimizeHuffman()) {
                                        writerToUse = new BackgroundBlender(ColorIndexMap.defaultMap().toPaletteEntry(), writerToUse);
                                    }

                                    image.processPixels(realRect, writerToUse);
                                }
                            } else {
                                settings.setFrame(null);
                                settings.setColorSpaceRef(image.getColorSpace());
                                settings.setBitsPerPixel(image.getBitsPerPixel());
                                settings.setPaletteRef(image.getPalette());

                                // select pixels from real image
                                settings.setRowBytes((rectangle.getWidth()) * settings.getPaletteType().getBytesPerPixel());

                                try (IntRasterBuffer rowBuffer = new IntRasterBuffer(image, settings, rectangle, encoder)) {
                                    image.processCommonArea(realRect, realRect, settings, rowBuffer);
                                }
                            }
                        }
                    }

                    break;
                }
                default:
                    throw new NotImplementedException();
            }

            // FF D9 is the end-of-image marker, written for every mode that did not throw,
            // including when the overlap is empty.
            writer.writeByte((byte) 0xff);
            writer.writeByte((byte) 0xd9);
        }
    }

    /**
     * Gets dpi value along the axis.
     *
     * @param jfif The JFIF segment.
     * @param axis The axis.
     * @return Length of DPI along width if axis is 1 or along height otherwise.
     */
    public static double getDpi(JfifSegment jfif, short axis) {
        // With no JFIF or units 0 the density carries no unit, so a default is returned: 96 when
        // the runtime's major version is 3 or lower, 72 otherwise.
        if ((jfif == null) || (jfif.getUnits() == 0)) {
            // default value
            if (RuntimeEnvironment.current().getMajorVersion() <= 3) {
                return 96;
            }

            return 72;
        }

        // Axis 1 reads the X density; every other axis value reads the Y density.
        double value = (axis == 1) ? jfif.getXDensity() : jfif.getYDensity();

        // Units 1 returns the density unchanged; any other non-zero unit is treated as dots per
        // centimetre and multiplied by 2.54, so 118 becomes 299.72.
        if (jfif.getUnits() == 1) {
            // dots per inch
            return value;
        }

        // dots per cm
        return value * 2.54; // to inches
    }

    /**
     * Maps color type and precision to a PixelFormat: 0 grayscale, 1 and 5 YCbCr, 2 CMYK, 3 YCCK,
     * 4 RGB, and anything else throws ArgumentException. With checkPrecision true only 8 or 12
     * pass.
     */
    private static PixelFormat getPixelFormat(int colorType, int precision, boolean checkPrecision) {
        if (checkPrecision && (precision != 8) && (precision != 12))
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per channel.");

        PixelFormat format;
        switch (colorType) {
            case 0:
                format = PixelFormat.createGrayscale(precision);
                break;
            case 1:
            case 5:
                format = PixelFormat.createYCbCr(precision);
                break;
            case 2:
                format = PixelFormat.createCmyk(precision);
                break;
            case 3:
                format = PixelFormat.createYcck(precision);
                break;
            case 4:
                format = PixelFormat.createRgb(precision);
                break;
            default:
                throw getColorTypeException();
        }

        return format;
    }

    private static ArgumentException getColorTypeException() {
        return new ArgumentException("colorType");
    }

    /**
     * Public entry to the private constructor for images built from a source; unsupported
     * pixel-format codes throw ArgumentException.
     */
    public static JpegImage create(int width, int height, int pixelFormat, TempFileFactory source) {
        return new JpegImage(width, height, pixelFormat, source);
    }

    @Override
    public long getChannelBits() {
        return 8;
    }

    /**
     * Gets the JPEG options.
     *
     * @return returns the options.
     */
    public JpegOptions getJpegOptions() {
        beginAccess(ThreadContext.current());
        return options;
    }

    /**
     * Gets the number of bits per pixel.
     *
     * @return the number of bits per pixel.
     */
    @Override
    public int getBitsPerPixel3() {
        beginAccess(ThreadContext.current());
        // Eight bits for each byte of the current image type, so a 3-byte format reports 24.
        return 8 * getImageType().getBytesPerPixel();
    }

    /**
     * Gets the image comment.
     *
     * @return The image comment.
     */
    public String getComment() {
        synchronized (syncRoot) {
            beginAccess(ThreadContext.current());
            return options.getComment();
        }
    }

    /**
     * Sets the image comment.
     *
     * @param value The value.
     */
    public void setComment(String value) {
        // The comment lives in the options and is written as a COM segment by writeJpeg.
        synchronized (syncRoot) {
            options.setComment(value);
            beginAccess(ThreadContext.current());
        }
    }

    /**
     * Gets the images EXIF information.
     *
     * @return The JpegExifData data.
     */
    public ExifData getExifData() {
        synchronized (syncRoot) {
            beginAccess(ThreadContext.current());
            return options.getExifData();
        }
    }

    /**
     * Sets the images EXIF information.
     *
     * @param value The JpegExifData value.
     */
    public void setExifData(ExifData value) {
        // Before the EXIF is replaced, the old EXIF's owner image is queued in disposables so
        // releaseResources2 closes it; a null options skips both steps.
        synchronized (syncRoot) {
            JpegOptions optionsRef = this.options;
            if (optionsRef != null && optionsRef.getExifData() != null && optionsRef.getExifData().getOwner() != null) {
                disposables.addItem(optionsRef.getExifData().getOwner());
            }

            if (optionsRef != null)
                optionsRef.setExifData((ExifInfo) value);
            beginAccess(ThreadContext.current());
        }
    }

    public ExifData getJpegExifData() {
        return getExifData();
    }

    /**
     * Converts through ExifData.from and uses the ExifData overload, so both setters queue the
     * previous owner the same way.
     */
    @Override
    public void setExifData(ExifInfo value) {
        setExifData(ExifData.from(value));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Gets the horizontal resolution.
     */
    @Override
    public double getHorizontalResolution() {
        synchronized (syncRoot) {
            beginAccess(ThreadContext.current());
            ExifData exif = getExifData();
            // EXIF resolution is used only when both X and Y tags exist; otherwise the JFIF
            // density is converted through getDpi along axis 1.
            if ((exif != null) && (exif.getXTag() != null) && (exif.getYTag() != null))
                return exif.getXTag().toDouble();
            JfifSegment segment = getJfif();
            segment = getJfif();
            return JpegImage.getDpi(segment, (short) 1);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHorizontalResolution(double value) {
        // Keeps EXIF and JFIF in step: creates either one if missing, sets EXIF unit 2 and JFIF
        // units 1, and stores the value converted by toUInt32 for EXIF and toUInt16 for JFIF.
        // getDpi reads units 1 as dots per inch, so the JFIF route of the getter returns the
        // stored value.
        synchronized (syncRoot) {
            beginAccess(ThreadContext.current());
            ExifData exif = getExifData();
            if (exif == null) {
                exif = new ExifData();
                setExifData((ExifInfo) exif);
            }
            exif.setResolutionUnit(2);
            exif.setXResolution(new TiffValue(TypeHelper.toUInt32(value)));

            JfifSegment segment = getJfif();
            if (segment == null) {
                segment = new JfifSegment();
                setJfif(segment);
            }
            segment.setUnits((byte) 1);
            segment.setXDensity(TypeHelper.toUInt16(value));
        }
    }

    /**
     * Gets the jfif header information.
     *
     * @return The jfif data.
     */
    public JfifSegment getJfif() {
        synchronized (syncRoot) {
            beginAccess(ThreadContext.current());
            return options.getApp0Marker();
        }
    }

    /**
     * Sets the jfif header information.
     *
     * @param value The jfif data value.
     */
    public void setJfif(JfifSegment value) {
        synchronized (syncRoot) {
            // As in setExifData, the displaced segment's owner image is queued for closing; when
            // options is null nothing changes.
            if (options != null && options.getApp0Marker() != null && options.getApp0Marker().getOwner() != null) {
                disposables.addItem(options.getApp0Marker().getOwner());
            }

            if (options != null) {
                options.setApp0Marker(value);
                beginAccess(ThreadContext.current());
            }
        }
    }

    /**
     * Gets the pixel format matching the color type and precision of the options.
     *
     * @return The pixel format.
     */
    @Override
    public PixelFormat getImageType() {
        synchronized (syncRoot) {
            beginAccess(ThreadContext.current());
            // Precision is not restricted here because checkPrecision is false, so a lossless or
            // JPEG-LS precision such as 4 still yields a format.
            return getPixelFormat(options.getColorType(), options.getPrecision() & 0xff, false);
        }
    }

    /**
     * Gets the vertical resolution.
     */
    @Override
    public double getVerticalResolution() {
        synchronized (syncRoot) {
            beginAccess(ThreadContext.current());
            // Same rule as the horizontal getter: both EXIF tags must exist to use the Y tag;
            // otherwise the JFIF density along axis 2 is converted.
            if ((getExifData() != null) && (getExifData().getXTag() != null) && (getExifData().getYTag() != null))
                return getExifData().getYTag().toDouble();
            return JpegImage.getDpi(getJfif(), (short) 2);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVerticalResolution(double value) {
        // Mirror of setHorizontalResolution for the Y axis; onScale calls both setters in turn.
        synchronized (syncRoot) {
            ExifData exif = getExifData();
            if (exif == null) {
                exif = new ExifData();
                setExifData(exif);
            }
            exif.setResolutionUnit(2);
            exif.setYResolution(new TiffValue(TypeHelper.toUInt32(value)));

            JfifSegment segment = getJfif();
            if (segment == null) {
                segment = new JfifSegment();
                setJfif(segment);
            }
            segment.setUnits((byte) 1);
            segment.setYDensity(TypeHelper.toUInt16(value));
            beginAccess(ThreadContext.current());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getWidth() {
        return width;
    }

    public StreamSource getPrimarySource() {
        synchronized (syncRoot) {
            beginAccess(ThreadContext.current());
            return primarySource;
        }
    }

    public void setPrimarySource(StreamSource value) {
        synchronized (syncRoot) {
            this.primarySource = value;
            beginAccess(ThreadContext.current());
        }
    }

    /**
     * writeJpeg reads this when CMYK or YCCK output has no output source in the options.
     */
    public StreamSource getSecondarySource() {
        synchronized (syncRoot) {
            beginAccess(ThreadContext.current());
            return secondarySource;
        }
    }

    public void setSecondarySource(StreamSource value) {
        synchronized (syncRoot) {
            this.secondarySource = value;
            beginAccess(ThreadContext.current());
        }
    }

    public boolean isInitialized() {
        beginAccess(ThreadContext.current());
        return initialized;
    }

    private boolean initialized;

    @Override
    public ImageOptionsBase getImageOptions() {
        return getJpegOptions();
    }

    /**
     * Stores the array reference as given; saveTo passes it to writeJpeg, and null means no
     * profile segment from it.
     */
    public void setIccProfile(byte[] iccProfile) {
        this.iccProfile = iccProfile;
    }

    @Override
    public ImageCodec getDefaultOptions() {
        return getJpegOptions().getDefaults();
    }

    @Override
    public void onScale(final double horizontal, final double vertical) {
        // Scaling updates resolution metadata only; pixel dimensions change through onResize.
        setHorizontalResolution(horizontal);
        setVerticalResolution(vertical);

        beginAccess(ThreadContext.current());
    }

    @Override
    protected boolean isFlagSet(int flag) {
        // Flags 2 and 3 always report true for this class; every other flag defers to the base
        // class.
        if (flag == 3 || flag == 2) {
            return true;
        }

        return super.isFlagSet(flag);
    }

    @Override
    protected void releaseResources2() {
        // The current EXIF and JFIF owner images are detached and queued before the loop, so they
        // close together with owners displaced earlier. Null entries are skipped, clearing the
        // list keeps a later call from closing them again, and the base release runs last.
        ExifData exif = getExifData();
        if (exif != null && exif.getOwner() != null) {
            disposables.addItem(exif.getOwner());
            exif.setOwner((RasterImage3) null);
        }

        JfifSegment jfif = getJfif();
        if (jfif != null && jfif.getOwner() != null) {
            disposables.addItem(jfif.getOwner());
            jfif.setOwner((RasterImage3) null);
        }

        Iterator iterator = disposables.getIterator();
        while (iterator.hasNext()) {
            RasterImage image = (RasterImage) iterator.next();
            if (image != null) {
                image.close();
            }
        }
        disposables.clear();
        super.releaseResources2();
    }

    @Override
    protected void saveTo(final Stream stream) {
        // Validation runs first, so an invalid image throws before any byte reaches the stream;
        // the full image bounds are written.
        ImageValidator.validate(this);
        JpegImage.writeJpeg(this, stream, getJfif(), iccProfile, options, getBounds());
    }

    @Override
    protected void onResize(int newWidth, int newHeight) {
        // Only the stored dimensions change; options and metadata keep their values.
        width = newWidth;
        height = newHeight;
    }

    /**
     * Replaces options with defaults, then copies codec parameters when the source is an
     * ImageRendererSource: for mode 3 the frame header's subsampling, stride and encoding mode,
     * and for any mode the scan components' sampling values and the mode itself. writeJpeg later
     * reads that mode back through getRestartInterval to pick the same encoder.
     */
    private void initFromSource(TempFileFactory source, int width, int height) {
        setFrameSource(source);

        this.width = width;
        this.height = height;
        options = new JpegOptions();
        ImageRendererSource renderer = TypeHelper.tryCast(source, ImageRendererSource.class);
        if (renderer != null) {
            // JPEG-LS specific frame parameters
            if (renderer.getMode() == 3) {
                FrameHeader header = renderer.getDecodeState().getFrameHeader();
                options.setSubsampling(header.subsampling & 0xff);
                options.setStride(header.stride);
                options.setEncodingMode(renderer.getDecodeState().getEncodingMode());
            }

            ScanComponent[] info = renderer.getDecodeState().getScanInfo().getComponents();
            byte[] iccTables;
            byte[] xmpTables;
            iccTables = new byte[info.length];
            xmpTables = new byte[info.length];
            // Sampling-high values go to the ICC-profile array and sampling-low values to the
            // XMP-packet array, one entry per component; the JPEG-LS path of writeJpeg reads them
            // back as DC and AC table selectors.
            for (int i = 0; i < info.length; i++) {
                iccTables[i] = info[i].getSamplingHigh();
                xmpTables[i] = info[i].getSamplingLow();
            }

            options.setIccProfile(iccTables);
            options.setXmpPacket(xmpTables);
            options.setRestartInterval(renderer.getMode());
        }

        // A regional source backed by another JpegImage passes on that image's EXIF, comment, JFIF
        // and XMP, so the new image keeps its metadata.
        if (source instanceof RegionalRasterSource) {
            RegionalRasterSource rs = (RegionalRasterSource) source;
            if (rs.getSourceHandle() != null) {
                JpegImage ji = TypeHelper.tryCast(rs.getSourceHandle(), JpegImage.class);
                if (ji != null) {
                    options.setExifData(ji.getExifData());
                    options.setComment(ji.getComment());
                    options.setApp0Marker(ji.getJfif());
                    options.setXmpData(ji.getXmpData());
                }
            }
        }
    }

    @Override
    public ExifInfo getExifInfo() {
        // Returns the same ExifData as getExifData, reached through getJpegExifData.
        return getJpegExifData();
    }
}
