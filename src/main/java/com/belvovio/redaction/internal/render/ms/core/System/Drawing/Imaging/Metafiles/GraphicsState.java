/*
 * Holds the mutable drawing state used while a metafile plays back: the current path, the pen,
 * brush and clip operations, GDI mode integers, colours, transforms and clip shapes. clone makes a
 * shallow copy and then deep-copies the path, transform, page transform, clip bounds and viewport,
 * so changing those on the copy leaves the original alone. worldTransform, the operations and the
 * three shapes stay shared between the two.
 */
package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Windows GDI graphics state.
 */
final class GraphicsState implements Cloneable {
    GeneralPath path = null;
    
    PenStyle pen;
    RenderOperation brush;
    ClipOperation clip;
    
    int bkMode          = 1;
    int polyFillMode    = 1;
    int arcDirection    = 1;
    int textAlign       = 0;
    int charExtra       = 0;
    int rop2            = 13;
    int stretchMode     = 0;
    int mapMode         = 0;

    Color backColor = Color.WHITE;
    Color textColor = Color.BLACK;
    
    AffineTransform transform;
    AffineTransform worldTransform;
    AffineTransform pageTransform;
    
    Rectangle clipBounds;
    Rectangle viewport;
    
    boolean fillEnabled = true;
    
    Shape   clipShape;
    Shape pathShape;
    Shape regionShape;
    
    @Override
    public Object clone() {
        GraphicsState result = null;
        
        try {
            result = (GraphicsState)super.clone();
            result.cloneMutableFields();
        }
        catch (CloneNotSupportedException ex) {
        }
        return result;
    }
    
    public int getWindingRule() {
        // polyFillMode 2 selects non-zero winding; every other value, including the default 1,
        // selects even-odd.
        return polyFillMode == 2 ? GeneralPath.WIND_NON_ZERO :
            GeneralPath.WIND_EVEN_ODD;
    }
    
    /**
     * PenStyle.apply passes this miter limit to every BasicStroke it builds, in place of the
     * stroke's own limit.
     */
    float miterLimit = 10f;
    
    private void cloneMutableFields() {
        if (path != null) {
            path = (GeneralPath)path.clone();
        }
        if (transform != null) {
            transform = (AffineTransform)transform.clone();
        }
        if (pageTransform != null) {
            pageTransform = (AffineTransform)pageTransform.clone();
        }
        
        if (clipBounds != null) {
            clipBounds = (Rectangle)clipBounds.clone();
        }
        if (viewport != null) {
            viewport = (Rectangle)viewport.clone();
        }
    }
}
