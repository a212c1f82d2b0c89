/*
 * Holds a shape's fill and line colours, text body, style, locked flag, zIndex, group and frame.
 * Each reference setter returns early when handed the object it already holds; otherwise it stores
 * the result of cloneShape() or copy(). fillColor, lineColor and textBody reject null, while
 * group, frame and style accept null to clear the value. copy builds the duplicate through these
 * same setters.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.drawing.shapes.Copyable;
import com.belvovio.redaction.internal.core.drawing.shapes.exceptions.ArgumentNullException;

public final class ShapeFormat implements Copyable {

    private CloneableShape fillColor = new SolidFillColor(ColorValue.fromRgb(79, 129, 189));
    private CloneableShape lineColor = new SolidFillColor(ColorValue.fromRgb(56, 93, 138));
    private ShapeGeometry2 textBody = new ShapeGeometry2();
    private ShapeStyleSet style;
    private boolean locked;
    private int zIndex;
    private ShadowFormat group;
    private ShapeFrame frame;

    public void setFillColor(CloneableShape fillColor) {
        // The identity check runs before the null check, but null still reaches the throw because
        // fillColor is never null: the initialiser, the constructor and this setter all prevent
        // it.
        if (this.fillColor == fillColor) {
            return;
        }
        if (null == fillColor) {
            throw new ArgumentNullException("value");
        } 
        this.fillColor = fillColor.cloneShape();
    }

    public void setLineColor(CloneableShape lineColor) {
        if (this.lineColor == lineColor) {
            return;
        }
        if (null == lineColor) {
            throw new ArgumentNullException("value");
        }
        
        this.lineColor = lineColor.cloneShape();
    }

    public void setTextBody(ShapeGeometry2 textBody) {
        if (this.textBody == textBody) {
            return;
        }
        if (null == textBody) {
            throw new ArgumentNullException("value");
        }
        
        this.textBody = textBody.copy();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setGroup(ShadowFormat group) {
        if (this.group == group) {
            return;
        }
        if (null != group) {
            this.group = group.copy();
        } else {
            this.group = null ;
        }
    }

    public void setFrame(ShapeFrame frame) {
        if (this.frame == frame) return;
        this.frame = null != frame ? frame.copy() : null;
    }

    public void setStyle(ShapeStyleSet style) {
        if (style == this.style) return;
        this.style = null != style ? style.copy() : null;
    }

    /**
     * Field initialisers run before this body, so the RGB colours assigned to fillColor and
     * lineColor above are replaced here by default-constructed SolidFillColor instances.
     */
    public ShapeFormat() {
        this.fillColor = new SolidFillColor();
        this.lineColor = new SolidFillColor();
    }

    public ShapeFormat copy() {

        // The fresh instance's colours and text body are new objects, so they never match the
        // source's and each setter replaces them. A null style, frame or group in the source
        // matches the fresh null and stays unset.
        ShapeFormat copy = new ShapeFormat();
        copy.setFillColor(fillColor);
        copy.setLineColor(lineColor);
        copy.setTextBody(textBody);
        copy.setStyle(style);
        copy.setLocked(locked);
        copy.setZIndex(zIndex);
        copy.setFrame(this.frame);
        copy.setGroup(this.group);

        return copy;
    }

    @Override
    public Object deepCopy() {
        return copy();
    }

}
