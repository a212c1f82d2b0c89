package com.belvovio.redaction.internal.c.a.i.fileformats.webp;

import com.belvovio.redaction.internal.imaging.ImageFormats;
import com.belvovio.redaction.internal.imaging.ImagePixels;
import com.belvovio.redaction.internal.imaging.L;
import com.belvovio.redaction.internal.imaging.V;
import com.belvovio.redaction.internal.imaging.at;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the imaging engine's WebP image: its frames, read by the TwelveMonkeys WebP
 * plugin. No served package writes WebP, so saving it in its own format fails.
 */
public class c extends at implements L {
    private final List<b> frames = new ArrayList<>();

    public c(List<BufferedImage> images, byte[] source) {
        super(images.get(0), ImageFormats.WEBP, source);
        for (BufferedImage image : images) {
            frames.add(new b(image));
        }
    }

    @Override
    public V[] aJR() {
        return frames.toArray(new b[0]);
    }

    /** Removes the frame. */
    public void b(b frame) {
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
        for (b frame : frames) {
            frame.dispose();
        }
    }
}
