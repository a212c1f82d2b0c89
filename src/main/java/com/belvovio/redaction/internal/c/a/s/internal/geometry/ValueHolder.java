/*
 * Holds one GeometryFillHolder, storing the result of its copy2 rather than the argument itself. A
 * null target is rejected, and passing the held instance again changes nothing. copy builds a new
 * holder from the current one, which calls copy2 once more.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentNullException;

public final class ValueHolder extends CopyableShape {
    private GeometryFillHolder holder;

    public final void setTarget(GeometryFillHolder value) {
        if (null == value) {
            throw new ArgumentNullException("value");
        } else if (value != this.holder) {
            this.holder = value.copy2();
        }
    }

    public ValueHolder(GeometryFillHolder target) {
        this.setTarget(target);
    }

    @Override
    public CopyableShape copy() {
        return new ValueHolder(this.holder);
    }

    @Override
    public Object cloneObject() {
        return this.copy();
    }
}
