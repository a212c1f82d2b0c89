/*
 * A single shared instance whose transform returns ShapeTransforms.apply of its input, whose
 * describe returns its runtime type's full name, and whose applyTo does nothing.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.core.engine.drawing.ms.System.ObjectHelper;

final class NoOpColorMapper implements Transformer, LayoutMarker, Describable {
    /**
     * The constructor is private, so this field holds the only instance.
     */
    static final NoOpColorMapper INSTANCE = new NoOpColorMapper();

    private NoOpColorMapper() {
    }

    @Override
    public final PathData transform(PathData input) {
        return ShapeTransforms.apply(input);
    }

    @Override
    public final String describe() {
        return ObjectHelper.getType(this).getFullName();
    }

    @Override
    public final void applyTo(Canvas canvas, RenderState settings) {
    }
}
