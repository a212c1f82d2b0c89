/*
 * Render operation that sets the renderer's paint to its colour after passing it through
 * adjustColor; a null colour becomes fully transparent black.
 */
package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Color;
import java.awt.Graphics2D;

final class SolidPaintOp extends RenderOperation {
    static Color transparent = new Color(0,0,0,0);
    Color color;
    
    public SolidPaintOp(Color color) {
        if (color == null) {
            color = transparent;
        }
        this.color = color;
    }
    
    @Override
    void apply(GraphicsRenderer r) {
        Graphics2D g = r.getGraphics();
        g.setPaint(r.adjustColor(color));
    }
}
