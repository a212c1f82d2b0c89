/*
 * Stacks child layouts vertically and tracks the running height and the widest child, so getExtent
 * reports the size of the stack. createPathSegment derives a new child's spacing from the
 * context's arrows, camera handles and effects. addSegment then places that child below the
 * earlier ones.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

final class PathBuilder extends ShapeGroup {
    private final ShapeProperties2 context;
    private final ShapeProperties pathOwner;
    private double accumulatedHeight;
    private double maxWidth;

    public PathBuilder(ShapeProperties2 context, ShapeProperties pathOwner) {
        this.context = context;
        this.pathOwner = pathOwner;
        this.accumulatedHeight = 0.0D;
        this.maxWidth = 0.0D;
    }

    @Override
    public ShapeExtent getExtent() {
        return new ShapeExtent(this.maxWidth, this.accumulatedHeight);
    }

    public final ChildLayout createPathSegment() {
        int levelCount = this.context.getCamera() != null ? this.context.getCamera().getHandleCount() + 1 : 1;
        double startSpacing = 0.0D;
        // levelCount is one more than the camera's handle count. With two handles and no start
        // arrow, the indent is 347663 × 3 = 1042989, a product taken in int before it widens to
        // double.
        double indent = this.context.getStartArrow() != null ? this.context.getStartArrow().getWidth() : 347663 * levelCount;
        double endSpacing = this.context.getEndArrow() != null ? this.context.getEndArrow().getWidth() : 0.0D;
        // Only the first child gets a start spacing; later children keep 0.
        if (this.childCount() == 0) {
            startSpacing = this.context.getEffects() != null ? this.context.getEffects().getWidth() : -342900.0D;
        }

        return new ChildLayout(startSpacing, indent, endSpacing);
    }

    public final void addSegment(final ChildLayout segment) {
        // The position is set before the height grows, so each segment's top equals the sum of the
        // earlier heights. Heights 100 then 50 put the second segment at y 100 and make the total
        // 150.
        segment.setPosition(new ShapeSize(0.0D, this.accumulatedHeight));
        this.addChild(segment);
        this.accumulatedHeight += segment.getExtent().getHeight();
        this.updateMaxWidth();
    }

    private void updateMaxWidth() {
        this.maxWidth = 0.0D;
        for (ShapeBase child : this.getChildren()) {
            if (child.getExtent().getWidth() > this.maxWidth) {
                this.maxWidth = child.getExtent().getWidth();
            }
        }
    }
}
