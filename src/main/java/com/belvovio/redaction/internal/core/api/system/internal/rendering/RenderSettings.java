/*
 * Holds geometry, drawing tools and text data for a rendering pass as a mutable bean, each value
 * read and written through a final getter and setter pair. Nothing is validated or defaulted here,
 * so unset ints read as zero and unset objects as null.
 */
package com.belvovio.redaction.internal.core.api.system.internal.rendering;

import com.belvovio.redaction.internal.core.api.system.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.core.api.system.Collections.Generic.List;
import com.belvovio.redaction.internal.core.api.system.internal.brushes.Brush;
import com.belvovio.redaction.internal.core.api.system.internal.fonts.Font;
import com.belvovio.redaction.internal.core.api.system.internal.matrices.Matrix;
import com.belvovio.redaction.internal.core.api.system.internal.pens.Pen;
import com.belvovio.redaction.internal.core.api.system.internal.sources.Source;

public class RenderSettings {
    /**
     * No range is enforced for width or height, so zero or negative sizes are stored as given.
     */
    private int width;
    private int height;
    /**
     * Any int is kept as is and never normalised, so 450 and 90 remain distinct values.
     */
    private int rotation;
    /**
     * Null until setSource is called, as with every object field in this class.
     */
    private Source source;

    private Brush primaryBrush;
    private Brush secondaryBrush;
    private Pen pen;
    private Font font;
    private Matrix matrix;
    private String label;
    /**
     * The setter stores the caller's dictionary reference itself, so later changes made through
     * that reference show through getGlyphMap.
     */
    private Dictionary<Byte, List<Integer>> glyphMap;

    /**
     * Accessors are final, so a subclass cannot add checks by overriding them.
     */
    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setRotation(int value) {
        this.rotation = value;
    }

    public final Source getSource() {
        return this.source;
    }

    public final void setSource(Source value) {
        this.source = value;
    }

    public final Brush getPrimaryBrush() {
        return this.primaryBrush;
    }

    public final void setPrimaryBrush(Brush value) {
        this.primaryBrush = value;
    }

    public final Brush getSecondaryBrush() {
        return this.secondaryBrush;
    }

    public final void setSecondaryBrush(Brush value) {
        this.secondaryBrush = value;
    }

    public final Pen getPen() {
        return this.pen;
    }

    public final void setPen(Pen value) {
        this.pen = value;
    }

    public final Font getFont() {
        return this.font;
    }

    public final void setFont(Font value) {
        this.font = value;
    }

    public final Matrix getMatrix() {
        return this.matrix;
    }

    public final void setMatrix(Matrix value) {
        this.matrix = value;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    public final Dictionary<Byte, List<Integer>> getGlyphMap() {
        return this.glyphMap;
    }

    /**
     * A null value is accepted, after which getGlyphMap returns null.
     */
    public final void setGlyphMap(Dictionary<Byte, List<Integer>> value) {
        this.glyphMap = value;
    }

}
