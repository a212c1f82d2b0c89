package com.belvovio.redaction.internal.c.a.i.fileformats.webp;

import com.belvovio.redaction.internal.imaging.ImageFormats;
import com.belvovio.redaction.internal.imaging.ImagePixels;
import com.belvovio.redaction.internal.imaging.MultiPageImage;
import com.belvovio.redaction.internal.imaging.Image;
import com.belvovio.redaction.internal.imaging.RasterImage;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the imaging engine's WebP image: its frames, read by the TwelveMonkeys WebP
 * plugin. No served package writes WebP, so saving it in its own format fails.
 */
public class WebPImage extends RasterImage implements MultiPageImage {
    private final List<WebPFrame> frames = new ArrayList<>();

    public WebPImage(List<BufferedImage> images, byte[] source) {
        super(images.get(0), ImageFormats.WEBP, source);
        for (BufferedImage image : images) {
            frames.add(new WebPFrame(image));
        }
    }

    @Override
    public Image[] getPages() {
        return frames.toArray(new WebPFrame[0]);
    }

    /** Removes the frame. */
    public void removeFrame(WebPFrame frame) {
        frames.remove(frame);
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
    public void dispose() {
        for (WebPFrame frame : frames) {
            frame.dispose();
        }
    }
}
