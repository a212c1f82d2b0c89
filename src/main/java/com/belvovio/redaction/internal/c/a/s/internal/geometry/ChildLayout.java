/*
 * Lays children out left to right in a row. Each added child is placed at a running x offset, and
 * the offset then grows by that child's guide-list width. After that, every child's second
 * position component is set to the tallest child's height. An optional attached child, set through
 * setChild, goes at the start of the row and pushes the others after it. The row's extent is the
 * final offset plus the right margin, by the tallest height. recalculateExtents casts each child
 * to ChildShape.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.internal.runtime.NumericHelper;

class ChildLayout extends ShapeGroup {
    private final double leftMargin;
    private final double rightMargin;
    private final double topMargin;
    /**
     * Tallest guide-list height and deepest second-item depth among the children, rebuilt from
     * zero by recalculateExtents on every addChild.
     */
    private double maxHeight;
    private double maxDepth;
    /**
     * Next x offset in the row; it starts at topMargin plus leftMargin.
     */
    private double childX;
    private ShapeStyleBuilder child;

    public final ShapeStyleBuilder getChild() {
        return this.child;
    }

    /**
     * When a child was already attached, the existing children are re-flowed from the row start
     * first, so clearing the child with null shifts them back to the start.
     */
    public final void setChild(ShapeStyleBuilder value) {
        this.layoutChildren();
        this.attachChild(value);
    }

    public ChildLayout(double left, double top, double right) {
        this.leftMargin = left;
        this.topMargin = top;
        this.rightMargin = right;
        this.maxHeight = 0.0;
        this.maxDepth = 0.0;
        this.childX = this.topMargin + this.leftMargin;
    }

    @Override
    public ShapeExtent getGuideList() {
        return new ShapeExtent(this.childX + this.rightMargin, this.maxHeight);
    }

    /**
     * With left 2, top 3 and right 1, a first child of width 10 goes to x 5, the offset moves to
     * 15, and getGuideList then reports width 16.
     */
    public final void addChild(ChildShape child) {
        child.positionChildren();
        this.addChild((ShapeBase) child);
        child.setPosition(new ShapeSize(this.childX, child.getPosition().getHeight()));
        this.childX += child.getGuideList().getWidth();
        this.recalculateExtents();
        this.positionChildren();
    }

    private void positionChildren() {
        double num = this.maxDepth * this.getDefaultSize();
        for (ShapeBase shape : this.getChildren()) {
            shape.setPosition(new ShapeSize(shape.getPosition().getWidth(), this.maxHeight));
        }

        if (null != this.child) {
            this.child.setPosition(new ShapeSize(this.child.getPosition().getWidth(), this.maxHeight));
        }

    }

    private void recalculateExtents() {
        this.maxHeight = 0.0;
        this.maxDepth = 0.0;
        ShapeBase[] shapes = this.getChildren();
        int n = shapes.length;
        for (int i = 0; i < n; ++i) {
            ChildShape childShape = (ChildShape)shapes[i];
            if (childShape.getGuideList().getHeight() > this.maxHeight) {
                this.maxHeight = childShape.getGuideList().getHeight();
            }
            if (!(childShape.getSecondItem().getDepth() > this.maxDepth)) continue;
            this.maxDepth = childShape.getSecondItem().getDepth();
        }
    }

    private void layoutChildren() {
        ShapeBase[] shapes = this.getChildren();
        if (null == this.child) {
            return;
        }
        this.childX = this.topMargin + this.leftMargin;
        for (ShapeBase shapeBase : shapes) {
            shapeBase.setPosition(new ShapeSize(this.childX, shapeBase.getPosition().getHeight()));
            ShapeExtent exts = shapeBase.getGuideList();
            this.childX += exts.getWidth();
        }
    }

    private void attachChild(ShapeStyleBuilder value) {
        ShapeBase[] shapes = this.getChildren();
        this.child = value;
        if (null == this.child) {
            return;
        }
        this.childX = this.topMargin + this.leftMargin;
        this.child.setPosition(new ShapeSize(this.childX, this.child.getPosition().getHeight()));
        // After a ShapeMarker the offset drops back to topMargin instead of moving past the
        // marker's width, so the following children start there.
        if (NumericHelper.isInstanceOf(this.child, ShapeMarker.class)) {
            this.childX = this.topMargin;
        } else {
            this.childX += this.child.getGuideList().getWidth();
        }
        for (ShapeBase shapeBase : shapes) {
            shapeBase.setPosition(new ShapeSize(this.childX, shapeBase.getPosition().getHeight()));
            this.childX += shapeBase.getGuideList().getWidth();
        }
        this.positionChildren();
    }
}
