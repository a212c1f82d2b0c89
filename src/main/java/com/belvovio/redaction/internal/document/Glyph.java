package com.belvovio.redaction.internal.document;

/**
 * [For internal use]
 */
public class Glyph {
    public Glyph(int glyphIndex, short advance, short advanceOffset, short ascenderOffset) {

        this.glyphIndex = glyphIndex;
        this.advance = advance;
        this.advanceOffset = advanceOffset;
        this.ascenderOffset = ascenderOffset;
    }

    /// Typographic advance of the glyph.
    public short getAdvance() {
        return this.advance;
    }

    /// Additional advance; always zero.
    public short getAdditionalAdvance() {
        return 0;
    }

    /// Typographic advance offset.
    public short getAdvanceOffset() {
        return this.advanceOffset;
    }

    /// Typographic ascender offset.
    public short getAscenderOffset() {
        return this.ascenderOffset;
    }

    /// [For internal use]. Gets glyph index in font.
    public int getGlyphIndex() {
        return this.glyphIndex;
    }

    /// Gets the glyph width: the advance scaled by the font size and divided by the em size.
    public float getWidth(int em, float fontSize) {
        // The division is done in float, so an em of zero gives Infinity or NaN rather than an
        // exception. Example: advance 1000, em 2048, fontSize 12 gives 1000 * 12 / 2048 ≈ 5.86.
        return (float) this.getAdvance() * fontSize / (float) em;
    }

    public Glyph deepClone() {
        // All four stored values are copied. The additional advance is always zero, so there is
        // nothing more to carry.
        return new Glyph(this.getGlyphIndex(), this.getAdvance(), this.getAdvanceOffset(), this.getAscenderOffset());
    }

    private int glyphIndex;
    private short advance;
    private short advanceOffset;
    private short ascenderOffset;
}
