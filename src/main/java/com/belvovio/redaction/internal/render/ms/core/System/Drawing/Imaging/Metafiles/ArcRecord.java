package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

/**
 * Concrete record class for rendering an ARC metafile
 */
public final class ArcRecord extends ArcBaseRecord {
    
    /**
     * Constructs an ArcRecord with the given bounding rectangle, and the
     * starting and ending X,Y coordinates.
     */
    public ArcRecord(Rectangle bounds, Point start, Point end) {
        super(bounds, start, end);
    }

    public ArcRecord() {
        super();
    }
    
    /**
     * Returns the metafile ID for the ARC function.
     */
    @Override
    public int getId() { return 2071; }

    @Override
    public void play(GraphicsRenderer r, MetafileImage root, int ownerIndex)
    throws MetafileException {
        // Arc direction comes from the current state. OPEN draws only the curve, with no chord or
        // pie lines.
        Arc2D.Float arc = createArc(r.state.arcDirection, Arc2D.OPEN);
        r.drawShape(arc);
        super.play(r, root, ownerIndex);
    }
};
