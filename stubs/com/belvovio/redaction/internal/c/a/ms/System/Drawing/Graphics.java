// Stands in for the shaded System.Drawing.Graphics: drawing on a Bitmap through Java2D.
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class Graphics {

    private final Graphics2D graphics;

    private Graphics(Graphics2D graphics) {
        this.graphics = graphics;
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    public static Graphics fromImage(Bitmap image) {
        return new Graphics(image.getImage().createGraphics());
    }

    /**
     * FillRectangle with the brush's color.
     */
    public void fillRectangle(SolidBrush brush, float x, float y, float width, float height) {
        graphics.setColor(brush.getColor().toAwtColor());
        graphics.fill(new Rectangle2D.Float(x, y, width, height));
    }

    /**
     * MeasureString: the width of the text and the line height of the font, in pixels at the
     * bitmap's 96 dpi.
     */
    public SizeF measureString(String text, DrawingFont font) {
        Font awtFont = font.toAwtFont(Bitmap.DPI);
        FontRenderContext context = graphics.getFontRenderContext();
        Rectangle2D bounds = awtFont.getStringBounds(text, context);
        float lineHeight = awtFont.getLineMetrics(text, context).getHeight();
        // The width comes from Java2D string bounds, without the padding GDI+ MeasureString adds,
        // and line breaks are not laid out as separate lines, unlike .NET.
        return new SizeF((float) bounds.getWidth(), lineHeight);
    }

    public void dispose() {
        graphics.dispose();
    }
}
