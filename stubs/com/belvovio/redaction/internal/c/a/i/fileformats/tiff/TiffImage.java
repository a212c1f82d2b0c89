package com.belvovio.redaction.internal.c.a.i.fileformats.tiff;

import com.belvovio.redaction.internal.c.a.i.ImageOptionsBase;
import com.belvovio.redaction.internal.c.a.i.exif.ExifData;
import com.belvovio.redaction.internal.c.a.i.xmp.XmpDocument;
import com.belvovio.redaction.internal.c.a.i.xmp.XmpPacketWrapper;
import com.belvovio.redaction.internal.imaging.ImageEncoder;
import com.belvovio.redaction.internal.imaging.ImageFormats;
import com.belvovio.redaction.internal.imaging.ImagePixels;
import com.belvovio.redaction.internal.imaging.MultiPageImage;
import com.belvovio.redaction.internal.imaging.Image;
import com.belvovio.redaction.internal.imaging.RasterImage;
import org.apache.commons.imaging.Imaging;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the imaging engine's TIFF image: its pages (read by the TwelveMonkeys TIFF
 * plugin), one of them active, the EXIF block (the first page's tags) and XMP (tag 700).
 * Saved in its own format, the original bytes are kept unless a page changed or was removed;
 * the metadata is then written in with commons-imaging.
 */
public class TiffImage extends RasterImage implements MultiPageImage {
    private final List<RasterImage> frames = new ArrayList<>();
    private RasterImage active;
    private final ExifData exif;
    private final XmpPacketWrapper xmp;
    private boolean removed;

    public TiffImage(List<BufferedImage> pages, byte[] source) throws IOException {
        super(pages.get(0), ImageFormats.TIFF, source);
        for (BufferedImage page : pages) {
            frames.add(new RasterImage(page, ImageFormats.TIFF, null));
        }
        active = frames.get(0);
        exif = TiffMetadata.readExif(source);
        XmpDocument document = XmpDocument.parse(Imaging.getXmpXml(source));
        xmp = document == null ? null : new XmpPacketWrapper(document);
    }

    /** The EXIF block: the first page's tags with the EXIF and GPS directories. */
    public ExifData getExifData() {
        return exif;
    }

    @Override
    public XmpPacketWrapper getXmpData() {
        return xmp;
    }

    /** The pages. */
    public RasterImage[] getFrames() {
        return frames.toArray(new RasterImage[0]);
    }

    /** Makes the page the active one. */
    public void setActiveFrame(RasterImage frame) {
        active = frame;
    }

    /** Removes the page at the zero-based index. */
    public void removeFrame(int index) {
        RasterImage frame = frames.remove(index);
        removed = true;
        if (frame == active) {
            active = frames.isEmpty() ? null : frames.get(0);
        }
    }

    @Override
    public Image[] getPages() {
        return getFrames();
    }

    @Override
    protected BufferedImage pixels() {
        return ImagePixels.get(active);
    }

    @Override
    protected void setPixels(BufferedImage value) {
        ImagePixels.set(active, value);
    }

    @Override
    protected void markChanged() {
        ImagePixels.markChanged(active);
    }

    @Override
    protected boolean isChanged() {
        return removed || frames.stream().anyMatch(ImagePixels::isChanged);
    }

    @Override
    public void dispose() {
        for (RasterImage frame : frames) {
            frame.dispose();
        }
    }

    @Override
    protected void write(OutputStream stream, ImageOptionsBase options) throws IOException {
        if (options.getFormatCode() != ImageFormats.TIFF) {
            super.write(stream, options);
            return;
        }
        byte[] data = getSource();
        if (isChanged()) {
            List<BufferedImage> pages = new ArrayList<>();
            for (RasterImage frame : frames) {
                pages.add(ImagePixels.get(frame));
            }
            data = ImageEncoder.encodeFrames(pages, null, ImageFormats.TIFF);
        }
        String xml = options.getXmpData() == null ? null : options.getXmpData().toXml();
        stream.write(TiffMetadata.write(data, exif, xml));
    }
}
