/*
 * Holds the definition of a ShapeSource inside a ShapeTemplate. The setter stores
 * value.getDefinition() rather than the argument, and copyTemplate builds a new holder from that
 * stored definition.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.engine.common.exceptions.ArgumentNullException;

/**
 * Wraps a ShapeSource so it can be used as a template shape.
 */
public final class CopyableHolder extends ShapeTemplate {


    private ShapeSource value;

    public final ShapeSource getValue() {
        return this.value;
    }

    public final void setValue(ShapeSource value) {
        if (value == this.value)
            return;

        if (null == value) {
            throw new ArgumentNullException("value");
        }

        // Because the getDefinition() result is what gets kept, getValue may return a different
        // object from the one passed in.
        this.value = value.getDefinition();
    }

    public CopyableHolder(ShapeSource value) {
        this.setValue(value);
    }

    @Override
    public ShapeTemplate copyTemplate() {

        return new CopyableHolder(this.value);
    }

    @Override
    public Object cloneObject() {
        return this.copyTemplate();
    }
}
