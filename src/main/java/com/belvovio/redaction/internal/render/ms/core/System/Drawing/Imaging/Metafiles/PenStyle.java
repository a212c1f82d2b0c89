/*
 * Turns GDI pen style bits and a width into a Java2D Stroke, and at playback installs that stroke
 * and its paint on a renderer. createPen picks a dash pattern from the low four bits, returns an
 * EmptyStroke for style 5, and chooses cap and join from the 0xF00 and 0xF000 bits. A PenStyle
 * instance pairs the stroke with a paint. apply rebuilds a BasicStroke scaled to the current
 * transforms unless the width is fixed, then sets the paint, and an attached postOp takes over the
 * painting.
 */
package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

final class PenStyle {
    static final float[] dashPattern = { 18, 6 };
    static final float[] dashDotPattern = { 9, 6, 3, 6 };
    static final float[] dashDotDotPattern = { 9, 3, 3, 3, 3, 3 };
    static final float[]     dotPattern = { 3, 3 };
    static final Stroke hairlineStroke = new BasicStroke(0f);
    static final Color     transparent = new Color(0,0,0,0);
    
    // pen holds the GDI pen style bits: line style, end cap, join and the geometric flag
    static Stroke createPen(int pen, int width) {
        float[] dashes = null;
        // Any style other than 1 to 5, including 0, leaves dashes null, which gives a solid line.
        switch(pen & 0xF) {
        case 2: dashes = dotPattern.clone();
            break;
        case 1: dashes = dashPattern.clone();
            break;
        case 3: dashes = dashDotPattern.clone();
            break;
        case 4: dashes = dashDotDotPattern.clone();
            break;
        case 5:
            return new EmptyStroke();
        }
        float miter = 10f;
        int startCap = BasicStroke.CAP_ROUND;
        int lineJoin = BasicStroke.JOIN_ROUND;
        
        // Without the 0x10000 bit, any width below 2 becomes a one-unit line with butt caps and
        // bevel joins, and the cap and join bits are ignored.
        if ((pen & 0x10000) == 0 && width < 2) {
            width = 1;
            startCap = BasicStroke.CAP_BUTT;
            lineJoin = BasicStroke.JOIN_BEVEL;
        }
        else {
            
            switch (pen & 0xF00) {
            case 0x100:
                startCap = BasicStroke.CAP_SQUARE;
                break;
            case 0x200:
                startCap = BasicStroke.CAP_BUTT;
                break;
            default:
                startCap = BasicStroke.CAP_ROUND;
            }
            switch (pen & 0xF000) {
            case 0x1000:
                lineJoin = BasicStroke.JOIN_BEVEL;
                break;
            case 0x2000:
                lineJoin = BasicStroke.JOIN_MITER;
                break;
            default:
                lineJoin = BasicStroke.JOIN_ROUND;
            }
            // A zero width with cap and join bits applied still draws one unit wide.
            if (width == 0) {
                width = 1;
            }
        }
        Stroke s = new BasicStroke(width, startCap, lineJoin, miter, dashes, 0f);
        return s;
    }
    Stroke stroke;
    Paint paint;
    RenderOperation postOp = null;
    boolean fixedWidth = false;
    
    public PenStyle(Stroke s, Color color) {
        if (s instanceof EmptyStroke) {
            paint = transparent;
        }
        else if (s instanceof BasicStroke && ((BasicStroke)s).getLineWidth() > 1f) {
            // A BasicStroke wider than 1 is marked fixed, so apply keeps its width and dashes
            // unscaled.
            this.fixedWidth = true;
        }
        this.stroke = s;
        this.paint = color;
    }
    
    public void apply(GraphicsRenderer r) {
        Graphics2D g = r.getGraphics();
        // Strokes that are not BasicStroke, such as EmptyStroke, are set unchanged with no
        // scaling.
        if (!(stroke instanceof BasicStroke)) {
            g.setStroke(stroke);
        }
        else {
            BasicStroke s = (BasicStroke)stroke;
            float[] dashes = s.getDashArray();
            float width = s.getLineWidth();
            if (!fixedWidth) {
                if (dashes != null) {
                    // det is the average linear scale of the graphics transform: a transform
                    // scaling by 4 gives det 4, width 0.25 and an 18-unit dash of 4.5. The clamp
                    // keeps a collapsed transform from dividing by zero.
                    float det = (float)Math.sqrt(Math.abs(g.getTransform().getDeterminant()));
                    if (det < 1e-4f) {
                        det = 1e-4f;
                    }
                    // dashed pens are drawn one device pixel wide
                    width = 1f / det;
                    for (int i = 0; i < dashes.length; ++i) {
                        dashes[i] *= width;
                    }
                }
                // The state transform's scale is then applied to the width: a scale of 2 doubles
                // it.
                if (r.state.transform != null) {
                    width *= (float)Math.sqrt(Math.abs(r.state.transform.getDeterminant()));
                }
            }
            // Cap, join and dash phase come from the original stroke; the miter limit comes from
            // the renderer state.
            g.setStroke(
                    new BasicStroke(width, s.getEndCap(), s.getLineJoin(),
                    r.state.miterLimit, dashes, s.getDashPhase()));
        }
        // An attached postOp replaces the pen's own paint entirely.
        if (postOp != null) {
            postOp.apply(r);
        }
        else if (paint != null) {
            if (paint instanceof Color) {
                // Colours pass through the renderer's adjustColor; other paints are set unchanged.
                g.setPaint(r.adjustColor((Color)paint));
            }
            else {
                g.setPaint(paint);
            }
            
        }
    }

    public boolean isFixedWidth() {
        return fixedWidth;
    }
}
