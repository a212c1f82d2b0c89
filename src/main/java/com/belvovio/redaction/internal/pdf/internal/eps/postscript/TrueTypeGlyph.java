package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * <p>
 * TrueTypeGlyph class.
 * </p>
 */
public class TrueTypeGlyph extends PsGlyph implements com.belvovio.redaction.internal.c.a.pd.internal.glyphs.Glyph, Serializable {

    /**
     * This field is transient, so after deserialization only the metric fields copied from it
     * remain.
     */
    private transient GlyphVector glyphVector;

    private int glyphIndex;

    /**
     * <p>
     * Constructor for TrueTypeGlyph.
     * </p>
     *
     * @param glyphVector a {@link java.awt.font.GlyphVector} object.
     * @param name a {@link java.lang.String} object.
     * @param code a char.
     */
    public TrueTypeGlyph(GlyphVector glyphVector, String name, char code) {
        super(name, code, "ttfglyph");

        loadMetrics(glyphVector);
    }

    /**
     * <p>
     * Getter for the field <code>glyphIndex</code>.
     * </p>
     *
     * @return a int.
     */
    public int getGlyphIndex() {
        return glyphIndex;
    }

    private void loadMetrics(GlyphVector glyphVector) {
        this.glyphVector = glyphVector;
        // Metrics come from the first glyph of the vector only. A vector with no glyphs makes
        // getGlyphMetrics(0) throw.
        GlyphMetrics metrics = glyphVector.getGlyphMetrics(0);
        width = metrics.getAdvance();
        Rectangle2D bounds = metrics.getBounds2D();
        ascent = (float) bounds.getMinY();
        descent = (float) bounds.getMaxY();
        leftBearing = (float) bounds.getMinX();
        rightBearing = (float) bounds.getMaxX();
    }

    /**
     * <p>
     * applyGlyphVector.
     * </p>
     *
     * @param glyphVector a {@link java.awt.font.GlyphVector} object.
     */
    public void applyGlyphVector(GlyphVector glyphVector) {
        loadMetrics(glyphVector);
    }

    /**
     * <p>
     * hashCode.
     * </p>
     *
     * @return a int.
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // A constant hash stays consistent with whatever super.equals compares, but every glyph
        // falls into one hash bucket.
        return 0;
    }

    /**
     * <p>
     * equals.
     * </p>
     *
     * @param obj a {@link java.lang.Object} object.
     * @return a boolean.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * <p>
     * clone.
     * </p>
     *
     * @return a {@link java.lang.Object} object.
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        // The constructor reloads metrics from the vector, then copyMetricsTo overwrites them.
        // Metric changes made on this glyph therefore carry over to the clone.
        TrueTypeGlyph result = new TrueTypeGlyph(glyphVector, glyphName, charCode);
        result.glyphIndex = glyphIndex;
        super.copyMetricsTo(result);

        return result;
    }
}
