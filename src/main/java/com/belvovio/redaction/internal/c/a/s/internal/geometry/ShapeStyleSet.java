/*
 * Groups a fill, a line and an optional shadow, storing copy() results rather than the objects
 * passed in. Fill and line must be non-null and start as fresh defaults; shadow starts null and
 * can be set back to null. The private copying constructor goes through the same setters.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.drawing.shapes.Copyable;
import com.belvovio.redaction.internal.core.drawing.shapes.exceptions.ArgumentNullException;

/**
 * Стиль набора для формы.
 */
public final class ShapeStyleSet implements Copyable {

    private PresetOptions fill = new PresetOptions();
    private LineFormat line = new LineFormat();
    private ShadowOptions shadow;

    /**
     * Задает заливку.
     */
    public void setFill(PresetOptions fill) {
        // Null is rejected before the identity test, so passing null always throws.
        if (null == fill) {
            throw new ArgumentNullException("value");
        }
        if (this.fill == fill) {
            return;
        }
        
        this.fill = fill.copy();
    }

    /**
     * Задает линию.
     */
    public void setLine(LineFormat line) {
        if (null == line) {
            throw new ArgumentNullException("value");
        }
        if (this.line == line) {
            return;
        }
        
        this.line = line.copy();
    }

    /**
     * Задает тень.
     */
    public void setShadow(ShadowOptions shadow) {
        if (this.shadow == shadow) {
            return;
        }
        
        this.shadow = null != shadow ? shadow.copy() : null;
    }

    public ShapeStyleSet() {
    }

    public ShapeStyleSet copy() {
        return new ShapeStyleSet(this);
    }

    private ShapeStyleSet(ShapeStyleSet src) {
        // Fields are initialised before this body runs, so fill and line here are new defaults
        // that these setters replace. A null src.shadow matches the null field and is skipped.
        setFill(src.fill);
        setLine(src.line);
        setShadow(src.shadow);
    }

    @Override
    public Object deepCopy() {
        return copy();
    }
}
