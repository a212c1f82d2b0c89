/*
 * Pairs a weight with a point set in two public fields, with no behaviour.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

class GlyphOffset {

    public double weight;

    public PointSet pointSet;
}
