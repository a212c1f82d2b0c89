/*
 * Base class that holds a layout item's bounds, clip region and height, plus visible and fixed
 * flags. getBounds returns bounds.copy() and setClip stores value.copy(), so neither field is
 * handed out or taken in directly. A new item starts at height 0 with both flags false.
 */
package com.belvovio.redaction.internal.codesets;

abstract class LayoutItem {

    private BoundsRect bounds = new BoundsRect();
    public final BoundsRect getBounds() {
        return bounds.copy();
    }

    private ClipRegion clip = new ClipRegion();

    protected final void setClip(ClipRegion value) {
        clip = value.copy();
    }

    private float height = 0;

    public final float getHeight() {
        return height;
    }

    public final void setHeight(float value) {
        height = value;
    }

    private boolean visible;

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    private boolean fixed;

    public final boolean isFixed() {
        return fixed;
    }

    public final void setFixed(boolean value) {
        fixed = value;
    }
}
