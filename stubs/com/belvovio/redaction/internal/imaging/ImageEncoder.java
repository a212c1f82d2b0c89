/*
 * Writes with the first ImageIO writer for a format's name, throwing ImageFormatException when
 * none exists. The options' format code picks the path. PNG goes through encodePng, which converts
 * to ARGB only for colour type 6 and can add an XMP iTXt entry. JPEG and BMP are first converted
 * to RGB without alpha, and other formats are normalized with Raster.standard. encodeFrames writes
 * all frames as one sequence and pairs each frame with its metadata by index, so a metadata list
 * must be at least as long as the frame list.
 */
package com.belvovio.redaction.internal.imaging;

import com.belvovio.redaction.internal.c.a.i.ImageOptionsBase;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

/** Readable helper of the imaging stand-in: encodes pixels with javax.imageio. */
public final class ImageEncoder {
    private static final String PNG_FORMAT = "javax_imageio_png_1.0";

    private ImageEncoder() {
    }

    /** Save options for a format code. */
    public static ImageOptionsBase optionsFor(long formatCode) {
        if (formatCode == ImageFormats.BMP) {
            return new com.belvovio.redaction.internal.c.a.i.imageoptions.BmpOptions();
        } else if (formatCode == ImageFormats.JPEG) {
            return new com.belvovio.redaction.internal.c.a.i.imageoptions.JpegOptions();
        } else if (formatCode == ImageFormats.PNG) {
            return new com.belvovio.redaction.internal.c.a.i.imageoptions.PngOptions();
        } else if (formatCode == ImageFormats.WEBP) {
            return new com.belvovio.redaction.internal.c.a.i.imageoptions.WebPOptions();
        }
        return new ImageOptionsBase(formatCode);
    }

    /** Encodes one picture in the options' format (no metadata besides PNG colour type). */
    public static void encode(BufferedImage image, ImageOptionsBase options, OutputStream stream) throws IOException {
        long format = options.getFormatCode();
        if (format == ImageFormats.PNG) {
            encodePng(image, pngColorType(options), null, stream);
        } else {
            stream.write(encode(image, format));
        }
    }

    /** Encodes one picture in the given format. */
    public static byte[] encode(BufferedImage image, long format) throws IOException {
        // neither the JPEG nor the BMP writer takes an alpha channel
        BufferedImage pixels = format == ImageFormats.JPEG || format == ImageFormats.BMP
                ? Raster.convert(image, BufferedImage.TYPE_INT_RGB) : Raster.standard(image);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = writerFor(format);
        try (ImageOutputStream output = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(output);
            writer.write(pixels);
        } finally {
            writer.dispose();
        }
        return bytes.toByteArray();
    }

    /** Encodes a PNG; colour type 6 writes RGBA, -1 keeps the pixels' type; xmp goes to an iTXt chunk. */
    public static void encodePng(BufferedImage image, int colorType, String xmp, OutputStream stream) throws IOException {
        BufferedImage pixels = colorType == 6 ? Raster.convert(image, BufferedImage.TYPE_INT_ARGB) : image;
        ImageWriter writer = writerFor(ImageFormats.PNG);
        try (ImageOutputStream output = ImageIO.createImageOutputStream(stream)) {
            writer.setOutput(output);
            IIOMetadata metadata = null;
            if (xmp != null) {
                metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(pixels), null);
                IIOMetadataNode entry = new IIOMetadataNode("iTXtEntry");
                entry.setAttribute("keyword", "XML:com.adobe.xmp");
                entry.setAttribute("compressionFlag", "FALSE");
                entry.setAttribute("compressionMethod", "0");
                entry.setAttribute("languageTag", "");
                entry.setAttribute("translatedKeyword", "");
                entry.setAttribute("text", xmp);
                IIOMetadataNode text = new IIOMetadataNode("iTXt");
                text.appendChild(entry);
                IIOMetadataNode root = new IIOMetadataNode(PNG_FORMAT);
                root.appendChild(text);
                metadata.mergeTree(PNG_FORMAT, root);
            }
            writer.write(null, new IIOImage(pixels, null, metadata), null);
        } finally {
            writer.dispose();
        }
    }

    /**
     * Encodes several frames into one file of a multi-frame format (GIF, TIFF). The metadata of a
     * frame, when given, is the one its reader returned (GIF frame position and delay).
     */
    public static byte[] encodeFrames(List<BufferedImage> frames, List<IIOMetadata> metadata, long format) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = writerFor(format);
        try (ImageOutputStream output = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(output);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < frames.size(); i++) {
                BufferedImage frame = Raster.standard(frames.get(i));
                IIOMetadata frameMetadata = metadata == null ? null : metadata.get(i);
                writer.writeToSequence(new IIOImage(frame, null, frameMetadata), null);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }
        return bytes.toByteArray();
    }

    public static int pngColorType(ImageOptionsBase options) {
        return options instanceof com.belvovio.redaction.internal.c.a.i.imageoptions.PngOptions
                ? ((com.belvovio.redaction.internal.c.a.i.imageoptions.PngOptions) options).getColorType() : -1;
    }

    private static ImageWriter writerFor(long format) {
        String name = ImageFormats.formatName(format);
        Iterator<ImageWriter> writers = name == null ? null : ImageIO.getImageWritersByFormatName(name);
        if (writers == null || !writers.hasNext()) {
            throw new ImageFormatException("Saving images in " + ImageFormats.displayName(format)
                    + " format is not supported: no available library writes it.");
        }
        return writers.next();
    }
}
