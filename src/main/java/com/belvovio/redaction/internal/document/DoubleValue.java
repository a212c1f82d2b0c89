/*
 * Mutable holder for a single double whose copy method returns a field-by-field clone made through
 * Object.clone.
 */
package com.belvovio.redaction.internal.document;

final class DoubleValue
implements Cloneable {
    private double value;

    final DoubleValue copy() {
        return (DoubleValue)this.memberwiseClone();
    }

    final double getValue() {
        return this.value;
    }

    final void setValue(double value) {
        this.value = value;
    }

    private Object memberwiseClone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
