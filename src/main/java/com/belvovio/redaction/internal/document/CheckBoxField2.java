/*
 * Holds a check box field's checked flag plus two state objects for its checked and unchecked
 * appearance, and deep-clones by copying both state objects so a clone never shares them with its
 * source.
 */
package com.belvovio.redaction.internal.document;

final class CheckBoxField2 extends FieldData implements Cloneable {
    private boolean checked;
    private CheckBoxState checkedState = CheckBoxState.DEFAULT_CHECKED;
    private CheckBoxState uncheckedState = CheckBoxState.DEFAULT_UNCHECKED;

    @Override
    final int getType() {
        return 13;
    }

    @Override
    final FieldData deepClone() {
        // The shallow copy already carries the checked flag; the two state references still point
        // at this instance's objects until the next two lines replace them.
        CheckBoxField2 field = (CheckBoxField2) this.memberwiseClone();
        field.checkedState = this.checkedState.copy();
        field.uncheckedState = this.uncheckedState.copy();
        return field;
    }

    final boolean getChecked() {
        return this.checked;
    }

    final void setChecked(boolean value) {
        this.checked = value;
    }

    final CheckBoxState getCheckedState() {
        return this.checkedState;
    }

    /**
     * deepClone calls copy() on this value, so it must be non-null by the time the field is
     * cloned; the same holds for the unchecked state.
     */
    final void setCheckedState(CheckBoxState value) {
        this.checkedState = value;
    }

    final CheckBoxState getUncheckedState() {
        return this.uncheckedState;
    }

    final void setUncheckedState(CheckBoxState value) {
        this.uncheckedState = value;
    }

    @Override
    protected final Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            // This class implements Cloneable, so super.clone() does not throw here; the checked
            // exception is wrapped only to satisfy the compiler.
            throw new IllegalStateException(ex);
        }
    }
}
