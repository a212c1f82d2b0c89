package com.belvovio.redaction.internal.c.a.i.fileformats.gif;

import com.belvovio.redaction.internal.c.a.i.aa;
import com.belvovio.redaction.internal.c.a.i.xmp.f;
import com.belvovio.redaction.internal.imaging.ImageEncoder;
import com.belvovio.redaction.internal.imaging.ImageFormats;
import com.belvovio.redaction.internal.imaging.ImagePixels;
import com.belvovio.redaction.internal.imaging.L;
import com.belvovio.redaction.internal.imaging.V;
import com.belvovio.redaction.internal.imaging.at;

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
public class c extends at implements L {
    private final List<at> frames = new ArrayList<>();
    private final List<IIOMetadata> frameMetadata;
    private final f xmp;
    private final String originalXmp;
    private boolean removed;

    public c(List<BufferedImage> images, List<IIOMetadata> metadata, byte[] source, f xmp) {
        super(images.get(0), ImageFormats.GIF, source);
        for (BufferedImage image : images) {
            frames.add(new at(image, ImageFormats.GIF, null));
        }
        frameMetadata = new ArrayList<>(metadata);
        this.xmp = xmp;
        originalXmp = xmp == null ? null : xmp.toXml();
    }

    @Override
    public f G() {
        return xmp;
    }

    /** The blocks: here, the frames. */
    public at[] aZy() {
        return frames.toArray(new at[0]);
    }

    /** Removes a block (a frame). */
    public void b(at block) {
        int index = frames.indexOf(block);
        if (index >= 0) {
            frames.remove(index);
            frameMetadata.remove(index);
            removed = true;
        }
    }

    @Override
    public V[] aJR() {
        return aZy();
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
        for (at frame : frames) {
            frame.dispose();
        }
    }

    @Override
    protected void write(OutputStream stream, aa options) throws IOException {
        if (options.getFormatCode() != ImageFormats.GIF) {
            super.write(stream, options);
            return;
        }
        String xml = options.getXmp() == null ? null : options.getXmp().toXml();
        if (!isChanged() && Objects.equals(xml, originalXmp)) {
            stream.write(getSource());
            return;
        }
        List<BufferedImage> images = new ArrayList<>();
        for (at frame : frames) {
            images.add(ImagePixels.get(frame));
        }
        stream.write(GifFrames.encode(images, frameMetadata, xml));
    }
}
