/*
 * Chains the path iterators of the shapes in a CompoundShape into one PathIterator, creating each
 * with the same transform. The constructor opens the first shape's iterator. next advances it and,
 * once it is done, moves index on and opens the next shape's iterator, so segments come out in
 * array order under the non-zero winding rule.
 */
package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * Iterates over the paths of all shapes of a compound shape in turn.
 */
final class CompositePathIterator implements PathIterator {

    private CompoundShape compound;
    private AffineTransform transform;
    private int index;
    private PathIterator current;
    
    CompositePathIterator(CompoundShape compound,
            AffineTransform transform) {
        this.compound = compound;
        this.transform = transform;
        // index is still 0 here; an empty shape array leaves current null, and isDone then reports
        // true at once.
        if (index < this.compound.shapes.length) {
            current = this.compound.shapes[index].getPathIterator(this.transform);
        }
    }
    
    @Override
    public int getWindingRule() {
        return PathIterator.WIND_NON_ZERO;
    }

    @Override
    public boolean isDone() {
        if (index >= compound.shapes.length) {
            return true;
        }
        if (!current.isDone()) {
            return false;
        }
        // A finished iterator on the last shape ends the walk; before the last shape, next opens
        // the following one.
        if (index + 1 >= compound.shapes.length) {
            return true;
        }
        return false;
    }

    @Override
    public void next() {
        if (index >= compound.shapes.length) {
            return;
        }
        current.next();
        if (current.isDone()) {
            index++;
            if (index < compound.shapes.length) {
                current = compound.shapes[index].getPathIterator(transform);
            }
        }
    }
    
    @Override
    public int currentSegment(float[] coords) {
        return current.currentSegment(coords);
    }
    
    @Override
    public int currentSegment(double[] coords) {
        return current.currentSegment(coords);
    }
}
