/*
 * An entry of a content-control list that pairs a required value with a display text, which may be
 * null. The one-argument constructor uses the value as the display text too. Copies are
 * field-by-field clones, and since both fields are immutable strings, changing a copy's display
 * text leaves the original untouched.
 */
package com.belvovio.redaction.internal.document;

import java.util.Objects;

public class SdtListItem implements Cloneable {
    private String value;
    private String displayText;

    public SdtListItem(String displayText, String value) {
        this.displayText = displayText;
        // Only the value is null-checked; displayText may be null.
        Objects.requireNonNull(value, "value");
        this.value = value;
    }

    public SdtListItem(String value) {
        this(value, value);
    }

    /**
     * Leaves both fields null and skips the value check.
     */
    SdtListItem() {
    }

    final SdtListItem copy() {
        return (SdtListItem)this.memberwiseClone();
    }

    public String getDisplayText() {
        return this.displayText;
    }

    final void setDisplayText(String value) {
        this.displayText = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Cannot actually fail because the class implements Cloneable, so the checked exception is
     * only wrapped to satisfy the compiler.
     */
    protected Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
