package com.belvovio.redaction.internal.imaging;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** Readable helper of the imaging stand-in: pixel operations with Java2D. */
public final class Raster {
    private Raster() {
    }

    /** A copy in TYPE_INT_ARGB or TYPE_INT_RGB, so colours are drawn as given (not to a palette). */
    public static BufferedImage standard(BufferedImage image) {
        int type = image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
        if (image.getType() == type) {
            return image;
        }
        return convert(image, type);
    }

    /** A copy of the image in the given type; alpha is laid over white when the type has none. */
    public static BufferedImage convert(BufferedImage image, int type) {
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), type);
        Graphics2D graphics = result.createGraphics();
        try {
            if (!result.getColorModel().hasAlpha()) {
                graphics.setColor(Color.WHITE);
                graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            }
            graphics.drawImage(image, 0, 0, null);
        } finally {
            graphics.dispose();
        }
        return result;
    }

    public static BufferedImage scale(BufferedImage image, int width, int height) {
        BufferedImage result = new BufferedImage(width, height, standard(image).getType());
        Graphics2D graphics = result.createGraphics();
        try {
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.drawImage(image, 0, 0, width, height, null);
        } finally {
            graphics.dispose();
        }
        return result;
    }

    public static BufferedImage rotate(BufferedImage image, float angle, boolean resize, Color background) {
        double radians = Math.toRadians(angle);
        int width = image.getWidth();
        int height = image.getHeight();
        int newWidth = width;
        int newHeight = height;
        if (resize) {
            double sin = Math.abs(Math.sin(radians));
            double cos = Math.abs(Math.cos(radians));
            newWidth = (int) Math.ceil(width * cos + height * sin);
            newHeight = (int) Math.ceil(width * sin + height * cos);
        }
        BufferedImage result = new BufferedImage(newWidth, newHeight, standard(image).getType());
        Graphics2D graphics = result.createGraphics();
        try {
            graphics.setColor(background);
            graphics.fillRect(0, 0, newWidth, newHeight);
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.translate(newWidth / 2.0, newHeight / 2.0);
            graphics.rotate(radians);
            graphics.drawImage(image, -width / 2, -height / 2, null);
        } finally {
            graphics.dispose();
        }
        return result;
    }

    public static BufferedImage grayscale(BufferedImage image) {
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), standard(image).getType());
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                int gray = (int) Math.round(0.299 * ((argb >> 16) & 0xFF) + 0.587 * ((argb >> 8) & 0xFF) + 0.114 * (argb & 0xFF));
                result.setRGB(x, y, (argb & 0xFF000000) | (gray << 16) | (gray << 8) | gray);
            }
        }
        return result;
    }
}
