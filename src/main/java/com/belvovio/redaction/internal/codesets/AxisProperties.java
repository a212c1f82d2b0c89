/*
 * Holds the formatting settings of one chart axis as mutable fields: label position, rotation,
 * start and end offsets, line width, decimals, line and fill formats, and frame. Each setter
 * stores its value as given, with no range or null check. Lists for series and minor lines are
 * created with the object and handed out by reference, so callers fill them directly.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList;
import com.belvovio.redaction.internal.codesets.internal.drawing.FillProps;
import com.belvovio.redaction.internal.codesets.internal.drawing.ShapeFormat;

class AxisProperties extends FormatBase {
    private byte labelPosition;

    public final byte getLabelPosition() {
        return labelPosition;
    }

    public final void setLabelPosition(byte value) {
        labelPosition = value;
    }

    private int rotation;

    public final int getRotation() {
        return rotation;
    }

    public final void setRotation(int value) {
        rotation = value;
    }

    private ShapeFormat lineFormat;

    public final ShapeFormat getLineFormat() {
        return lineFormat;
    }

    public final void setLineFormat(ShapeFormat value) {
        lineFormat = value;
    }

    /**
     * The getter returns this same list instance, so additions made through it change this
     * object's state.
     */
    private ItemList<Series> series = new ItemList<Series>();

    public final ItemList<Series> getSeries() {
        return series;
    }

    private final ItemList<FillProps> gridLines = new ItemList<FillProps>();
    private float startOffset;

    public final float getStartOffset() {
        return startOffset;
    }

    public final void setStartOffset(float value) {
        startOffset = value;
    }

    private float endOffset;

    public final float getEndOffset() {
        return endOffset;
    }

    public final void setEndOffset(float value) {
        endOffset = value;
    }

    private float lineWidth;

    public final float getLineWidth() {
        return lineWidth;
    }

    public final void setLineWidth(float value) {
        lineWidth = value;
    }

    private ShapeFormat fillFormat;

    /**
     * Sets the axis fill format.
     */
    public final void setFillFormat(ShapeFormat value) {
        fillFormat = value;
    }

    private ChartFrame frame;

    public final ChartFrame getFrame() {
        return frame;
    }

    public final void setFrame(ChartFrame value) {
        frame = value;
    }

    private int decimals;

    public final int getDecimals() {
        return decimals;
    }

    public final void setDecimals(int value) {
        decimals = value;
    }

    private TextFormat textFormat;

    public final TextFormat getTextFormat() {
        return textFormat;
    }

    /**
     * The text format is private and has no setter, so this default instance is what getTextFormat
     * returns for the object's whole lifetime.
     */
    public AxisProperties() {
        textFormat = new DefaultTextFormat();
    }

    /**
     * This field initializer runs before the constructor body, so the list already exists once
     * construction finishes.
     */
    private ItemList<FillProps> minorLines = new ItemList<FillProps>();

    public final ItemList<FillProps> getMinorLines() {
        return minorLines;
    }
}
