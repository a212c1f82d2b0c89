/*
 * A base for shape elements that register themselves when they are constructed: with the parent
 * when one is given, otherwise with the owner list. Registration runs in this constructor, before
 * any subclass constructor body, so the receiver gets the object before subclass fields are set.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public abstract class ChildElement {
    private final ShapeList owner;
    private final UnsupportedCall parent;
    private ShapeFormat events = new ShapeFormat();

    /**
     * owner must be non-null whenever parent is null. events is already initialised by the time
     * delegate or addShape receives this.
     */
    protected ChildElement(ShapeList owner, UnsupportedCall parent) {
        this.owner = owner;
        this.parent = parent;

        // Register with the parent when present, otherwise with the owner.
        if (null != this.parent) {
            this.parent.delegate(this);
        } else {
            this.owner.addShape(this);
        }
    }
}
