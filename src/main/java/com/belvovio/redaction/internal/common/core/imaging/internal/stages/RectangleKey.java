/*
 * An ImageContainer holding its own copy of a rectangle, which reports that rectangle's size and
 * region. Equality and hashing combine the region with a source handle only while the handle is
 * set; otherwise they fall back to object identity.
 */
package com.belvovio.redaction.internal.common.core.imaging.internal.stages;

import com.belvovio.redaction.internal.imaging.ImageContainer;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.LazyValue;
import com.belvovio.redaction.internal.common.core.imaging.internal.helpers.ObjectEquality;

public class RectangleKey implements ImageContainer {
    /**
     * While this is null, equals and hashCode behave like Object's identity versions.
     */
    private LazyValue<ImageContainer> sourceHandle;
    private final Rectangle2 region = new Rectangle2();

    /**
     * The rectangle is copied, so later changes to the caller's rectangle leave the key unchanged.
     */
    public RectangleKey(Rectangle2 value) {
        value.copyTo(this.region);
    }

    @Override
    public int getWidth() {
        return region.getWidth();
    }

    @Override
    public int getHeight() {
        return region.getHeight();
    }

    @Override
    public Rectangle2 getRegion() {
        // Returns the internal rectangle itself, so changing it also changes the key.
        return region;
    }

    @Override
    public int hashCode() {
        if (sourceHandle != null) {
            return this.region.hashCode() ^ this.sourceHandle.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof RectangleKey)) {
            return false;
        }

        RectangleKey that = (RectangleKey) obj;

        // Two keys are equal only if both the handles and the regions match.
        if (sourceHandle != null) {
            return ObjectEquality.equal(this.sourceHandle, that.sourceHandle) && this.region.equals(that.region);
        }

        return super.equals(obj);
    }
}
