/*
 * Holds an image size taken from a merge field as a number plus a unit, points (0) or percent (1).
 * parse builds an instance from text and returns null when the number does not parse or a
 * non-empty unit name is not in the map; an empty unit name means points. resolve turns a
 * dimension into an absolute size against a base size. A null dimension or a negative value counts
 * as unspecified, and resolve then returns the base size unchanged.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import com.belvovio.redaction.internal.document.internal.UnitNameMap;

public class MergeFieldImageDimension implements Cloneable
{
    private double value;
    // 0 = points, 1 = percents
    private int unit = 0;

    /**
     * The value starts at -1, so a new instance is unspecified until a value of zero or more is
     * set.
     */
    MergeFieldImageDimension()
    {
        setValue(-1);
    }

    private static UnitNameMap unitNames = createUnitNames();

    static MergeFieldImageDimension parse(String value, String unitName)
    {
        double dimension = ColorFormatter.parseDouble(value);
        if (Double.isNaN(dimension))
            return null;

        int unit = 0;
        if (StringUtils.isNotEmpty(unitName))
        {
            // The lookup goes through the static map built by createUnitNames, so only "pt" and
            // "%" are accepted.
            unit = unitNames.get(unitName);
            if (UnitNameMap.isMissing(unit))
                return null;
        }

        MergeFieldImageDimension imageDimension = new MergeFieldImageDimension();
        imageDimension.setValue(dimension);
        imageDimension.unit = unit;
        return imageDimension;
    }

    final MergeFieldImageDimension copy()
    {
        // This is a shallow field copy made by Object.clone, which is allowed because the class
        // implements Cloneable.
        return (MergeFieldImageDimension) memberwiseClone();
    }

    static double resolve(MergeFieldImageDimension dimension, double baseSize)
    {
        if (!isSpecified(dimension))
            return baseSize;

        switch (dimension.unit)
        {
            case 0:
                return dimension.getValue();

            case 1:
                // For example, a base of 200 with the value 50 in percent gives 200 * 50 / 100 =
                // 100.
                return baseSize * dimension.getValue() / 100;

            default:
                // parse only stores 0 or 1, so this branch is reached only if the unit field holds
                // some other number.
                throw new IllegalStateException("Undefined MergeFieldImageDimensionUnit has been encountered.");
        }
    }

    static boolean isSpecified(MergeFieldImageDimension dimension)
    {
        return dimension != null && dimension.getValue() >= 0;
    }

    public double getValue()
    {
        return value;
    }

    public void setValue(double value)
    {
        this.value = value;
    }

    private static UnitNameMap createUnitNames()
    {
        UnitNameMap map = new UnitNameMap(false);
        map.add("pt", 0);
        map.add("%", 1);
        return map;
    }

    protected Object memberwiseClone()
    {

        try {
            return clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
