package com.belvovio.redaction.internal.codesets;

/**
 * Base for objects that keep a reference to their parent.
 */
public abstract class ParentedObject<TParent> implements CellArea
{
    final TParent parent;

    ParentedObject(TParent parent) {
        this.parent = parent;
    }

    /**
     * Gets the parent of this object.
     */
    @Override
    public CellArea getParent() {
        // Throws ClassCastException when the parent type does not implement CellArea.
        return (CellArea) parent;
    }
}
