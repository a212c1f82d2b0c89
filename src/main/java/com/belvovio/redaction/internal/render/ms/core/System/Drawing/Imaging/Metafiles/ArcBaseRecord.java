/*
 * Extends the rectangle record with start and end points, and turns them into a Java2D arc.
 * writeTo puts the end point and then the start point, each as y then x shorts, before handing the
 * advanced offset to the superclass; getParamSize adds those 8 bytes. createArc converts each
 * point to an angle around the centre of the inherited rectangle and signs the sweep by the
 * requested direction.
 */
package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

/**
 * Base record for a metafile record with two point objects.
 */
abstract class ArcBaseRecord extends RectangleBaseRecord {
    Point startPoint;
    Point endPoint;
    
    protected ArcBaseRecord() { 
        super();
    }
    
    protected ArcBaseRecord(Rectangle bounds, Point start, Point end) {
        super(bounds);
        this.startPoint = start;
        this.endPoint = end;
    }

    @Override
    public int getParamSize() {
        return super.getParamSize() + 8;
    }
    
    @Override
    public int writeTo(byte[] buf, int ofs) {
        RecordWriter.writePointYX(buf, ofs, endPoint);
        ofs += 4;
        
        RecordWriter.writePointYX(buf, ofs, startPoint);
        ofs += 4;

        return super.writeTo(buf, ofs);
     }
    
    protected final Arc2D.Float createArc(int direction, int type) {
        float startAngle = angleOf(startPoint);
        float endAngle = angleOf(endPoint);
        // roll over the end angle according to the arc direction (2 = clockwise)
        if (direction == 2) {
            if (endAngle > startAngle) {
                endAngle -= 360;
            }
        }
        else if (endAngle < startAngle) {
            endAngle += 360;
        }
        float arcAngle = endAngle - startAngle;
        // Matching angles draw a full ellipse, so the sweep becomes 360 instead of zero.
        if (Math.abs(arcAngle) < 1e-5) {
            arcAngle = 360;
        }
        Arc2D.Float arc = new Arc2D.Float(rectangle, startAngle, arcAngle, type);
        return arc;
    }
    
    private final float angleOf(Point origPoint) {
        double centerX = rectangle.getCenterX(), centerY = rectangle.getCenterY();         
        double x = origPoint.x - centerX;  
        double y = origPoint.y - centerY;          
        double len = Math.sqrt(x*x + y*y);
        // Negating atan2 turns screen y-down into Arc2D's counter-clockwise degrees: a point
        // straight above the centre (x 0, y -1) gives atan2 of -π/2 and an angle of 90.
        float angle = (float)(-180f *Math.atan2(y/len, x/len)/Math.PI);
        if (angle < 0f) {
            angle += 360f;
        }
        return angle;
    }
}
