/*
 * Turns fill and stroke settings such as colour, visibility, transparency, weight and dash or line
 * styles into reads and writes on a chart element's Fill and LineFormat. The element's current
 * fill and outline are fetched afresh for every read, and this object is marked as owner of the
 * fill. Setters first call materializeSpPr so the element has shape properties to write into; fill
 * setters other than setFill also require isFillSupported. Transparency is kept as opacity, equal
 * to 1 minus the transparency. When the current fill type is 3, colour and opacity setters first
 * swap in a new ColorLookup.
 */
package com.belvovio.redaction.internal.document;

import java.awt.Color;

public class ChartFormat implements Fillable, ChartFillFormat
{
    /**
     * The wrapped element; every fill and stroke value lives on it, and this class keeps no copy.
     */
    private ChartContainer element;

    ChartFormat(ChartContainer element)
    {
        this.element = element;
    }

    /**
     * Throws IllegalStateException when the element does not accept fills; otherwise asks it to
     * create its shape properties before a write.
     */
    private void prepareFill()
    {
        if (!element.isFillSupported())
            throw new IllegalStateException("Fill is not supported by this chart element.");
        element.materializeSpPr();
    }

    @Override
    @Deprecated
    public void setFill(FillValue fill)
    {
        Fill castFill;
        // A null result from the cast means the value is not a Fill, and it is rejected.
        if ((castFill = com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.safeCast(fill, Fill.class)) == null)
            throw new IllegalStateException("Invalid fill type for this object.");
        applyFill(castFill);
    }

    @Override
    @Deprecated
    public Color getFilledColor()
    {
        return getFillableForeColor();
    }

    @Override
    @Deprecated
    public void setFilledColor(Color value)
    {
        setFillableForeColor(value);
    }

    @Override
    @Deprecated
    public byte[] getFillableImageBytes()
    {
        // Only fill type 0 is treated as a picture and cast to PictureFill; any other type returns
        // null.
        if (getOwnedFill().getFillType() == 0)
            return ((PictureFill)getOwnedFill()).getImage().toByteArray();
        return null;
    }

    @Override
    @Deprecated
    public Color getFillableForeColor()
    {
        return getOwnedFill().getColorValue().resolve().toColor();
    }

    @Override
    @Deprecated
    public void setFillableForeColor(Color value)
    {
        // Order matters: prepare, swap out a type-3 fill, compare, set the colour, then the
        // opacity. The comparison must run against the replacement fill.
        prepareFill();
        if (getOwnedFill().getFillType() == 3)
            applyFill(new ColorLookup());
        com.belvovio.redaction.internal.chart.axis.internal.ColorValue colorValue = com.belvovio.redaction.internal.chart.axis.internal.ColorValue.fromColor(value);
        // An unchanged colour returns early, so its alpha is not applied to the opacity either.
        if (com.belvovio.redaction.internal.chart.axis.internal.ColorValue.areEqual(getOwnedFill().getColorValue(), colorValue))
            return;
        getOwnedFill().setColorValue(colorValue);
        // Alpha becomes opacity only when it lies strictly between 0 and 255. For example, alpha
        // 128 gives 128/255 ≈ 0.502, while alpha 0 and 255 leave the opacity as it was.
        if ((value.getAlpha() & 0xFF) < 0xFF && (value.getAlpha() & 0xFF) > 0)
            getOwnedFill().setOpacity((value.getAlpha() & 0xFF) / (double) 0xFF);
    }

    @Override
    @Deprecated
    public boolean getFillableVisible()
    {
        return getOwnedFill().getOn();
    }

    @Override
    @Deprecated
    public void setFillableVisible(boolean value)
    {
        prepareFill();
        getOwnedFill().setOn(value);
    }

    @Override
    @Deprecated
    public void setFillableTransparency(double value)
    {
        prepareFill();
        // Transparency t is stored as opacity 1 - t; for example, 0.25 becomes 0.75. An exact
        // double match skips the write.
        if (getOwnedFill().getOpacity() == 1 - value)
            return;
        if (getOwnedFill().getFillType() == 3)
            applyFill(new ColorLookup());
        getOwnedFill().setOpacity(1 - value);
    }

    @Override
    @Deprecated
    public ThemeProvider getFillableThemeProvider()
    {
        // Falls back to Theme.getDefault() when the element has no theme provider.
        if (element.getThemeProvider() != null)
            return element.getThemeProvider();
        return Theme.getDefault();
    }

    @Override
    @Deprecated
    public com.belvovio.redaction.internal.chart.axis.internal.ColorValue getStrokeForeColor()
    {
        return getOwnedOutline().getColorValue().resolve();
    }

    @Override
    @Deprecated
    public void setStrokeForeColor(com.belvovio.redaction.internal.chart.axis.internal.ColorValue value)
    {
        // Stroke setters only materialize the shape properties; unlike the fill setters, they do
        // not check isFillSupported.
        element.materializeSpPr();
        if (getOwnedOutline().getFill().getFillType() == 3)
            getOwnedOutline().setFill(new ColorLookup());
        getOwnedOutline().setColorValue(value);
    }

    @Override
    @Deprecated
    public com.belvovio.redaction.internal.chart.axis.internal.ColorValue getStrokeBackColor()
    {
        return getOwnedOutline().getBackColorValue().resolve();
    }

    @Override
    @Deprecated
    public boolean getStrokeVisible()
    {
        return getOwnedOutline().getOn();
    }

    @Override
    @Deprecated
    public void setStrokeVisible(boolean value)
    {
        element.materializeSpPr();
        getOwnedOutline().setOn(value);
        // A type-3 line fill is replaced only when the stroke is turned on; turning it off keeps
        // the fill.
        if (value && getOwnedOutline().getFill().getFillType() == 3)
            getOwnedOutline().setFill(new ColorLookup());
    }

    @Override
    @Deprecated
    public double getStrokeTransparency()
    {
        // The inverse of setStrokeTransparency: a stored opacity of 0.75 reads back as 0.25.
        return 1 - getOwnedOutline().getOpacity();
    }

    @Override
    @Deprecated
    public void setStrokeTransparency(double value)
    {
        element.materializeSpPr();
        if (getOwnedOutline().getFill().getFillType() == 3)
            getOwnedOutline().setFill(new ColorLookup());
        getOwnedOutline().setOpacity(1 - value);
    }

    @Override
    @Deprecated
    public double getWeight()
    {
        LineFormat w;
        // When the outline is on but attribute 0 is not set, 0.75 is reported as the weight.
        // Otherwise the stored weight is returned, including when the outline is off.
        if (getOwnedOutline().getOn())
        {
            if (!(w = getOwnedOutline()).hasAttribute(0))
                return 0.750;
        }
        return getOwnedOutline().getWeight();
    }

    @Override
    @Deprecated
    public void setWeight(double value)
    {
        element.materializeSpPr();
        getOwnedOutline().setWeight(value);
    }

    @Override
    @Deprecated
    public int getDashStyle()
    {
        return getOwnedOutline().getDashStyle();
    }

    @Override
    @Deprecated
    public void setDashStyle(int value)
    {
        element.materializeSpPr();
        getOwnedOutline().setDashStyle(value);
    }

    @Override
    @Deprecated
    public int getJoinStyle()
    {
        return getOwnedOutline().getJoinStyle();
    }

    @Override
    @Deprecated
    public void setJoinStyle(int value)
    {
        element.materializeSpPr();
        getOwnedOutline().setJoinStyle(value);
    }

    @Override
    @Deprecated
    public int getEndCap()
    {
        return getOwnedOutline().getEndCap();
    }

    @Override
    @Deprecated
    public int getLineStyle()
    {
        return getOwnedOutline().getLineStyle();
    }

    @Override
    @Deprecated
    public void setLineStyle(int value)
    {
        element.materializeSpPr();
        getOwnedOutline().setLineStyle(value);
    }

    @Override
    @Deprecated
    public int getStartArrowType()
    {
        return getOwnedOutline().getStartArrowType();
    }

    @Override
    @Deprecated
    public int getEndArrowType()
    {
        return getOwnedOutline().getEndArrowType();
    }

    @Override
    @Deprecated
    public int getStartArrowWidth()
    {
        return getOwnedOutline().getStartArrowWidth();
    }

    @Override
    @Deprecated
    public int getStartArrowLength()
    {
        return getOwnedOutline().getStartArrowLength();
    }

    @Override
    @Deprecated
    public int getEndArrowWidth()
    {
        return getOwnedOutline().getEndArrowWidth();
    }

    @Override
    @Deprecated
    public int getEndArrowLength()
    {
        return getOwnedOutline().getEndArrowLength();
    }

    @Override
    @Deprecated
    public int getLineFillType()
    {
        return getOwnedOutline().getLineFillType();
    }

    @Override
    @Deprecated
    public byte[] getStrokeImageBytes() throws Exception
    {
        return getOwnedOutline().getImageBytes();
    }

    @Override
    @Deprecated
    public ThemeProvider getStrokeThemeProvider()
    {
        // Unlike getFillableThemeProvider, there is no default fallback, so this may return null.
        return element.getThemeProvider();
    }

    @Override
    @Deprecated
    public void setStrokeFill(Fill value)
    {
        // Neither materializes the properties nor sets the owner; the owner is set on the next
        // getOwnedOutline call.
        getOwnedOutline().setFill(value);
    }

    private Fill getOwnedFill()
    {
        Fill fill;
        // The fill is read from the element on every call, so a fill replaced on the element is
        // picked up at once.
        fill = element.getFill();
        fill.setOwner(this);
        return fill;
    }

    private void applyFill(Fill fill)
    {
        element.setFill(fill);
        // A null fill is still passed to the element; only the owner step is skipped.
        if (fill != null)
            fill.setOwner(this);
    }

    private LineFormat getOwnedOutline()
    {
        LineFormat outline;
        outline = element.getOutline();
        // Ownership is set on the outline's fill, not on the LineFormat itself.
        outline.getFill().setOwner(this);
        return outline;
    }
}
