// Stands in for the shaded System.Drawing.Imaging.ImageFormat: an image format known to ImageIO.
package com.belvovio.redaction.internal.c.a.ms.System.Drawing.Imaging;

public class k {

    private static final k PNG = new k("png");

    private final String name;

    private k(String name) {
        this.name = name;
    }

    /**
     * ImageFormat.Png.
     */
    public static k cGO() {
        return PNG;
    }

    /**
     * The ImageIO format name.
     */
    public String getName() {
        return name;
    }
}
