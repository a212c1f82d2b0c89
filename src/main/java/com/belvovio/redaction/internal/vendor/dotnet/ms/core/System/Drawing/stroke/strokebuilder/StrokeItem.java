/*
 * One buffered drawing command: a type code with its coordinates, able to report its end point and
 * replay itself onto a GraphicsPath. The factories build move, line, quad and curve items, the
 * copy constructor duplicates one, and setType lets a caller change the command for a while.
 */
package com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder;

import com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.GraphicsPath;
import com.belvovio.redaction.internal.vendor.dotnet.ms.System.Drawing.PointF;

import java.util.Arrays;

public class StrokeItem {
    // 2 = move, 4 = line, 6 = quad, 8 = cubic curve, 10 = close
    private int type;
    /**
     * Layout by type: move and line hold x, y; quad holds the control point then the end; curve
     * holds two control points then the end.
     */
    private float[] coords;
    
    public static StrokeItem ofMove(final float x, final float y) {
        return new StrokeItem(2, new float[] { x, y });
    }
    
    public static StrokeItem ofLine(final float x, final float y) {
        return new StrokeItem(4, new float[] { x, y });
    }
    
    public static StrokeItem ofQuad(final float p1x, final float p1y, final float p2x, final float p2y) {
        return new StrokeItem(6, new float[] { p1x, p1y, p2x, p2y });
    }
    
    public static StrokeItem ofCurve(final float p1x, final float p1y, final float p2x, final float p2y, final float p3x, final float p3y) {
        return new StrokeItem(8, new float[] { p1x, p1y, p2x, p2y, p3x, p3y });
    }
    
    public StrokeItem(final StrokeItem item) {
        // Copies the coordinate array so the new item shares no state with the old one.
        this(item.getType(), Arrays.copyOf(item.coords, item.coords.length));
    }
    
    private StrokeItem(final int type, final float[] coords) {
        // No factory here creates type 10, but the constructor accepts it.
        if (type != 2 && type != 4 && type != 6 && type != 8 && type != 10) {
            throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem");
        }
        this.type = type;
        this.coords = coords;
    }
    
    public int getType() {
        return this.type;
    }
    
    public void setType(final int type) {
        // Unlike the constructor, this makes no check, so a bad value shows up later as an
        // exception in getEndPoint and as nothing drawn in drawTo.
        this.type = type;
    }
    
    public PointF getEndPoint() {
        // Returns the last coordinate pair; close items have no end point and give null, which
        // findIntersection skips.
        switch (this.type) {
            case 2: {
                return new PointF(this.coords[0], this.coords[1]);
            }
            case 4: {
                return new PointF(this.coords[0], this.coords[1]);
            }
            case 6: {
                return new PointF(this.coords[2], this.coords[3]);
            }
            case 8: {
                return new PointF(this.coords[4], this.coords[5]);
            }
            case 10: {
                return null;
            }
            default: {
                throw new IllegalArgumentException("Illegal type " + this.type + " for StrokeItem ");
            }
        }
    }
    
    public void drawTo(final GraphicsPath path) {
        // Types outside this switch draw nothing.
        switch (this.type) {
            case 2: {
                path.moveTo(this.coords[0], this.coords[1]);
                break;
            }
            case 4: {
                path.lineTo(this.coords[0], this.coords[1]);
                break;
            }
            case 6: {
                path.quadTo(this.coords[0], this.coords[1], this.coords[2], this.coords[3]);
                break;
            }
            case 8: {
                path.curveTo(this.coords[0], this.coords[1], this.coords[2], this.coords[3], this.coords[4], this.coords[5]);
                break;
            }
            case 10: {
                path.close();
                break;
            }
        }
    }
}
