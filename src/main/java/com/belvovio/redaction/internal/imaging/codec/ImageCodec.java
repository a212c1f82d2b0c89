/*
 * Wraps one javax.imageio reader or writer plus the stream it reads from or writes to, and maps
 * between codec ids, ImageFormat values, MIME types and codec descriptions. Opening a stream first
 * checks its leading bytes to pick a built-in reader and otherwise asks ImageIO; building from a
 * format or id tries the built-in reader or writer, then the first ImageIO one registered for the
 * format's MIME type. Callers then set the input and read frames by index, with resolution,
 * metadata and orientation attached, or write one frame or a whole sequence. Decoder and encoder
 * descriptions are built once into static caches that combine built-in codecs with
 * ImageIO-registered ones.
 */
package com.belvovio.redaction.internal.imaging.codec;

import com.belvovio.redaction.internal.shaded.lib.pd.internal.drawing.DrawingImage;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.imaging.FrameCollection;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.imaging.ImageCodecInfo;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.imaging.ImageFormat;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.imaging.ImageFrame;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.imaging.PixelType;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.imaging.PropertyItem;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.jpeg.JpegImageReader;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.jpeg.JpegImageWriter;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.jpeg.JpegMetadata;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.bmp.BmpImageReader;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.bmp.BmpImageWriter;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.png.PngImageReader;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.png.PngImageWriter;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.gif.GifImageReader;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.gif.GifImageWriter;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.tiff.TiffImageReader;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.tiff.TiffImageWriter;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.ico.IconImageReader;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.ico.IconImageWriter;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.common.Ref;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.exif.OrientationTag;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.helpers.ByteArrays;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.Collections.Generic.ObjectComparer;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.BitConverter;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.MathConvert;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.IDisposable;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.Guid;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.ArgumentException;
import com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.StringUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageReaderWriterSpi;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Holds at most one reader and one writer; the shared input object is handed to the reader as its
 * input and to the writer as its output, and dispose releases both.
 */
public class ImageCodec implements IDisposable {
    private ImageReader reader = null;
    private ImageWriter writer = null;
    /**
     * Object given to setInput; readImage, readMetadata and writeImage throw RuntimeException
     * while it is null, so setInput must come before getFrame or writeFrame.
     */
    private Object input = null;
    /**
     * Set from the provider's MIME types whenever a reader or writer is assigned, then overwritten
     * with the exact format when the codec was built from a codec id; used for pixel type and
     * default resolution.
     */
    private ImageFormat format = null;
    /**
     * Index used by getCurrentFrame; it starts at 0 and only nextFrame moves it.
     */
    private int frameIndex = 0;
    /**
     * When true, writeImages opens a sequence and writes only frame 0, leaving later frames to
     * appendFrame; appendFrame throws unless it is true.
     */
    private boolean sequenceMode = false;
    /**
     * Built-in codec texts keyed by codec id; only BMP, PNG, JPEG, GIF, TIFF and icon have
     * entries, the same six ids that createImageReader and createImageWriter can build.
     */
    private static HashMap<Guid, CodecInfo> codecInfos = new HashMap<Guid, CodecInfo>(6);
    /**
     * Lazily built caches of decoder and encoder descriptions keyed by codec id; once set they are
     * never rebuilt.
     */
    private static HashMap decoderInfos = null;
    private static HashMap encoderInfos = null;
    /**
     * Codec ids per format; formatOf and idOf translate between these and ImageFormat values, and
     * createImageReader and createImageWriter branch on them.
     */
    static Guid bmpId = new Guid("557cf400-1a04-11d3-9a73-0000f81ef32e");
    static Guid jpegId = new Guid("557cf401-1a04-11d3-9a73-0000f81ef32e");
    static Guid gifId = new Guid("557cf402-1a04-11d3-9a73-0000f81ef32e");
    static Guid emfId = new Guid("557cf403-1a04-11d3-9a73-0000f81ef32e");
    static Guid wmfId = new Guid("557cf404-1a04-11d3-9a73-0000f81ef32e");
    static Guid tiffId = new Guid("557cf405-1a04-11d3-9a73-0000f81ef32e");
    static Guid pngId = new Guid("557cf406-1a04-11d3-9a73-0000f81ef32e");
    static Guid iconId = new Guid("557cf407-1a04-11d3-9a73-0000f81ef32e");
    private static final Guid[] allFormatIds = new Guid[] { bmpId, jpegId, gifId, emfId, wmfId, tiffId, pngId, iconId };
    /**
     * MIME strings mapped to codec ids; a key may hold several comma-separated types as one
     * string, and WMF has two keys. getDecoderInfos, getEncoderInfos and CodecEnumerator iterate
     * it and key results by id, so when two keys share an id the entry visited later replaces the
     * earlier one.
     */
    private static final Dictionary<String, Guid> mimeToFormatId = new Dictionary<String, Guid>() {
        {
            add("image/bmp, image/x-bmp, image/x-windows-bmp", bmpId);
            add("image/png", pngId);
            add("image/gif", gifId);
            add("image/jpeg", jpegId);
            add("image/tiff", tiffId);
            add("image/x-emf", emfId);
            add("windows/metafile", wmfId);
            add("image/x-wmf", wmfId);
            add("image/vnd.microsoft.icon, image/x-icon", iconId);
        }
    };
    /**
     * Fallback resolution per format, keyed by the ImageFormat toString name and read by
     * getDefaultDpi when neither the image nor the stream supplies one.
     */
    private static final Dictionary<String, ImageCodec.ResolutionDefault> defaultResolutions = new Dictionary<String, ImageCodec.ResolutionDefault>() {
        {
            add("Bmp", new ImageCodec.ResolutionDefault(96, 96, 1.0F));
            add("Jpeg", new ImageCodec.ResolutionDefault(72, 72, 1.0F));
            add("Png", new ImageCodec.ResolutionDefault(96, 96, 1.0F));
            add("Tiff", new ImageCodec.ResolutionDefault(96, 96, 1.0F));
        }
    };
    /**
     * Pattern and mask tables handed out by fillSignatures for codec descriptions; detectFormat
     * compares bytes on its own and does not read them.
     */
    static byte[][] bmpHeaderSignature = new byte[][] { ByteArrays.fromInts(new int[] { 66, 77 }, null) };
    static byte[][] bmpMaskSignature = new byte[][] { ByteArrays.fromInts(new int[] { 255, 255 }, null) };
    static byte[][] jpegSoiSignature = new byte[][] { ByteArrays.fromInts(new int[] { 255, 216 }, null) };
    static byte[][] jpegMaskSignature = new byte[][] { ByteArrays.fromInts(new int[] { 255, 255 }, null) };
    static byte[][] pngSignature = new byte[][] { ByteArrays.fromInts(new int[] { 137, 80, 78, 71, 13, 10, 26, 10 }, null) };
    static byte[][] pngMaskSignature = new byte[][] { ByteArrays.fromInts(new int[] { 255, 255, 255, 255, 255, 255, 255, 255 }, null) };
    /**
     * GIF and TIFF each list two patterns, with one mask row of equal length per pattern at the
     * same index.
     */
    static byte[][] gifSignatures = new byte[][] { ByteArrays.fromInts(new int[] { 71, 73, 70, 56, 57, 97 }, null), ByteArrays.fromInts(new int[] { 71, 73, 70, 56, 55, 97 }, null) };
    static byte[][] gifMaskSignatures = new byte[][] { ByteArrays.fromInts(new int[] { 255, 255, 255, 255, 255, 255 }, null), ByteArrays.fromInts(new int[] { 255, 255, 255, 255, 255, 255 }, null) };
    static byte[][] iconSignature = new byte[][] { ByteArrays.fromInts(new int[] { 0, 0, 1, 0 }, null) };
    static byte[][] iconMaskSignature = new byte[][] { ByteArrays.fromInts(new int[] { 255, 255, 255, 255 }, null) };
    static byte[][] tiffSignatures = new byte[][] { ByteArrays.fromInts(new int[] { 73, 73 }, null), ByteArrays.fromInts(new int[] { 77, 77 }, null) };
    static byte[][] tiffMaskSignatures = new byte[][] { ByteArrays.fromInts(new int[] { 255, 255 }, null), ByteArrays.fromInts(new int[] { 255, 255 }, null) };
    static byte[][] wmfSignature = new byte[][] { ByteArrays.fromInts(new int[] { 215, 205, 198, 154 }, null) };
    static byte[][] wmfMaskSignature = new byte[][] { ByteArrays.fromInts(new int[] { 255, 255, 255, 255 }, null) };
    /**
     * The EMF pattern is 44 bytes long and only the last four positions of its mask are non-zero.
     */
    static byte[][] emfSignature = new byte[][] { ByteArrays.fromInts(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32, 69, 77, 70 }, null) };
    static byte[][] emfMaskSignature = new byte[][] { ByteArrays.fromInts(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 255, 255, 255 }, null) };

    static {
        // Index 0 of the descriptions is the decoder name and index 1 the encoder name, as
        // buildCodecInfo picks them; the suffixes become the '*.' filename extension list.
        codecInfos.put(bmpId, new CodecInfo(new String[] { "Aspose BMP image reader", "Aspose BMP image writer" }, 1, new String[] { "bmp" }, new String[] { "bmp", "BMP" }, new String[] { "image/bmp" }));
        codecInfos.put(pngId, new CodecInfo(new String[] { "Aspose PNG image reader", "Aspose PNG image writer" }, 1, new String[] { "png" }, new String[] { "png", "PNG" }, new String[] { "image/png", "image/x-png" }));
        codecInfos.put(jpegId, new CodecInfo(new String[] { "Aspose JPEG image reader", "Aspose JPEG image writer" }, 1, new String[] { "jpg", "jpeg" }, new String[] { "JPEG", "jpeg", "JPG", "jpg" }, new String[] { "image/jpeg", "image/jpg" }));
        codecInfos.put(gifId, new CodecInfo(new String[] { "Aspose GIF image reader", "Aspose GIF image writer" }, 1, new String[] { "gif" }, new String[] { "gif", "GIF" }, new String[] { "image/gif" }));
        codecInfos.put(tiffId, new CodecInfo(new String[] { "Aspose TIFF image reader", "Aspose TIFF image writer" }, 1, new String[] { "tif", "tiff" }, new String[] { "tif", "TIF", "tiff", "TIFF" }, new String[] { "image/tiff" }));
        codecInfos.put(iconId, new CodecInfo(new String[] { "Aspose ICON image reader", "Aspose ICON image writer" }, 1, new String[] { "ico" }, new String[] { "ico", "ICO" }, new String[] { "image/vnd.microsoft.icon, image/x-icon" }));
    }

    /**
     * Instances made here hold no reader or writer; the static factories assign one right after
     * construction.
     */
    protected ImageCodec() {
    }

    public ImageReader getReader() {
        return reader;
    }

    /**
     * Besides storing the reader, derives format from its provider's MIME types through
     * findFormatByMime, which builds the decoder cache on first use; a null value clears the
     * reader but leaves format unchanged.
     */
    void setReader(ImageReader value) {
        reader = value;
        if (reader == null) {
            return;
        }

        if (reader.getOriginatingProvider() != null) {
            format = findFormatByMime(reader.getOriginatingProvider().getMIMETypes());
        }
    }

    public ImageWriter getWriter() {
        return writer;
    }

    /**
     * Works like setReader for the writer; the format is still looked up among decoder
     * descriptions, not encoder ones.
     */
    void setWriter(ImageWriter value) {
        writer = value;
        if (writer == null) {
            return;
        }

        if (writer.getOriginatingProvider() != null) {
            format = findFormatByMime(writer.getOriginatingProvider().getMIMETypes());
        }
    }

    Object getInput() {
        return input;
    }

    /**
     * Forwards the object as input to the reader and as output to the writer, whichever exist;
     * null is stored but not forwarded, so reader and writer keep their earlier stream.
     */
    public void setInput(Object value) {
        input = value;
        if (value == null) {
            return;
        }

        if (getReader() != null) {
            getReader().setInput(value);
        }

        if (getWriter() != null) {
            getWriter().setOutput(value);
        }
    }

    /**
     * Tries the built-in readers by signature first, then the first ImageIO reader that accepts
     * the stream, and returns null when neither applies. The returned codec has no input yet, so
     * setInput must follow before reading.
     */
    public static ImageCodec open(ImageInputStream stream) {
        ImageCodec codec = detectFormat(stream);
        if (codec == null) {
            codec = firstReader(ImageIO.getImageReaders(stream));
        }

        return codec;
    }

    /**
     * Returns a codec with a built-in reader for BMP, PNG, JPEG, GIF, TIFF or icon, or null for
     * other bytes, for a stream shorter than 8 bytes (readFully then throws EOFException, an
     * IOException) or any other read failure. EMF and WMF are never detected here.
     */
    private static ImageCodec detectFormat(ImageInputStream stream) {
        Guid formatId;
        try {
            // Identify the format from the leading signature bytes, leaving the stream position unchanged
            byte[] sighn = new byte[8];
            stream.mark();
            stream.readFully(sighn);
            stream.reset();
            // Checks run in this order and the first match wins; BMP and JPEG look at two bytes
            // only, GIF accepts 55 or 57 at byte 4, and TIFF accepts either of two four-byte forms
            // that contain 42.
            if (sighn[0] == (byte) 66 && sighn[1] == (byte) 77) {
                formatId = bmpId.copy();
            } else if (sighn[0] == (byte) 137 && sighn[1] == (byte) 80 && sighn[2] == (byte) 78 && sighn[3] == (byte) 71 && sighn[4] == (byte) 13 && sighn[5] == (byte) 10 && sighn[6] == (byte) 26 && sighn[7] == (byte) 10) {
                formatId = pngId.copy();
            } else if (sighn[0] == (byte) 255 && sighn[1] == (byte) 216) {
                formatId = jpegId.copy();
            } else if (sighn[0] == (byte) 71 && sighn[1] == (byte) 73 && sighn[2] == (byte) 70 && sighn[3] == (byte) 56 && (sighn[4] == (byte) 55 || sighn[4] == (byte) 57) && sighn[5] == (byte) 97) {
                formatId = gifId.copy();
            } else if (sighn[0] == (byte) 73 && sighn[1] == (byte) 73 && sighn[2] == (byte) 42 && sighn[3] == (byte) 0 || sighn[0] == (byte) 77 && sighn[1] == (byte) 77 && sighn[2] == (byte) 0 && sighn[3] == (byte) 42) {
                formatId = tiffId.copy();
            } else if (sighn[0] == (byte) 0 && sighn[1] == (byte) 0 && sighn[3] == (byte) 0 && (sighn[2] == (byte) 1 || sighn[2] == (byte) 2) && sighn[4] > (byte) 0) {
                formatId = iconId.copy();
            } else {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return createReader(formatId);
    }

    /**
     * A null or unknown format maps to Guid.EMPTY, finds no built-in reader, and ends in the
     * ArgumentException thrown by createReaderByMime.
     */
    public static ImageCodec createFromFormat(ImageFormat format) {
        Guid formatId = idOf(format).copy();
        ImageCodec codec = createReader(formatId);
        if (codec == null) {
            codec = createReaderByMime(formatId);
        }

        return codec;
    }

    /**
     * format is assigned after setReader, so the exact id wins over whatever the MIME lookup
     * found.
     */
    private static ImageCodec createReader(Guid formatId) {
        ImageReader reader = createImageReader(formatId);
        if (reader != null) {
            ImageCodec codec = new ImageCodec();
            codec.setReader(reader);
            codec.format = formatOf(formatId);
            return codec;
        }
        return null;
    }

    /**
     * Falls back to the first ImageIO reader for the MIME type stored in the decoder description.
     * Any exception in that lookup, including getDecoderInfo's own ArgumentException for an id
     * without a description, is swallowed and replaced by one ArgumentException naming the format,
     * or the id when formatOf gives null.
     */
    private static ImageCodec createReaderByMime(Guid formatId) {
        ImageCodec codec = null;
        try {
            codec = firstReader(ImageIO.getImageReadersByMIMEType(getDecoderInfo(formatId.copy()).getMimeType()));
        } catch (Exception e) {
        }

        if (codec == null) {
            ImageFormat format = formatOf(formatId.copy());
            String text = format != null ? format.toString() : formatId.toString();
            throw new ArgumentException(StringUtils.format("The '{0}' format decoder is not installed.", new Object[] { text }));
        }
        return codec;
    }

    /**
     * Wraps only the first reader from the iterator, or returns null when it is empty; format then
     * comes from that reader's provider MIME types.
     */
    private static ImageCodec firstReader(Iterator iterator) {
        if (!iterator.hasNext()) {
            return null;
        }
        ImageCodec codec = new ImageCodec();
        codec.setReader((ImageReader) iterator.next());
        return codec;
    }

    /**
     * Built-in writer first, otherwise the first ImageIO writer for the encoder description's MIME
     * type. For an id with no encoder description, getEncoderInfo hands back the PNG description,
     * so that lookup uses the PNG MIME type.
     */
    public static ImageCodec createWriter(Guid formatId) {
        ImageCodec codec = createWriterById(formatId);
        if (codec == null) {
            try {
                codec = firstWriter(ImageIO.getImageWritersByMIMEType(getEncoderInfo(formatId.copy()).getMimeType()));
            } catch (Exception e) {
            }

            if (codec == null) {
                ImageFormat format = formatOf(formatId.copy());
                String text = format != null ? format.toString() : formatId.toString();
                throw new ArgumentException(StringUtils.format("The '{0}' format encoder is not installed.", new Object[] { text }));
            }
        }
        return codec;
    }

    /**
     * format is assigned after setWriter, so the exact id wins over the MIME-derived value.
     */
    private static ImageCodec createWriterById(Guid formatId) {
        ImageWriter writer = createImageWriter(formatId);
        if (writer != null) {
            ImageCodec codec = new ImageCodec();
            codec.setWriter(writer);
            codec.format = formatOf(formatId);
            return codec;
        }
        return null;
    }

    /**
     * Wraps only the first writer from the iterator, or returns null when it is empty.
     */
    private static ImageCodec firstWriter(Iterator iterator) {
        if (!iterator.hasNext()) {
            return null;
        }

        ImageCodec codec = new ImageCodec();
        codec.setWriter((ImageWriter) iterator.next());
        return codec;
    }

    /**
     * Built on first call and cached. Built-in decoders come first, one per MIME key whose id has
     * a built-in reader; then descriptions of ImageIO-registered readers are added only for ids
     * not yet present, so built-in entries win. EMF and WMF can appear only through the ImageIO
     * pass.
     */
    public static HashMap getDecoderInfos() {
        if (decoderInfos == null) {
            HashMap info = new HashMap(10);
            Iterator entries = mimeToFormatId.getEnumerator();
            while (entries.hasNext()) {
                ObjectComparer pair = (ObjectComparer) entries.next();
                Guid formatId = (Guid) pair.getValue();
                ImageCodecInfo codecInfo = buildCodecInfo(formatId, (String) pair.getKey(), true);
                // buildCodecInfo gives null for ids without a built-in reader, and the extension
                // check drops descriptions that gained no suffixes.
                if (codecInfo != null && codecInfo.getFilenameExtension() != null) {
                    info.put(formatId.copy(), codecInfo);
                }
            }

            HashMap readerToEnum = (new ReaderEnumerator()).getCodecInfos();

            Iterator keys = readerToEnum.keySet().iterator();
            while (keys.hasNext()) {
                Guid id = (Guid) keys.next();
                if (!info.containsKey(id.clone())) {
                    info.put(id.clone(), readerToEnum.get(id));
                }
            }
            decoderInfos = info;
        }

        return decoderInfos;
    }

    /**
     * Mirrors getDecoderInfos using built-in writers and ImageIO writers, with its own separate
     * cache.
     */
    public static HashMap getEncoderInfos() {
        if (encoderInfos == null) {
            HashMap info = new HashMap(10);
            Iterator entries = mimeToFormatId.getEnumerator();
            while (entries.hasNext()) {
                ObjectComparer pair = (ObjectComparer) entries.next();
                Guid formatId = (Guid) pair.getValue();
                ImageCodecInfo codecInfo = buildCodecInfo(formatId, (String) pair.getKey(), false);
                if (codecInfo != null && codecInfo.getFilenameExtension() != null) {
                    info.put(formatId.copy(), codecInfo);
                }
            }

            HashMap writerToEnum = (new WriterEnumerator()).getCodecInfos();

            Iterator keys = writerToEnum.keySet().iterator();
            while (keys.hasNext()) {
                Guid id = (Guid) keys.next();
                if (!info.containsKey(id.clone())) {
                    info.put(id.copy(), writerToEnum.get(id));
                }

            }

            encoderInfos = info;
        }

        return encoderInfos;
    }

    /**
     * Clsid is the codec id, formatId the ImageFormat guid, and the MIME text is the map key as
     * given. Returns null when the requested side, reader for decoders or writer for encoders, has
     * no built-in implementation for the id.
     */
    private static ImageCodecInfo buildCodecInfo(Guid formatId, String mime, boolean isDecoder) {
        ImageCodecInfo codecInfo = new ImageCodecInfo();
        codecInfo.setClsid(formatId.copy());
        codecInfo.setFormatId(formatOf(formatId.copy()).getGuid().copy());
        codecInfo.setMimeType(mime);
        ImageReader reader = null;
        ImageWriter writer = null;
        if (isDecoder) {
            reader = createImageReader(formatId.copy());
        } else {
            writer = createImageWriter(formatId.copy());
        }

        if (reader == null && writer == null) {
            return null;
        }

        // Only reached for ids with a built-in reader or writer, and each of those has a
        // codecInfos entry.
        CodecInfo info = codecInfos.get(formatId.copy());
        codecInfo.setCodecName(isDecoder ? info.descriptions[0] : info.descriptions[1]);
        // Suffixes join with ';', e.g. JPEG's jpg and jpeg give '*.jpg;*.jpeg'.
        for (String fileSufix : info.fileSuffixes) {
            if (codecInfo.getFilenameExtension() != null) {
                codecInfo.setFilenameExtension(codecInfo.getFilenameExtension() + ";*." + fileSufix);
            } else {
                codecInfo.setFilenameExtension("*." + fileSufix);
            }
        }

        // Base flags 65540, then 2 added for a decoder or 1 for an encoder; only one side is
        // built, so exactly one is added, e.g. a decoder gets 65540 | 2 = 65542.
        codecInfo.setFlags(65540);
        if (reader != null) {
            codecInfo.setFlags(codecInfo.getFlags() | 2);
        } else {
            codecInfo.setFlags(codecInfo.getFlags() | 1);
        }

        // Both refs stay null only if fillSignatures gets a null format; for the six built-in
        // formats they receive the static pattern and mask tables.
        Ref<byte[][]> masks = new Ref<byte[][]>(null);
        Ref<byte[][]> patterns = new Ref<byte[][]>(null);
        fillSignatures(formatOf(formatId), masks, patterns);
        codecInfo.setSignatureMasks(masks.value);
        codecInfo.setSignaturePatterns(patterns.value);
        // Format names join with ';', e.g. TIFF gives 'tif;TIF;tiff;TIFF'.
        codecInfo.setFormatDescription(StringUtils.join(";", info.formatNames));
        codecInfo.setVersion(info.version);
        return codecInfo;
    }

    /**
     * Unlike getDecoderInfo, a missing id falls back to the PNG encoder description, which is
     * itself null when no PNG encoder description was built.
     */
    public static ImageCodecInfo getEncoderInfo(Guid formatId) {
        ImageCodecInfo info = (ImageCodecInfo) getEncoderInfos().get(formatId.copy());
        if (info == null) {
            info = (ImageCodecInfo) getEncoderInfos().get(pngId.copy());
        }

        return info;
    }

    /**
     * Throws ArgumentException rather than returning null, naming the format or, for ids formatOf
     * does not know, the id text.
     */
    static ImageCodecInfo getDecoderInfo(Guid formatId) {
        ImageCodecInfo info = (ImageCodecInfo) getDecoderInfos().get(formatId.copy());
        if (info == null) {
            ImageFormat format = formatOf(formatId.copy());
            String text = format != null ? format.toString() : formatId.toString();
            throw new ArgumentException(StringUtils.format("The '{0}' format decoder is not installed.", new Object[] { text }));
        }

        return info;
    }

    /**
     * Matches by substring, so a provider type such as image/x-bmp finds the combined BMP key.
     * Values come from a HashMap, so when several descriptions match, its iteration order decides
     * which wins; null when none match.
     */
    private static ImageFormat findFormatByMime(String[] mimes) {
        for (ImageCodecInfo info : (Collection<ImageCodecInfo>) getDecoderInfos().values()) {
            for (String mime : mimes) {
                if (info.getMimeType().contains(mime)) {
                    return formatOf(info.getClsid());
                }
            }
        }

        return null;
    }

    /**
     * Returns null for any id outside the eight codec ids.
     */
    public static ImageFormat formatOf(Guid formatId) {
        if (formatId.equals(bmpId.copy())) {
            return ImageFormat.getBmp();
        } else if (formatId.equals(jpegId.copy())) {
            return ImageFormat.getJpeg();
        } else if (formatId.equals(gifId.copy())) {
            return ImageFormat.getGif();
        } else if (formatId.equals(emfId.copy())) {
            return ImageFormat.getEmf();
        } else if (formatId.equals(wmfId.copy())) {
            return ImageFormat.getWmf();
        } else if (formatId.equals(tiffId.copy())) {
            return ImageFormat.getTiff();
        } else if (formatId.equals(pngId.copy())) {
            return ImageFormat.getPng();
        } else {
            return formatId.equals(iconId.copy()) ? ImageFormat.getIcon() : null;
        }
    }

    /**
     * Reverse of formatOf, comparing ImageFormat guids; null and unrecognised formats give
     * Guid.EMPTY, which formatOf maps back to null.
     */
    public static Guid idOf(ImageFormat format) {
        if (format == null) {
            return Guid.EMPTY;
        } else {
            return format.getGuid().equals(ImageFormat.getBmp().getGuid().copy()) ? bmpId
                    : (format.getGuid().equals(ImageFormat.getJpeg().getGuid().copy()) ? jpegId
                    : (format.getGuid().equals(ImageFormat.getGif().getGuid().copy()) ? gifId
                    : (format.getGuid().equals(ImageFormat.getEmf().getGuid().copy()) ? emfId
                    : (format.getGuid().equals(ImageFormat.getWmf().getGuid().copy()) ? wmfId
                    : (format.getGuid().equals(ImageFormat.getTiff().getGuid().copy()) ? tiffId
                    : (format.getGuid().equals(ImageFormat.getPng().getGuid().copy()) ? pngId
                    : (format.getGuid().equals(ImageFormat.getIcon().getGuid().copy()) ? iconId : Guid.EMPTY)))))));
        }
    }

    /**
     * Results go out through the refs, each mask row matching the pattern row at the same index. A
     * null format leaves both refs untouched; an unrecognised one gets empty arrays.
     */
    public static void fillSignatures(ImageFormat format, Ref<byte[][]> masks, Ref<byte[][]> patterns) {
        if (format == null) {
            return;
        }

        if (format.getGuid().equals(ImageFormat.getBmp().getGuid().copy())) {
            masks.value = bmpMaskSignature;
            patterns.value = bmpHeaderSignature;
        } else if (format.getGuid().equals(ImageFormat.getJpeg().getGuid().copy())) {
            masks.value = jpegMaskSignature;
            patterns.value = jpegSoiSignature;
        } else if (format.getGuid().equals(ImageFormat.getGif().getGuid().copy())) {
            masks.value = gifMaskSignatures;
            patterns.value = gifSignatures;
        } else if (format.getGuid().equals(ImageFormat.getEmf().getGuid().copy())) {
            masks.value = emfMaskSignature;
            patterns.value = emfSignature;
        } else if (format.getGuid().equals(ImageFormat.getWmf().getGuid().copy())) {
            masks.value = wmfMaskSignature;
            patterns.value = wmfSignature;
        } else if (format.getGuid().equals(ImageFormat.getTiff().getGuid().copy())) {
            masks.value = tiffMaskSignatures;
            patterns.value = tiffSignatures;
        } else if (format.getGuid().equals(ImageFormat.getPng().getGuid().copy())) {
            masks.value = pngMaskSignature;
            patterns.value = pngSignature;
        } else if (format.getGuid().equals(ImageFormat.getIcon().getGuid().copy())) {
            masks.value = iconMaskSignature;
            patterns.value = iconSignature;
        } else {
            masks.value = new byte[0][];
            patterns.value = new byte[0][];
        }

    }

    /**
     * GIF and icon get their own pixel types; every other format, and a null one, uses the
     * default.
     */
    private PixelType getPixelType() {
        if (getFormat() == null) {
            return PixelType.getDefault();
        } else if (getFormat().getGuid().equals(ImageFormat.getBmp().getGuid().copy())) {
            return PixelType.getDefault();
        } else if (getFormat().getGuid().equals(ImageFormat.getJpeg().getGuid().copy())) {
            return PixelType.getDefault();
        } else if (getFormat().getGuid().equals(ImageFormat.getGif().getGuid().copy())) {
            return PixelType.getGifType();
        } else if (getFormat().getGuid().equals(ImageFormat.getEmf().getGuid().copy())) {
            return PixelType.getDefault();
        } else if (getFormat().getGuid().equals(ImageFormat.getWmf().getGuid().copy())) {
            return PixelType.getDefault();
        } else if (getFormat().getGuid().equals(ImageFormat.getTiff().getGuid().copy())) {
            return PixelType.getDefault();
        } else if (getFormat().getGuid().equals(ImageFormat.getPng().getGuid().copy())) {
            return PixelType.getDefault();
        } else {
            return getFormat().getGuid().equals(ImageFormat.getIcon().getGuid().copy()) ? PixelType.getIconType() : PixelType.getDefault();
        }
    }

    /**
     * Reads from the reader again on every call; nothing is cached.
     */
    public ImageFrame getCurrentFrame() {
        return getFrame(frameIndex);
    }

    /**
     * Returns null when index is at or past the reader's frame count. Metadata and tags are best
     * effort: a RuntimeException while reading them leaves metadata, tags or both null, and the
     * frame is still returned.
     */
    public ImageFrame getFrame(int index) {
        Image bitmap = readImage(index);
        if (bitmap == null) {
            return null;
        } else {
            Image[] thumbnails = null;
            IIOMetadata metadata = null;
            List tags = null;

            try {
                metadata = readMetadata(index);
                tags = buildTags(metadata);
            } catch (RuntimeException e) {
                ;
            }

            float[] resolution = null;
            // Resolution comes from the image's dpiX and dpiY properties, else from the input
            // stream, else from the per-format defaults; e.g. a JPEG with neither yields 72 by 72.
            Object prop = ((BufferedImage) bitmap).getProperty("dpiX");
            if (!prop.equals(Image.UndefinedProperty)) {
                float xRes = ((Float) prop).floatValue();
                float yRes = ((Float) ((BufferedImage) bitmap).getProperty("dpiY")).floatValue();
                resolution = new float[]{xRes, yRes};
            } else {
                // Here the input must be an ImageInputStream for the cast to succeed; an empty
                // result falls through to getDefaultDpi.
                resolution = ResolutionReader.readResolution((ImageInputStream) getInput());
                if (resolution.length == 0) {
                    resolution = this.getDefaultDpi();
                }
            }

            ImageFrame frame = new ImageFrame(bitmap, thumbnails, getFormat(), resolution[0], resolution[1], this.getPixelType());
            frame.setMetadata(metadata);
            frame.setPropertyItems(tags);
            // Images reporting more than 32 bits per pixel get a pixelFormat property: 2498570 for
            // 48 bits, 3424269 for any other depth above 32.
            prop = ((BufferedImage) bitmap).getProperty("bitspPixel");
            if (!prop.equals(Image.UndefinedProperty)) {
                int bpp = ((Integer) prop).intValue();
                if (bpp > 32) {
                    frame.setProperty("pixelFormat", bpp == 48 ? 2498570 : 3424269);
                }
            }

            return frame;
        }
    }

    /**
     * Only JPEG metadata with an EXIF orientation produces a tag, stored both as a short value and
     * as its bytes; other metadata, including null, gives an empty list.
     */
    private static List<PropertyItem> buildTags(IIOMetadata metadata) {
        List tags = new ArrayList();
        if (metadata instanceof JpegMetadata) {
            OrientationTag orTag = ((JpegMetadata) metadata).getMetadataTree().getExif().getOrientation();
            if (orTag != null) {
                short orient = (short) orTag.getValue();
                // 274 is the EXIF orientation tag
                tags.add(new PropertyItem(274, 2, orient, BitConverter.getBytes(orient)));
            }
        }

        return tags;
    }

    /**
     * Looks up by the format's toString name; a null format or one without an entry gives 0,0.
     * Examples: JPEG 72 * 1.0 = 72, BMP, PNG and TIFF 96.
     */
    private float[] getDefaultDpi() {
        // One-slot out array filled by tryGetValue.
        ResolutionDefault[] res = new ResolutionDefault[1];
        if (getFormat() != null) {
            defaultResolutions.tryGetValue(getFormat().toString(), res);
        }
        if (res[0] == null) {
            return new float[]{0.0F, 0.0F};
        } else {
            float[] resolution = new float[2];
            resolution[0] = (float) res[0].width * res[0].scale;
            resolution[1] = (float) res[0].height * res[0].scale;
            return resolution;
        }
    }

    /**
     * Advances before reading, so the first call returns frame 1; past the last frame it returns
     * null while frameIndex keeps growing.
     */
    public ImageFrame nextFrame() {
        ++frameIndex;
        return getCurrentFrame();
    }

    /**
     * IOException from the reader is rewrapped in the library's unchecked IOException, since this
     * method declares none.
     */
    private Image readImage(int index) {
        if (getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }
        if (!hasFrame(index)) {
            return null;
        } else {
            try {
                return getReader().read(index);
            } catch (IOException e) {
                throw new com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.IO.IOException(e.getMessage(), e);
            }
        }
    }

    /**
     * getNumImages(true) lets the reader count every frame, which may mean scanning the whole
     * input.
     */
    private boolean hasFrame(int frameIndex) {
        try {
            return frameIndex < getReader().getNumImages(true);
        } catch (IOException e) {
            throw new com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.IO.IOException(e.getMessage(), e);
        }
    }

    /**
     * Does nothing for a null source or one without frame 0. In sequence mode with a
     * sequence-capable writer it opens the sequence and writes frame 0 only, leaving the sequence
     * open for appendFrame; without sequence support it turns sequence mode off and writes frame 0
     * alone, so later appendFrame calls throw. Outside sequence mode all frames go through
     * writeSequence.
     */
    public void writeImages(DrawingImage src) {
        if (src == null || src.getFrame(0) == null) {
            return;
        }

        if (sequenceMode) {
            if (getWriter().canWriteSequence()) {
                try {
                    getWriter().prepareWriteSequence(null);
                    IIOImage writeData = toIIOImage(src.getFrame(0));
                    getWriter().writeToSequence(writeData, null);
                } catch (IOException e) {
                    throw new com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.IO.IOException(e.getMessage(), e);
                }
            } else {
                setSequenceMode(false);
                writeFrame(src.getFrame(0));
            }
        } else {
            writeSequence(src);
        }
    }

    /**
     * Opens a writer sequence with no stream metadata; IOException is rewrapped as unchecked.
     */
    public void prepareWriteSequence() {
        try {
            getWriter().prepareWriteSequence(null);
        } catch (IOException e) {
            throw new com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.IO.IOException(e.getMessage(), e);
        }
    }

    /**
     * Adds one frame to an open sequence; a null frame gives ArgumentNullException and a codec not
     * in sequence mode gives InvalidOperationException.
     */
    public void appendFrame(ImageFrame pic) {
        if (pic == null) {
            throw new ArgumentNullException("pic");
        }
        if (sequenceMode) {
            try {
                IIOImage writeData = toIIOImage(pic);
                getWriter().writeToSequence(writeData, null);
            } catch (IOException e) {
                throw new com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.IO.IOException(e.getMessage(), e);
            }
        } else {
            throw new InvalidOperationException("Can't write to sequence");
        }
    }

    /**
     * Frames are read by index from 0, without touching the source codec's own frameIndex.
     * Writers without sequence support get only frame 0.
     */
    private void writeSequence(DrawingImage src) {
        try {
            if (getWriter().canWriteSequence()) {
                getWriter().prepareWriteSequence(null);
                // When the source still has its codec, frames are re-read from that codec's input
                // by index until getFrame returns null; otherwise the loaded FrameCollection is
                // written by count.
                ImageCodec codec = src.getFrames().getCodec();
                if (codec != null) {
                    int index = 0;
                    for (ImageFrame frame = codec.getFrame(index++); frame != null; frame = codec.getFrame(index++)) {
                        IIOImage writeData = toIIOImage(frame);
                        getWriter().writeToSequence(writeData, null);
                    }
                } else {
                    FrameCollection frames = src.getFrames();
                    for (int i = 0; i < frames.getCount(); ++i) {
                        IIOImage writeData = toIIOImage(frames.getFrame(i));
                        getWriter().writeToSequence(writeData, null);
                    }
                }

                // Closes the sequence after all frames; writers without sequence support take the
                // else branch and write frame 0 only.
                getWriter().endWriteSequence();
            } else {
                writeFrame(src.getFrame(0));
            }
        } catch (IOException e) {
            throw new com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.IO.IOException(e.getMessage(), e);
        }
    }

    /**
     * Writes one frame as a complete image with no write parameters; IOException is rewrapped as
     * unchecked.
     */
    public void writeFrame(ImageFrame frame) {
        try {
            IIOImage writeData = toIIOImage(frame);
            writeImage(writeData, null);
        } catch (IOException e) {
            throw new com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.IO.IOException(e.getMessage(), e);
        }
    }

    /**
     * The output check uses the same input field that setInput forwarded to the writer. With no
     * param the writer's plain write is used, otherwise the IIOImage's metadata is passed along
     * with param; all calls here pass null.
     */
    private void writeImage(IIOImage writeData, ImageWriteParam param) throws IOException {
        if (getInput() == null) {
            throw new RuntimeException("Output stream not specified");
        }
        if (param == null) {
            getWriter().write(writeData);
        } else {
            getWriter().write(writeData.getMetadata(), writeData, param);
        }
    }

    /**
     * When the frame carries properties, the image is cast to BufferedImage and rebuilt around the
     * same color model and raster, so the pixel data is reused.
     */
    private IIOImage toIIOImage(ImageFrame frame) {
        Image[] thumbnails = frame.getThumbnails();
        Image bitmap = frame.getImage();
        if (frame.getImageProperties().size() > 0) {
            // Rebuild the image so it carries the frame's properties
            bitmap = new BufferedImage(((BufferedImage) bitmap).getColorModel(), ((BufferedImage) bitmap).getRaster(), ((BufferedImage) bitmap).isAlphaPremultiplied(), frame.getImageProperties());
        }

        return buildIIOImage(bitmap, thumbnails, frame.getMetadata());
    }

    /**
     * Thumbnails become a list in their original order, or null when there are none; anything but
     * a BufferedImage raises ArgumentException.
     */
    private IIOImage buildIIOImage(Image bitmap, Image[] thumbnails, IIOMetadata metadata) {
        ArrayList thumbsList = null;
        if (thumbnails != null) {
            thumbsList = new ArrayList(thumbnails.length);

            for (int r = 0; r < thumbnails.length; ++r) {
                thumbsList.add(thumbnails[r]);
            }
        }

        if (bitmap instanceof BufferedImage) {
            return new IIOImage((BufferedImage) bitmap, thumbsList, metadata);
        } else {
            throw new ArgumentException("Only raster formats are supported");
        }
    }

    /**
     * Per-frame metadata from the reader, with the same input check and IOException rewrapping as
     * readImage.
     */
    private IIOMetadata readMetadata(int index) {
        if (getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }

        try {
            return getReader().getImageMetadata(index);
        } catch (IOException e) {
            throw new com.belvovio.redaction.internal.shaded.lib.pd.internal.ms.System.IO.IOException(e.getMessage(), e);
        }
    }

    /**
     * May be null when neither a codec id nor a matching MIME type was available.
     */
    public ImageFormat getFormat() {
        return format;
    }

    /**
     * Disposes and clears both reader and writer; input, format and frameIndex keep their values.
     */
    @Override
    public void dispose() {
        if (getReader() != null) {
            getReader().dispose();
            setReader((ImageReader) null);
        }

        if (getWriter() != null) {
            getWriter().dispose();
            setWriter((ImageWriter) null);
        }

    }

    /**
     * Must be set before writeImages, since it picks between the open-sequence path and writing
     * the whole image at once.
     */
    public void setSequenceMode(boolean sequenceMode) {
        this.sequenceMode = sequenceMode;
    }

    /**
     * Only six ids have built-in readers; EMF, WMF and unknown ids give null, which callers answer
     * by trying ImageIO.
     */
    private static ImageReader createImageReader(Guid formatId) {
        if (bmpId.equals(formatId)) {
            return new BmpImageReader(null);
        } else if (pngId.equals(formatId)) {
            return new PngImageReader(null);
        } else if (jpegId.equals(formatId)) {
            return new JpegImageReader(null);
        } else if (gifId.equals(formatId)) {
            return new GifImageReader(null);
        } else if (tiffId.equals(formatId)) {
            return new TiffImageReader(null);
        } else {
            return iconId.equals(formatId) ? new IconImageReader(null) : null;
        }
    }

    /**
     * Covers the same six ids as createImageReader and returns null for the rest.
     */
    private static ImageWriter createImageWriter(Guid formatId) {
        if (bmpId.equals(formatId)) {
            return new BmpImageWriter(null);
        } else if (pngId.equals(formatId)) {
            return new PngImageWriter(null);
        } else if (jpegId.equals(formatId)) {
            return new JpegImageWriter(null);
        } else if (gifId.equals(formatId)) {
            return new GifImageWriter(null);
        } else if (tiffId.equals(formatId)) {
            return new TiffImageWriter(null);
        } else {
            return iconId.equals(formatId) ? new IconImageWriter(null) : null;
        }
    }

    /**
     * Fixed texts for one built-in codec, read by buildCodecInfo.
     */
    private static class CodecInfo {
        String[] descriptions;
        int version;
        String[] fileSuffixes;
        String[] formatNames;
        String[] mimeTypes;

        private CodecInfo(String[] descriptions, int version, String[] fileSuffixes, String[] formatNames, String[] mimeTypes) {
            this.descriptions = descriptions;
            this.version = version;
            this.fileSuffixes = fileSuffixes;
            this.formatNames = formatNames;
            this.mimeTypes = mimeTypes;
        }
    }

    /**
     * Supplies the ImageIO reader lookup to CodecEnumerator.
     */
    private static class ReaderEnumerator extends CodecEnumerator {
        @Override
        protected Iterator getIteratorByMime(String mime) {
            return ImageIO.getImageReadersByMIMEType(mime);
        }

        @Override
        protected ImageReaderWriterSpi getProviderFrom(Iterator enumerator) {
            return ((ImageReader) enumerator.next()).getOriginatingProvider();
        }
    }

    /**
     * Supplies the ImageIO writer lookup to CodecEnumerator.
     */
    private static class WriterEnumerator extends CodecEnumerator {
        @Override
        protected Iterator getIteratorByMime(String mime) {
            return ImageIO.getImageWritersByMIMEType(mime);
        }

        @Override
        protected ImageReaderWriterSpi getProviderFrom(Iterator enumerator) {
            return ((ImageWriter) enumerator.next()).getOriginatingProvider();
        }
    }

    /**
     * Builds descriptions from ImageIO-registered providers: subclasses supply the MIME lookup and
     * how to take a provider from its iterator, and getCodecInfos walks mimeToFormatId with them.
     */
    abstract static class CodecEnumerator {
        protected abstract Iterator getIteratorByMime(String mime);

        protected abstract ImageReaderWriterSpi getProviderFrom(Iterator enumerator);

        /**
         * Uses only the first provider for the MIME type. A lookup that throws gives null; a MIME
         * type with no provider gives a description without filename extension, which
         * getCodecInfos drops.
         */
        private ImageCodecInfo buildCodecInfo(Guid friendlyFormatId, Guid formatId, String mime) {
            Iterator enumerator;
            ImageCodecInfo codecInfo = new ImageCodecInfo();
            friendlyFormatId.copyTo(codecInfo.getClsid());
            formatId.copyTo(codecInfo.getFormatId());
            codecInfo.setMimeType(mime);
            try {
                enumerator = this.getIteratorByMime(mime);
            } catch (RuntimeException e) {
                return null;
            }

            if (enumerator.hasNext()) {
                ImageReaderWriterSpi provider = this.getProviderFrom(enumerator);
                codecInfo.setCodecName(provider.getDescription(Locale.getDefault()));
                for (String fileSufix : provider.getFileSuffixes()) {
                    if (codecInfo.getFilenameExtension() != null) {
                        codecInfo.setFilenameExtension(codecInfo.getFilenameExtension() + ";*." + fileSufix);
                    } else {
                        codecInfo.setFilenameExtension("*." + fileSufix);
                    }
                }

                // Same base flags as the built-in path; 2 is added when the provider is a reader
                // SPI and 1 when it is a writer SPI.
                codecInfo.setFlags(65540);
                if (provider instanceof ImageReaderSpi) {
                    codecInfo.setFlags(codecInfo.getFlags() | 2);
                }

                if (provider instanceof ImageWriterSpi) {
                    codecInfo.setFlags(codecInfo.getFlags() | 1);
                }

                Ref<byte[][]> masks = new Ref<byte[][]>(null);
                Ref<byte[][]> patterns = new Ref<byte[][]>(null);
                // Signatures come from the static tables by format, not from the provider.
                ImageCodec.fillSignatures(ImageCodec.formatOf(friendlyFormatId), masks, patterns);
                codecInfo.setSignatureMasks(masks.value);
                codecInfo.setSignaturePatterns(patterns.value);
                codecInfo.setFormatDescription(StringUtils.join(";", provider.getFormatNames()));

                // If parseNumber throws a RuntimeException on the provider's version text, version
                // 1 is used.
                try {
                    codecInfo.setVersion((int) MathConvert.parseNumber(provider.getVersion()));
                } catch (RuntimeException parseEx) {
                    codecInfo.setVersion(1);
                }
            }

            return codecInfo;
        }

        /**
         * One description per codec id; keys are codec ids, while formatId inside each description
         * is the ImageFormat guid.
         */
        HashMap getCodecInfos() {
            HashMap info = new HashMap(10);
            Iterator entries = mimeToFormatId.getEnumerator();
            while (entries.hasNext()) {
                ObjectComparer pair = (ObjectComparer) entries.next();
                Guid friendlyFormatId = (Guid) pair.getValue();
                ImageCodecInfo codecInfo = this.buildCodecInfo(friendlyFormatId, ImageCodec.formatOf(friendlyFormatId.copy()).getGuid(), (String) pair.getKey());
                if (codecInfo != null && codecInfo.getFilenameExtension() != null) {
                    info.put(friendlyFormatId.copy(), codecInfo);
                }
            }

            return info;
        }
    }

    /**
     * Base size and multiplier for getDefaultDpi, which returns width times scale and height times
     * scale.
     */
    private static class ResolutionDefault {
        public int width;
        public int height;
        public float scale;

        private ResolutionDefault(int imageWidth, int imageHeight, float dpi) {
            width = imageWidth;
            height = imageHeight;
            scale = dpi;
        }
    }
}
