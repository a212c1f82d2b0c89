/*
 * An abstract ShapeBase that owns a private list of child shapes. Subclasses add children with
 * addChild and count them with childCount, while callers read them through getChildren as an
 * array.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

abstract class ShapeGroup extends ShapeBase {
    private final com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<ShapeBase> children = new com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<ShapeBase>();

    protected ShapeGroup() {
    }

    public ShapeBase[] getChildren() {
        // Passing an empty array lets toArray size the result to the current number of children.
        return children.toArray(new ShapeBase[0]);
    }

    protected int childCount() {
        return this.children.size();
    }

    protected void addChild(ShapeBase shape) {
        this.children.addItem(shape);
    }
}
