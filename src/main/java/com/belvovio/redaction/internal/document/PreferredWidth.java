/*
 * Represents a preferred width as a type code plus an integer raw value. Type 1 is auto, type 2 is
 * a percent stored in fiftieths of a percent, and type 3 is a fixed width stored in twips. Factory
 * methods turn percents and twips into raw values, normalized clamps a stored value into range,
 * and getValue converts it back. Equality and hashing use only the type and raw value, so the
 * original type kept by the constructor never affects comparison.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

/**
 * 
 Represents a preferred length in an abstract form.
 */
public final class PreferredWidth
{
    /**
     * Shared auto instance, which normalized returns for a zero percent width.
     */
    public static PreferredWidth AUTO = new PreferredWidth(1, 0);
    private int type;
    private int originalType;
    private int rawValue;

    /**
     * Shared zero-twips instance, which fromTwips returns for an input of zero.
     */
    static PreferredWidth ZERO = PreferredWidth.of(3, 0);

    static PreferredWidth of(int type, int rawValue)
    {
        return new PreferredWidth (type, rawValue);
    }

    static PreferredWidth fromTwips(int twips)
    {
        return (twips == 0) ? ZERO : new PreferredWidth(3, twips);
    }

    static PreferredWidth fromPercentValue(double percent)
    {
        // Scales the percent to fiftieths, so 12.5 percent becomes a raw value of 625.
        return new PreferredWidth(2, MathUtil.round(percent * 50));
    }

    static PreferredWidth fromTwipsValue(double twips)
    {
        return new PreferredWidth(3, ObjectUtils.roundToInt(twips));
    }

    static double clampPercent(double percent)
    {
        return MathUtil.clamp(percent, 0.0, 600.0);
    }

    static double clampTwips(double twips)
    {
        return MathUtil.clamp(twips, 0.0, 1584.0);
    }

    final PreferredWidth normalized()
    {
        // The short cast keeps only the low 16 bits, and negative values are raised to zero; for
        // example, raw 70000 becomes 4464 and -5 becomes 0. Non-percent values are then capped at
        // 31680, and auto is forced to zero.
        int normalizedRawValue = Math.max(0, (short)rawValue);
        if (getType() != 2)
        {
            normalizedRawValue = Math.min(31680, normalizedRawValue);
        }
        if (getType() == 1)
        {
            normalizedRawValue = 0;
        }
        // A zero percent collapses to the shared AUTO instance, and an unchanged value returns
        // this object instead of a new one.
        return ((normalizedRawValue == 0) && (getType() == 2)) ? PreferredWidth.AUTO :
                (normalizedRawValue == this.rawValue) ? this : PreferredWidth.of(getType(), normalizedRawValue);
    }

    /**
     * Gets a value that indicates how this object is interpreted:
     *  <c>Auto</c><br/>
     *  ``Percent``<br/>
     * <c>Twips</c><br/>
     */
    public final int getType()
    {
        return this.type;
    }
    final int getOriginalType()
    {
        return this.originalType;
    }
 
    /**
     * Gets the value of the object: a percentage for percent widths, twips divided by 20 for fixed widths.
     */
    public final double getValue()
    {
        // A percent raw value of 5000 gives 100.0 and a twips raw value of 1440 gives 72.0, while
        // auto always yields 0.0.
        switch (this.type)
        {
            case 1:
                return 0.0;
            case 2:
                return rawValue / 50.0;
            case 3:
                return rawValue / 20.0;
            default: throw new IllegalStateException("Unknown preferred width type.");
        }
    }
    final int getRawValue()
    {
        return this.rawValue;
    }
    
    final int getTwipsValue()
    {
        this.isFixedTwips();
        return this.rawValue;
    }

    final int getTwipsIfFixed()
    {
        return this.isFixedTwips() ? this.rawValue : 0;
    }

    final boolean hasPositiveValue()
    {
        return this.rawValue > 0;
    }

    static boolean isPositive(PreferredWidth preferredWidth)
    {
        return preferredWidth != null && preferredWidth.hasPositiveValue();
    }

    final boolean isAuto()
    {
        // A non-positive raw value also counts as auto, so the ZERO twips width is treated as auto
        // here.
        return (this.type == 1) || (this.rawValue <= 0);
    }

    final boolean isFixedTwips()
    {
        return this.type == 3;
    }

    final boolean isPercent()
    {
        return this.type == 2;
    }

    final boolean isValid()
    {
        return (this.type == 1) || ((this.type == 2) || (this.type == 3));
    }

    private PreferredWidth(int type, int rawValue)
    {
        this.originalType = type;
        // Type 0 is stored as auto, while originalType keeps the value that was passed in.
        if (type == 0)
        {
            type = 1;
        }
        this.type = type;
        this.rawValue = rawValue;
    }
    
    /**
     * Creates a PreferredWidth object which represents a width
     * fixed at the given number of percent relative to the width of the parent
     * element.  The current implementation measures percentage as a 50th of a percent so
     * that (for example) 100% is expressed as 5000.
     *@param percent The percent of the parent width for the PreferredWidth
     * @return A PreferredWidth object representing the given percent.
     */
    public static PreferredWidth fromPercent(double percent)
    {
        // Range-checks percent against bounds of 0 and 600 before converting it.
        ObjectUtils.validateRange(percent, 0.0, 0.0, 600.0, 600.0, true, "percent");
        return fromPercentValue(percent);
    }

    public final boolean equals(PreferredWidth other)
    {
        if (ObjectUtils.referenceEquals(null, other))
        {
        	return false;
        }
        if (ObjectUtils.referenceEquals(this, other))
        {
        	return true;
        }
        return (other.type == this.type) && (other.rawValue == this.rawValue);
    }
    @Override
    public final boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
        {
        	return false;
        }
        if (ObjectUtils.referenceEquals(this, obj))
        {
        	return true;
        }
        // Requires the exact class, then delegates to the typed equals.
        if (obj.getClass() != PreferredWidth.class)
        {
        	return false;
        }
        return this.equals((PreferredWidth)obj);
    }

    @Override
    public final int hashCode()
    {
        // Uses the same two fields as equals, so equal widths hash alike.
        return (this.type * 397) ^ this.rawValue;
    }

    @Override
    public final String toString()
    {
        switch (this.type)
        {
            case 1:
                return "Auto";
            case 2:
                return ColorFormatter.formatDouble(this.getValue()) + '%';
            case 3:
                // Twips widths print the raw twips count, not the divided value that getValue
                // returns.
                return ColorFormatter.formatInt(this.getTwipsValue());
            default:
            	return super.toString();
        }
    }
}
