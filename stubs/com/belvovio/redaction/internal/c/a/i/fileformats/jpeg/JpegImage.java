package com.belvovio.redaction.internal.c.a.i.fileformats.jpeg;

import com.belvovio.redaction.internal.c.a.i.ImageOptionsBase;
import com.belvovio.redaction.internal.c.a.i.exif.ExifData;
import com.belvovio.redaction.internal.c.a.i.xmp.XmpDocument;
import com.belvovio.redaction.internal.c.a.i.xmp.XmpPacketWrapper;
import com.belvovio.redaction.internal.imaging.ImageEncoder;
import com.belvovio.redaction.internal.imaging.ImageFormatException;
import com.belvovio.redaction.internal.imaging.ImageFormats;
import com.belvovio.redaction.internal.imaging.RasterImage;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.ImagingException;
import org.apache.commons.imaging.common.ImageMetadata;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.jpeg.xmp.JpegXmpRewriter;
import org.apache.commons.imaging.formats.tiff.JpegImageData;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stands in for the imaging engine's JPEG image: pixels read by ImageIO, the EXIF block and XMP
 * read by commons-imaging, and the COM comment. Saved in its own format, the original bytes are
 * kept unless the pixels changed (an EXIF thumbnail is then drawn anew); the EXIF, comment and XMP
 * are then written in.
 */
public class JpegImage extends RasterImage {
    private final ExifData exif;
    private final XmpPacketWrapper xmp;
    private String comment;

    public JpegImage(BufferedImage pixels, byte[] source) {
        super(pixels, ImageFormats.JPEG, source);
        ExifData exifBlock = null;
        String xml = null;
        try {
            ImageMetadata metadata = Imaging.getMetadata(source);
            if (metadata instanceof JpegImageMetadata && ((JpegImageMetadata) metadata).getExif() != null) {
                exifBlock = new ExifData(((JpegImageMetadata) metadata).getExif().getOutputSet());
            }
            xml = Imaging.getXmpXml(source);
        } catch (IOException | RuntimeException e) {
            // the metadata is unreadable: the image is taken without it
        }
        exif = exifBlock;
        XmpDocument document = XmpDocument.parse(xml);
        xmp = document == null ? null : new XmpPacketWrapper(document);
        comment = JpegSegments.readComment(source);
    }

    /** The EXIF block, or null when the file has none. */
    public ExifData getExifData() {
        return exif;
    }

    @Override
    public XmpPacketWrapper getXmpData() {
        return xmp;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        comment = value;
    }

    @Override
    protected void write(OutputStream stream, ImageOptionsBase options) throws IOException {
        if (options.getFormatCode() != ImageFormats.JPEG) {
            super.write(stream, options);
            return;
        }
        byte[] data = isChanged() ? ImageEncoder.encode(pixels(), ImageFormats.JPEG) : getSource();
        data = JpegSegments.writeComment(data, comment);
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream(data.length);
            if (exif != null) {
                if (isChanged()) {
                    redrawThumbnails();
                }
                new ExifRewriter().updateExifMetadataLossless(data, output, exif.getTags());
                data = output.toByteArray();
                output.reset();
            }
            String xml = options.getXmpData() == null ? null : options.getXmpData().toXml();
            if (xml == null) {
                new JpegXmpRewriter().removeXmpXml(data, output);
            } else {
                new JpegXmpRewriter().updateXmpXml(data, output, xml);
            }
            data = output.toByteArray();
        } catch (ImagingException e) {
            throw new ImageFormatException("The JPEG metadata could not be written.", e);
        }
        stream.write(data);
    }

    /** An EXIF thumbnail shows the old pixels: it is drawn again, at its size, from the new ones. */
    private void redrawThumbnails() throws IOException {
        for (TiffOutputDirectory directory : exif.getTags().getDirectories()) {
            if (directory.getRawJpegImageData() != null) {
                BufferedImage old = ImageIO.read(new ByteArrayInputStream(directory.getRawJpegImageData().getData()));
                BufferedImage thumbnail = new BufferedImage(old == null ? 160 : old.getWidth(),
                        old == null ? Math.max(1, 160 * pixels().getHeight() / pixels().getWidth()) : old.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = thumbnail.createGraphics();
                graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                graphics.drawImage(pixels(), 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), null);
                graphics.dispose();
                byte[] bytes = ImageEncoder.encode(thumbnail, ImageFormats.JPEG);
                directory.setJpegImageData(new JpegImageData(0, bytes.length, bytes));
            }
        }
    }
}
