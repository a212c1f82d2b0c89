/*
 * Moves line formatting between LineFormatData objects and a shape's property bag. readFrom copies
 * a ShapeNode's line format into the bag, and applyTo writes the bag back into a LineFormatData,
 * copying most optional values only when their id is present. Every accessor goes through
 * getProperties, so all of them share the bag of the wrapped shape's format data. Several values
 * are stored in another encoding than they are exposed: style and dash codes are remapped,
 * transparency is kept as its complement and weight as EMUs.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.chart.series.drawing.util.ColorHelper;
import com.belvovio.redaction.internal.chart.series.system.util.MathHelper;

/**
 * Line-format accessor bound to one PointTextData; it keeps no format values of its own.
 */
public class LineFormatSync
{
    /**
     * Source of the property bag and of the shape-type, document and default-line lookups used by
     * isVisible and getWeight.
     */
    private PointTextData shape;

    LineFormatSync(PointTextData shape)
    {
        this.shape = shape;
    }

    /**
     * The fill type is chosen first: 1 when the line is hidden, 0 when the bag has no value for
     * the fill color, otherwise 2 with fore and back colors copied. Weight is always written,
     * using getWeight's default when unset, while the other options are copied only when their id
     * is in the bag, so the target keeps its own values for the rest.
     */
    void applyTo(LineFormatData lineFormat)
    {
        if (!isVisible())
        {
            lineFormat.setFillType(1);
        }
        else if (hasNoFill())
        {
            lineFormat.setFillType(0);
        }
        else
        {
            lineFormat.setFillType(2);
            lineFormat.getFill().setForeColor(getFillColor());
            lineFormat.getFill().setBackColor(getBackgroundColor());
            if (hasProperty(449 /*LineFormatTransparency*/))
            {
                // Rounded to two decimals, e.g. a stored raw 0.7 gives 1 - 0.7 = 0.3.
                lineFormat.getFill().setTransparency(MathHelper.round(getTransparency(), 2));
            }
        }
        if (hasProperty(461 /*LineFormatStyle*/))
        {
            lineFormat.setLineStyle(getStyle());
        }
        {
            lineFormat.setWeight(getWeight());
        }
        if (hasProperty(462 /*LineFormatDashStyle*/))
        {
            lineFormat.setDashStyle(getDashStyle());
        }
        if (hasProperty(471))
        {
        }
        if (hasProperty(470))
        {
        }
        if (hasProperty(464 /*LineFormatCapType*/))
        {
            lineFormat.setCapType(getCapType());
        }
        if (hasProperty(467 /*LineFormatEndArrowWidth*/))
        {
            lineFormat.setEndArrowWidth(getEndArrowWidth());
        }
        if (hasProperty(466 /*LineFormatStartArrowLength*/))
        {
            lineFormat.setStartArrowLength(getStartArrowLength());
        }
        if (hasProperty(465 /*LineFormatJoinType*/))
        {
            lineFormat.setJoinType(getJoinType());
        }
        if (hasProperty(469 /*LineFormatEndArrowLength*/))
        {
            lineFormat.setEndArrowLength(getEndArrowLength());
        }
        if (hasProperty(468 /*LineFormatEndArrowType*/))
        {
            lineFormat.setEndArrowType(getEndArrowType());
        }
    }

    void readFrom(ShapeNode shapeNode)
    {
        // Shapes that require a source skip nodes without one and leave the bag unchanged.
        if (shape.requiresSource && shapeNode.source == null)
        {
            return;
        }

        LineFormatData lineFormat = shapeNode.getLineFormat();

        // Visibility is reset to true first, so every fill type except 1 ends up visible; case 1
        // turns it off again.
        setVisible(true);
        switch (lineFormat.getFillType())
        {
            case 1:
                setVisible(false);
                break;
            case 2:
                setFillColor(lineFormat.getFill().getForeColor());
                setTransparency(lineFormat.getFill().getTransparency());
                break;
            case 3:
                // The resolved color is used when the color source carries a reference, otherwise
                // the plain color.
                if (lineFormat.getColorSource().reference != null)
                {
                    setFillColor(lineFormat.getResolvedColor());
                }
                else
                {
                    setFillColor(lineFormat.getColor());
                }
                break;
            case 5:
                setFillColor(lineFormat.getPatternFill().getForeColor());
                setTransparency(lineFormat.getPatternFill().getTransparency());
                setBackgroundColor(lineFormat.getPatternFill().getBackColor());
                break;
        }
        // Each isSet index guards one optional value, so values never set on the node leave the
        // bag's existing entry in place.
        if (lineFormat.isSet(1))
        {
            setStyle(lineFormat.getLineStyle());
        }
        if (lineFormat.isSet(0))
        {
            setWeight(lineFormat.getWeight());
        }
        if (lineFormat.isSet(2))
        {
            setDashStyle(lineFormat.getDashStyle());
        }
        if (lineFormat.isSet(3))
        {
        }
        if (lineFormat.isSet(4))
        {
        }

        if (lineFormat.isSet(5))
        {
            setCapType(lineFormat.getCapType());
        }

        // Index 6 copies both end arrow width and start arrow length, and index 9 copies both end
        // arrow length and type.
        if (lineFormat.isSet(6))
        {
            setEndArrowWidth(lineFormat.getEndArrowWidth());
            setStartArrowLength(lineFormat.getStartArrowLength());
        }
        if (lineFormat.isSet(8))
        {
            setJoinType(lineFormat.getJoinType());
        }

        if (lineFormat.isSet(9))
        {
            setEndArrowLength(lineFormat.getEndArrowLength());
            setEndArrowType(lineFormat.getEndArrowType());
        }
    }

    /**
     * Looked up on every call, so accessors always see the bag the shape currently holds.
     */
    PropertyBag getProperties()
    {
        return shape.getFormatData().getProperties();
    }

    /// True if the line is visible.
    public boolean isVisible()
    {
        // Shape types 8 and 24 default to hidden and all others to visible; bit 3 of flag 511
        // decides when the bag holds it.
        boolean on = true;
        if (shape != null)
        {
            switch (shape.getShapeType())
            {
                case 8:
                case 24:
                    on = false;
                    break;
            }
        }
        return getProperties().getFlag(511, 3, on);
    }

    public void setVisible(boolean value)
    {
        getProperties().setFlag(511, 3, value);
    }

    public int getStyle()
    {
        // Stored codes 1 to 4 come back reversed (1 gives 4, 2 gives 3, 3 gives 2, 4 gives 1); 0
        // and unknown codes read as 0.
        int propVal = getProperties().getInt(461, 0);
        switch (propVal)
        {
            case 0:
                return 0;
            case 1:
                return 4;
            case 2:
                return 3;
            case 3:
                return 2;
            case 4:
                return 1;
        }
        return 0;
    }

    public void setStyle(int value)
    {
        int propVal = 0;
        switch (value)
        {
            case 0:
                propVal = 0;
                break;
            case 1:
                propVal = 4;
                break;
            case 2:
                propVal = 3;
                break;
            case 3:
                propVal = 2;
                break;
            case 4:
                propVal = 1;
                break;
        }
        // Style 0 and values outside 0 to 4 remove the property, so it reads back as style 0.
        if (propVal == 0)
        {
            getProperties().remove(461);
        }
        else
        {
            getProperties().setInt(461, 0, propVal);
        }
    }

    boolean hasNoFill()
    {
        // No fill means the bag reports no value for 448, the same id getFillColor reads.
        if (getProperties().hasNoValue(448))
        {
            return true;
        }
        return false;
    }

    public Color2 getFillColor()
    {
        Color2 color = getProperties().getColor(448, Color2.defaultForeColor());
        // An empty color, as ColorHelper judges it, falls back to the default fore color like a
        // missing one.
        if (ColorHelper.isEmpty(color))
        {
            return Color2.defaultForeColor();
        }
        return color;
    }

    public void setFillColor(Color2 value)
    {
        getProperties().setColor(448, 1, value);
        // Any color write also makes isVisible return true afterwards.
        setVisible(true);
    }

    public Color2 getBackgroundColor()
    {
        return getProperties().getColor(450, Color2.defaultBackColor());
    }

    public void setBackgroundColor(Color2 value)
    {
        getProperties().setColor(450, 1, value);
    }

    public int getDashStyle()
    {
        // Stored code 2 serves two styles: 471 equal to 1 selects 5, otherwise 7. Otherwise 0
        // gives 6, 1 gives 8, 6 gives 0, 7 gives 3, 8 gives 1, 9 gives 4, 10 gives 2, and unknown
        // codes give 0.
        int prop = getProperties().getInt(462, 0);
        int dashStyle = 0;
        switch (prop)
        {
            case 0:
                dashStyle = 6;
                break;
            case 1:
                dashStyle = 8;
                break;
            case 2:
                if (getProperties().getInt(471, 0) == 1)
                {
                    dashStyle = 5;
                }
                else
                {
                    dashStyle = 7;
                }
                break;
            case 6:
                dashStyle = 0;
                break;
            case 7:
                dashStyle = 3;
                break;
            case 8:
                dashStyle = 1;
                break;
            case 9:
                dashStyle = 4;
                break;
            case 10:
                dashStyle = 2;
                break;
        }
        return dashStyle;
    }

    public void setDashStyle(int value)
    {
        int prop = 0;
        // 471 is cleared first so only style 5 leaves it set, keeping getDashStyle's choice for
        // code 2 in step with the last call.
        getProperties().remove(471);
        switch (value)
        {
            case 0:
                prop = 6;
                break;
            case 1:
                prop = 8;
                break;
            case 2:
                prop = 10;
                break;
            case 3:
                prop = 7;
                break;
            case 4:
                prop = 9;
                break;
            case 5:
                {
                    getProperties().setInt(471, 0, 1);
                    prop = 2;
                    break;
                }
            case 6:
                prop = 0;
                break;
            case 7:
                prop = 2;
                break;
            case 8:
                prop = 1;
                break;
        }
        // Style 6 maps to 0 and is removed; an absent property reads as 0, which getDashStyle maps
        // back to 6.
        if (prop == 0)
        {
            getProperties().remove(462);
        }
        else
        {
            getProperties().setInt(462, 0, prop);
        }
    }

    public double getTransparency()
    {
        // The bag holds the complement with a raw default of 1, so unset reads as 0;
        // setTransparency(0.25) stores 0.75.
        return 1 - getRawTransparency();
    }

    public void setTransparency(double value)
    {
        setRawTransparency(1 - value);
    }

    double getRawTransparency()
    {
        return getProperties().getFloat(449, 1f);
    }

    void setRawTransparency(double value)
    {
        getProperties().setFloat(449, (float)value);
    }

    boolean hasProperty(int option)
    {
        return getProperties().contains(option);
    }

    public double getWeight()
    {
        long defaultVal = 9525; // 0.75 pt in EMUs
        // With inherited weight enabled and a default line present, that line's raw EMU weight
        // replaces the 9525 fallback.
        if (shape.getDocument().getSettings().isLineWeightInherited())
        {
            if (shape.getDefaultLine() != null)
            {
                defaultVal = shape.getDefaultLine().getRawWeight();
            }
        }
        // 12700 EMUs per point, e.g. a stored 25400 returns 2.0.
        return getProperties().getInt(459, (int)defaultVal) / 12700f;
    }

    public void setWeight(double value)
    {
        // Adding 0.5 before truncation rounds to the nearest EMU, e.g. 0.75 pt gives 9525.5,
        // stored as 9525.
        int weightEMU = (int)(value * 12700 + 0.5);
        getProperties().setInt(459, 0, weightEMU);
    }

    int getCapType()
    {
        return getProperties().getInt(464, 0);
    }

    void setCapType(int value)
    {
        getProperties().setInt(464, 0, value);
    }

    /**
     * Arrow values default to 1 when unset, while cap and join types default to 0.
     */
    int getStartArrowLength()
    {
        return getProperties().getInt(466, 1);
    }

    void setStartArrowLength(int value)
    {
        getProperties().setInt(466, 0, value);
    }

    int getEndArrowWidth()
    {
        return getProperties().getInt(467, 1);
    }

    void setEndArrowWidth(int value)
    {
        getProperties().setInt(467, 0, value);
    }

    int getJoinType()
    {
        return getProperties().getInt(465, 0);
    }

    void setJoinType(int value)
    {
        getProperties().setInt(465, 0, value);
    }

    int getEndArrowType()
    {
        return getProperties().getInt(468, 1);
    }

    void setEndArrowType(int value)
    {
        getProperties().setInt(468, 0, value);
    }

    int getEndArrowLength()
    {
        return getProperties().getInt(469, 1);
    }

    void setEndArrowLength(int value)
    {
        getProperties().setInt(469, 0, value);
    }
}
