/*
 * A glyph with a name, a character code, six float metrics and flags. clone builds a fresh glyph
 * and fills it through copyMetricsTo, which subclasses can reuse. Equality compares the code, the
 * name and the six metrics but not the flags, and the constant hash stays consistent with that.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

public class PsGlyph extends PsObject2 implements Serializable {
    float width;
    float height;
    float ascent;
    float descent;
    float leftBearing;
    float rightBearing;
    protected String glyphName;
    protected char charCode;
    private int flags;

    public PsGlyph(String glyphName, char charCode) {
        super("glyph", true);
        this.glyphName = glyphName;
        this.charCode = charCode;
    }

    /**
     * Lets subclasses choose their own object name instead of "glyph".
     */
    protected PsGlyph(String glyphName, char charCode, String name) {
        super(name, true);
        this.glyphName = glyphName;
        this.charCode = charCode;
    }

    public float getWidth() {
        return this.width;
    }

    public char getCharCode() {
        return this.charCode;
    }

    /**
     * Returns the same field as getCharCode.
     */
    public char getCharValue() {
        return this.charCode;
    }

    @Override
    public int hashCode() {
        // Every glyph hashes to 0, which stays consistent with equals even as metrics change, but
        // puts all glyphs in one hash bucket.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PsGlyph)) {
            return false;
        }
        PsGlyph that = (PsGlyph)obj;
        if (this == that) {
            return true;
        }
        // Metrics are compared with ==, so a NaN metric makes a glyph unequal to any other glyph,
        // and glyphName must be non-null here.
        if (this.charCode == that.charCode && this.glyphName.equals(that.glyphName) && this.width == that.width && this.height == that.height && this.ascent == that.ascent && this.descent == that.descent && this.leftBearing == that.leftBearing && this.rightBearing == that.rightBearing) {
            return true;
        }
        return false;
    }

    @Override
    public Object clone() {
        // Uses the public constructor, so the copy is a plain PsGlyph named "glyph" even when this
        // is a renamed subclass.
        PsGlyph cl = new PsGlyph(this.glyphName, this.charCode);
        this.copyMetricsTo(cl);
        return cl;
    }

    /**
     * Copies the flags too, although equals ignores them.
     */
    protected void copyMetricsTo(PsGlyph cl) {
        cl.width = this.width;
        cl.height = this.height;
        cl.ascent = this.ascent;
        cl.descent = this.descent;
        cl.leftBearing = this.leftBearing;
        cl.rightBearing = this.rightBearing;
        cl.flags = this.flags;
    }

    @Override
    public String toDebugString() {
        return this.toString();
    }

    @Override
    public String toString() {
        // Prints the object name, not the glyph name.
        return "--" + this.name + "--";
    }
}
