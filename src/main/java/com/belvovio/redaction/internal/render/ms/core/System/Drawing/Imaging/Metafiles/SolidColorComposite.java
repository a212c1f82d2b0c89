/*
 * Captures the foreground colour's packed ARGB value once. Each createContext call hands it, with
 * the colour models and hints, to a new SolidColorContext.
 */
package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

/**
 * Composite that paints with a single solid color.
 */
final class SolidColorComposite implements Composite {
    private int rgb;
    SolidColorComposite(Color fg) {
        this.rgb = fg.getRGB();
    }
    @Override
    public CompositeContext createContext(ColorModel srcColorModel,
            ColorModel dstColorModel, RenderingHints hints) {
        return new SolidColorContext(rgb, srcColorModel, dstColorModel, hints);
    }
}
