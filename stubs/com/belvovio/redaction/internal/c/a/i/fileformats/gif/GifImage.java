package com.belvovio.redaction.internal.c.a.i.fileformats.gif;

import com.belvovio.redaction.internal.c.a.i.ImageOptionsBase;
import com.belvovio.redaction.internal.c.a.i.xmp.XmpPacketWrapper;
import com.belvovio.redaction.internal.imaging.ImageFormats;
import com.belvovio.redaction.internal.imaging.ImagePixels;
import com.belvovio.redaction.internal.imaging.MultiPageImage;
import com.belvovio.redaction.internal.imaging.Image;
import com.belvovio.redaction.internal.imaging.RasterImage;

import javax.imageio.metadata.IIOMetadata;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stands in for the imaging engine's GIF image: its frames (read by ImageIO, each with the frame
 * metadata its reader gave: position, delay, disposal) and the XMP packet. The blocks of the
 * stand-in are the frames. Saved in its own format, the original bytes are kept unless a frame
 * changed or was removed or the XMP changed; otherwise the frames are encoded anew.
 */
public class GifImage extends RasterImage implements MultiPageImage {
    private final List<RasterImage> frames = new ArrayList<>();
    private final List<IIOMetadata> frameMetadata;
    private final XmpPacketWrapper xmp;
    private final String originalXmp;
    private boolean removed;

    public GifImage(List<BufferedImage> images, List<IIOMetadata> metadata, byte[] source, XmpPacketWrapper xmp) {
        super(images.get(0), ImageFormats.GIF, source);
        for (BufferedImage image : images) {
            frames.add(new RasterImage(image, ImageFormats.GIF, null));
        }
        frameMetadata = new ArrayList<>(metadata);
        this.xmp = xmp;
        originalXmp = xmp == null ? null : xmp.toXml();
    }

    @Override
    public XmpPacketWrapper getXmpData() {
        return xmp;
    }

    /** The blocks: here, the frames. */
    public RasterImage[] getBlocks() {
        return frames.toArray(new RasterImage[0]);
    }

    /** Removes a block (a frame). */
    public void removeBlock(RasterImage block) {
        int index = frames.indexOf(block);
        if (index >= 0) {
            frames.remove(index);
            frameMetadata.remove(index);
            removed = true;
        }
    }

    @Override
    public Image[] getPages() {
        return getBlocks();
    }

    @Override
    protected BufferedImage pixels() {
        return ImagePixels.get(frames.get(0));
    }

    @Override
    protected void setPixels(BufferedImage value) {
        ImagePixels.set(frames.get(0), value);
    }

    @Override
    protected void markChanged() {
        ImagePixels.markChanged(frames.get(0));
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
        if (options.getFormatCode() != ImageFormats.GIF) {
            super.write(stream, options);
            return;
        }
        String xml = options.getXmpData() == null ? null : options.getXmpData().toXml();
        if (!isChanged() && Objects.equals(xml, originalXmp)) {
            stream.write(getSource());
            return;
        }
        List<BufferedImage> images = new ArrayList<>();
        for (RasterImage frame : frames) {
            images.add(ImagePixels.get(frame));
        }
        stream.write(GifFrames.encode(images, frameMetadata, xml));
    }
}
