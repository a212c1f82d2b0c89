package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary;

/// <summary>
/// Container class for used font metrics data
/// </summary>
public class FontMetrics2 {
    /// <summary>
    /// Font box x min value
    /// </summary>
    private int minX;

    /// <summary>
    /// Gets and sets font box x min value
    /// </summary>
    public final int getMinX() {
        return minX;
    }

    /**
     * The setters do no checks, so a box with min above max is kept as given.
     */
    public final void setMinX(int value) {
        minX = value;
    }

    /// <summary>
    /// Font box y min value
    /// </summary>
    private int minY;

    /// <summary>
    /// Gets and sets font box y min value
    /// </summary>
    public final int getMinY() {
        return minY;
    }

    public final void setMinY(int value) {
        minY = value;
    }

    /// <summary>
    /// Font box x max value
    /// </summary>
    private int maxX;

    /// <summary>
    /// Gets and sets font box x max value
    /// </summary>
    public final int getMaxX() {
        return maxX;
    }

    public final void setMaxX(int value) {
        maxX = value;
    }

    /// <summary>
    /// Font box y max value
    /// </summary>
    private int maxY;

    /// <summary>
    /// Gets and sets font box y max value
    /// </summary>
    public final int getMaxY() {
        return maxY;
    }

    public final void setMaxY(int value) {
        maxY = value;
    }

    /// <summary>
    /// Glyph widths by unicode
    /// </summary>
    private Dictionary<Long, Integer> glyphWidths;

    /// <summary>
    /// Get and sets glyph widths by unicode
    /// </summary>
    public final Dictionary<Long, Integer> getGlyphWidths() {
        return glyphWidths;
    }

    /**
     * The setters keep the caller's dictionary object rather than a copy, so the caller's later
     * changes show here; a null dictionary counts towards isEmpty.
     */
    public final void setGlyphWidths(Dictionary<Long, Integer> value) {
        glyphWidths = value;
    }

    /// <summary>
    /// Glyph heights by unicode
    /// </summary>
    private Dictionary<Long, Integer> glyphHeights;

    /// <summary>
    /// Get and sets glyph heights by unicode
    /// </summary>
    public final Dictionary<Long, Integer> getGlyphHeights() {
        return glyphHeights;
    }

    public final void setGlyphHeights(Dictionary<Long, Integer> value) {
        glyphHeights = value;
    }

    /// <summary>
    /// Glyph offsets by unicode
    /// </summary>
    private Dictionary<Long, Integer> glyphOffsets;

    /// <summary>
    /// Get and set glyph offsets by unicode
    /// </summary>
    public final Dictionary<Long, Integer> getGlyphOffsets() {
        return glyphOffsets;
    }

    public final void setGlyphOffsets(Dictionary<Long, Integer> value) {
        glyphOffsets = value;
    }

    /// <summary>
    /// Glyph flags by unicode
    /// </summary>
    private Dictionary<Long, Integer> glyphFlags;

    /// <summary>
    /// Get and set glyph flags by unicode
    /// </summary>
    public final Dictionary<Long, Integer> getGlyphFlags() {
        return glyphFlags;
    }

    public final void setGlyphFlags(Dictionary<Long, Integer> value) {
        glyphFlags = value;
    }

    /**
     * The metrics are empty only when all four bounds are zero and no glyph dictionary is set; an
     * empty but non-null dictionary makes them non-empty.
     */
    public final boolean isEmpty() {
        return this.getMinX() == 0 &&
                this.getMinY() == 0 &&
                this.getMaxX() == 0 &&
                this.getMaxY() == 0 &&
                this.getGlyphWidths() == null &&
                this.getGlyphHeights() == null &&
                this.getGlyphOffsets() == null &&
                this.getGlyphFlags() == null;
    }
}
