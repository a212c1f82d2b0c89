/*
 * Sends forward drawing straight to the path while the inherited code still buffers back-side and
 * prepend items; closeOutline replays the pending back items and closes the subpath.
 */
package com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder;

import com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.GraphicsPath;

public class DirectStrokeBuilder extends AbstractStrokeBuilder {
    public DirectStrokeBuilder(final float halfWidth, final GraphicsPath path, final int sc, final int ec, final int lj) {
        super(halfWidth, path, sc, ec, lj);
    }
    
    @Override
    public void moveTo(final float x, final float y) {
        this.path.moveTo(x, y);
    }
    
    @Override
    public void lineTo(final float x, final float y) {
        this.path.lineTo(x, y);
    }
    
    @Override
    public void quadTo(final float p1x, final float p1y, final float p2x, final float p2y, final float p3x, final float p3y) {
        this.path.quadTo(p2x, p2y, p3x, p3y);
    }
    
    @Override
    public void curveTo(final float p1x, final float p1y, final float p2x, final float p2y, final float p3x, final float p3y, final float p4x, final float p4y) {
        this.path.curveTo(p2x, p2y, p3x, p3y, p4x, p4y);
    }
    
    @Override
    public void closeOutline() {
        if (!this.segments.isEmpty()) {
            // Replays the back list in reverse to join the opposite side to the forward side
            // already drawn; the segments are then dropped and no new one is added.
            this.drawBack(this.currentSegment());
            this.segments.clear();
        }
        this.path.close();
    }
    
    @Override
    protected void drawFront(final StrokeSegment seg) {
    }
}
