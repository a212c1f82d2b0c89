// Stands in for the shaded System.Drawing.Imaging.ImageFormat: an image format known to ImageIO.
package com.belvovio.redaction.internal.c.a.ms.System.Drawing.Imaging;

public class ImageFormat {

    /**
     * Only Png is offered here, unlike .NET's other formats.
     */
    private static final ImageFormat PNG = new ImageFormat("png");

    private final String name;

    private ImageFormat(String name) {
        this.name = name;
    }

    /**
     * ImageFormat.Png.
     */
    public static ImageFormat getPng() {
        return PNG;
    }

    /**
     * The ImageIO format name.
     */
    public String getName() {
        return name;
    }
}
