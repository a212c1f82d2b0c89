/*
 * Holds one value with optional text and fill styles, a type-coded content object and precision
 * settings. The content is kept as a typed value whose class follows a small type code. setType
 * swaps that object for a new one, and copyFrom copies another instance's styles, content and
 * settings into this one.
 */
package com.belvovio.redaction.internal.chart.series;

/// <summary>
///     Styled value.
/// </summary>
public class StyledValue
{
    private MathProperties owner;

    /**
     * Null until a type other than 0 is set, since getType reports 0 for a missing value.
     */
    TypedValue typedValue;

    /// <summary>
    ///     Text style.
    /// </summary>
    TextStyle textStyle;

    /// <summary>
    ///     Fill style.
    /// </summary>
    ColorValue fillStyle;

    boolean primaryFlag;
    boolean secondaryFlag;

    /// <summary>
    ///     Precision.
    /// </summary>
    int precision = 3;
    /// <summary>
    ///     Resolution.
    /// </summary>
    int resolution = 97000;

    /// <summary>
    ///     Ctor.
    /// </summary>
    StyledValue(MathProperties owner)
    {
        // getType returns 0 while typedValue is null, so this call returns at once and leaves
        // typedValue null.
        setType(0);
        this.owner = owner;
    }

    public TypedValue getTypedValue()
    {
        return typedValue;
    }

    /// <summary>
    ///     Type.
    /// </summary>
    public int getType()
    {
        if (typedValue == null)
        {
            return 0;
        }
        return typedValue.getType();
    }

    public void setType(int value)
    {
        if (getType() == value)
        {
            return;
        }
        // Any change of type replaces the value with a fresh instance; codes outside 0 to 3 leave
        // the current value in place.
        switch (value)
        {
            case 0:
                typedValue = new DefaultValue();
                break;
            case 1:
                typedValue = new CharValue();
                break;
            case 2:
                typedValue = new TextValue();
                break;
            case 3:
                typedValue = new NumericValue();
                break;
        }
    }

    /**
     * Created on first use, so callers never get null.
     */
    TextStyle ensureTextStyle()
    {
        if (textStyle == null)
        {
            textStyle = new TextStyle();
        }
        return textStyle;
    }

    String getTextStyleName()
    {
        if (textStyle != null)
        {
            return textStyle.name;
        }
        return null;
    }

    ColorValue ensureFillStyle()
    {
        if (fillStyle == null)
        {
            fillStyle = new ColorValue(true);
        }
        return fillStyle;
    }

    void setFillStyle(ColorValue fillStyle)
    {
        this.fillStyle = fillStyle;
    }

    String getCharValue()
    {
        if (getType() == 1)
        {
            return Character.toString(((CharValue) typedValue).value);

        }
        return null;
    }

    boolean isNumericType()
    {
        // Type 1 counts as numeric along with type 3.
        if (getType() == 1 || getType() == 3)
        {
            return true;
        }
        return false;
    }

    void copyFrom(StyledValue other, CopyContext context)
    {
        // Source parts that are null leave this instance's own text style, content and fill style
        // unchanged, while the flags, resolution and precision are always overwritten.
        if (other.textStyle != null)
        {
            textStyle = new TextStyle();
            textStyle.copyStyle(other.textStyle);
        }
        if (other.typedValue != null)
        {
            // setType runs first so typedValue has the source's type before assign. If the types
            // already match, the existing instance is overwritten in place; if there is none yet,
            // a default value is created.
            setType(other.getType());
            if (typedValue == null)
            {
                typedValue = new DefaultValue();
            }
            typedValue.assign(other.typedValue);
        }
        if (other.fillStyle != null)
        {
            // other.ensureFillStyle() only returns the existing style here, since it was checked
            // non-null.
            ensureFillStyle().copyColor(other.ensureFillStyle());
        }
        primaryFlag = other.primaryFlag;
        secondaryFlag = other.secondaryFlag;
        resolution = other.resolution;
        precision = other.precision;
    }
}
