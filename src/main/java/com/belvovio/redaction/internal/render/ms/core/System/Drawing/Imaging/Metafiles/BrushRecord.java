/*
 * Holds brush parameters as a BrushInfo, which does the sizing, serialization and brush creation.
 * play installs that brush on the renderer before the inherited playback runs. fromBrush maps
 * library brushes: a HatchBrush becomes style 2 with its foreground colour, and its background is
 * kept as altColor; a SolidBrush becomes style 0 with its colour; any other brush stays style 0
 * black.
 */
package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import com.belvovio.redaction.internal.render.lib.ms.System.Drawing.Brush;
import com.belvovio.redaction.internal.render.lib.ms.System.Drawing.Color2;
import com.belvovio.redaction.internal.render.lib.ms.System.Drawing.Drawing2D.HatchBrush;
import com.belvovio.redaction.internal.render.lib.ms.System.Drawing.SolidBrush;
import java.awt.Color;

/**
 * Gdi CreateBrush record.
 */
public final class BrushRecord extends MetafileRecord {

    BrushInfo info;
    private Color altColor = null; // alternative colour

    BrushRecord() { }


    public BrushRecord(BrushInfo info) {
        this.info = info;
    }

    public BrushRecord(int style, Color color, int hatch) {
        // BrushInfo takes its arguments as hatch, colour, style, the reverse of this constructor's
        // order.
        this.info = new BrushInfo(hatch, color, style);
    }

    public static BrushRecord fromBrush(Brush brush) {
        int style = 0;
        Color color = Color.BLACK;
        int   hatch = 0;
        if (brush instanceof HatchBrush) {
            style = 2;
            HatchBrush hb = (HatchBrush)brush;

            // A hatch style above 6 falls back to hatch 0, while the style stays 2.
            if (hb.getHatchStyle() <= 6) {
                hatch = hb.getHatchStyle();
            }
            color = Color2.toAwtColor(hb.getForegroundColor());
        }
        else if (brush instanceof SolidBrush) {
            color = Color2.toAwtColor(((SolidBrush)brush).getBrushData());
        }
        BrushRecord rec = new BrushRecord(style, color, hatch);
        // altColor is set after construction because no constructor takes it; for any brush that
        // is not a HatchBrush it stays null.
        if (brush instanceof HatchBrush) {
            rec.altColor = Color2.toAwtColor(((HatchBrush)brush).getBackgroundColor());
        }
        return rec;
    }

    /**
     * Builds a pen record from the brush colour alone; style and hatch are not carried over.
     */
    public CreatePenRecord createOp() {
        return new CreatePenRecord(info.color);
    }

    @Override
    public int getId() { return 764; }

    @Override
    public int getParamSize() {
        return info.getSize();
    }

    @Override
    public int writeTo(byte[] buf, int ofs) {
        return info.writeTo(buf, ofs);
    }

    @Override
    public void play(GraphicsRenderer r, MetafileImage root, int ownerIndex)
    throws MetafileException {
        r.setBrush(info.createBrush());
        super.play(r, root, ownerIndex);
    }

    public Color getAltColor() {
        return altColor;
    }
}
