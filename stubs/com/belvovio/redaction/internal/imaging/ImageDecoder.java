/*
 * Reads the whole stream, picks the format by magic numbers, and rejects unknown formats and
 * formats that have no reader name. Every frame is decoded by the first ImageIO reader for that
 * name and normalized with Raster.standard; GIF also keeps each frame's metadata. JPEG, PNG, GIF,
 * TIFF and WebP get their own image classes. PNG and GIF also carry XMP read through
 * commons-imaging, and unreadable XMP is dropped. Any other format becomes a RasterImage of the
 * first frame. All read failures surface as ImageFormatException.
 */
package com.belvovio.redaction.internal.imaging;

import com.belvovio.redaction.internal.c.a.i.xmp.XmpDocument;
import com.belvovio.redaction.internal.c.a.i.xmp.XmpPacketWrapper;
import org.apache.commons.imaging.Imaging;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Readable helper of the imaging stand-in: loads an image from a stream into the engine class of
 * its format (told by magic numbers), reading pixels with javax.imageio (TwelveMonkeys for TIFF
 * and WebP) and metadata with commons-imaging.
 */
public final class ImageDecoder {
    private ImageDecoder() {
    }

    public static Image load(InputStream stream) {
        byte[] data;
        try {
            data = stream.readAllBytes();
        } catch (IOException e) {
            throw new ImageFormatException("The image could not be read: " + e.getMessage(), e);
        }
        long format = ImageFormats.detect(data, data.length);
        String name = ImageFormats.formatName(format);
        if (format == ImageFormats.UNKNOWN) {
            throw new ImageFormatException("The data is not an image of a known format.");
        } else if (name == null) {
            throw new ImageFormatException("Images in " + ImageFormats.displayName(format)
                    + " format are not supported: no available library reads them.");
        }
        try {
            List<IIOMetadata> metadata = new ArrayList<>();
            List<BufferedImage> frames = readFrames(data, name, format == ImageFormats.GIF ? metadata : null);
            if (format == ImageFormats.JPEG) {
                return new com.belvovio.redaction.internal.c.a.i.fileformats.jpeg.JpegImage(frames.get(0), data);
            } else if (format == ImageFormats.PNG) {
                return new com.belvovio.redaction.internal.c.a.i.fileformats.png.PngImage(frames.get(0), data, readXmp(data));
            } else if (format == ImageFormats.GIF) {
                return new com.belvovio.redaction.internal.c.a.i.fileformats.gif.GifImage(frames, metadata, data, readXmp(data));
            } else if (format == ImageFormats.TIFF) {
                return new com.belvovio.redaction.internal.c.a.i.fileformats.tiff.TiffImage(frames, data);
            } else if (format == ImageFormats.WEBP) {
                return new com.belvovio.redaction.internal.c.a.i.fileformats.webp.WebPImage(frames, data);
            }
            return new RasterImage(frames.get(0), format, data);
        } catch (ImageFormatException e) {
            throw e;
        } catch (IOException | RuntimeException e) {
            throw new ImageFormatException("The " + ImageFormats.displayName(format) + " image could not be read: " + e.getMessage(), e);
        }
    }

    private static List<BufferedImage> readFrames(byte[] data, String format, List<IIOMetadata> metadata) throws IOException {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(format);
        if (!readers.hasNext()) {
            throw new ImageFormatException("No image reader for " + format + " is available.");
        }
        ImageReader reader = readers.next();
        List<BufferedImage> frames = new ArrayList<>();
        try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            reader.setInput(input, false);
            int count = reader.getNumImages(true);
            for (int i = 0; i < count; i++) {
                frames.add(Raster.standard(reader.read(i)));
                if (metadata != null) {
                    metadata.add(reader.getImageMetadata(i));
                }
            }
        } finally {
            reader.dispose();
        }
        if (frames.isEmpty()) {
            throw new ImageFormatException("The " + format + " image holds no picture.");
        }
        return frames;
    }

    private static XmpPacketWrapper readXmp(byte[] data) {
        try {
            XmpDocument document = XmpDocument.parse(Imaging.getXmpXml(data));
            return document == null ? null : new XmpPacketWrapper(document);
        } catch (IOException | RuntimeException e) {
            // the XMP packet is unreadable: the image is taken without it
            return null;
        }
    }
}
