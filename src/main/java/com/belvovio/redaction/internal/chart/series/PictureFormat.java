/*
 * Holds a picture's formatting in two stores. Crop, contrast, brightness, opacity and flip flags
 * live in the property bag taken from the point text's format data; transparency, effects, image
 * references, fill settings, color stops, sharpness, temperature and saturation are plain fields.
 * isCustomized and equals check values against defaults or another instance, copyFrom copies
 * effects, colors, transparency and fill settings, and loadEffects builds an effect set from a
 * stored color. Contrast and brightness are exposed as percentages converted from fixed-point raw
 * values.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.chart.series.system.util.CastUtil;
import com.belvovio.redaction.internal.chart.series.system.util.MathHelper;
import com.belvovio.redaction.internal.chart.series.system.util.PathUtils;

import java.util.ArrayList;

/// Describes picture format properties.
public class PictureFormat
{
    private PointTextData pointText;
    private PropertyBag properties;
    /**
     * Raw value fed to AlphaConverter; 100000 is what isCustomized treats as unchanged.
     */
    int transparencyValue = 100000;
    EffectSet effects = null;
    ArrayList colorList = null;
    String imageUrl = null;
    int imageIndex = -1;
    String imageLink = null;

    FillSettings fillSettings;
    ColorValue[] colorStops;

    /**
     * Kept only on this object and ignored by copyFrom, equals and isCustomized.
     */
    int sharpness = 100000;
    int temperature = 6500;
    int saturation = 50000;

    PictureFormat(PointTextData pointText)
    {
        this.pointText = pointText;
        // The bag is captured once, so every bag-backed accessor reads and writes this one bag
        // object.
        this.properties = pointText.getFormatData().getProperties();
    }

    /**
     * True once any check finds a non-default value: an effect set, a nonzero crop edge,
     * transparency other than 100000, raw contrast other than 65536, nonzero brightness, opacity
     * other than 1, or either flip.
     */
    boolean isCustomized()
    {
        if (effects != null)
        {
            return true;
        }
        if ((getCropLeft() != 0) || (getCropTop() != 0) || (getCropRight() != 0) ||
            (getCropBottom() != 0))
        {
            return true;
        }
        if (transparencyValue != 100000)
        {
            return true;
        }
        if (getRawContrast() != 65536)
        {
            return true;
        }
        if (properties.getInt(265, 0) != 0)
        {
            return true;
        }
        if (getOpacity() != 1f)
        {
            return true;
        }
        if (isFlippedHorizontally() || isFlippedVertically())
        {
            return true;
        }
        return false;
    }

    /// Gets the cropping area of this portion of picture as a portion of the entire area.
    public double getCropLeft()
    {
        return properties.getFloat(256, 0f);
    }

    public void setCropLeft(double value)
    {
        properties.setFloat(256, (float)value);
    }

    public double getCropTop()
    {
        return properties.getFloat(257, 0f);
    }

    public void setCropTop(double value)
    {
        properties.setFloat(257, (float)value);
    }

    public double getCropRight()
    {
        return properties.getFloat(258, 0f);
    }

    public void setCropRight(double value)
    {
        properties.setFloat(258, (float)value);
    }

    public double getCropBottom()
    {
        return properties.getFloat(259, 0f);
    }

    public void setCropBottom(double value)
    {
        properties.setFloat(259, (float)value);
    }

    /// Transparency.
    public double getTransparency()
    {
        // The raw value is converted to a fraction, complemented and rounded to two decimals.
        return MathHelper.round((1 - AlphaConverter.toFraction(transparencyValue)), 2);
    }

    public void setTransparency(double value)
    {
        transparencyValue = AlphaConverter.fromFraction(1 - value);
    }

    /// Contrast (in percents).
    public double getContrast()
    {
        // Raw 65536 is neutral. At or above it the value maps to 100 - 3276800/raw, below it to
        // raw/1310.72, then 0..100 is rescaled to -100..100: 65536 gives 50 then 0, 131072 gives
        // 75 then 50, 32768 gives 25 then -50.
        double origcont = properties.getInt(264, 65536);
        if (origcont == -0d)
        {
            origcont = 0;
        }
        double percentage;
        if (origcont >= 65536)
        {
            percentage = 100 - (100 / (origcont / 32768));
        }
        else
        {
            percentage = 100 * (origcont / 131072);
        }
        percentage = (percentage * 2) - 100;
        return percentage;
    }

    public void setContrast(double value)
    {
        // Inverse of getContrast: 0 becomes 50 and yields 3276800/50 = 65536, while -50 becomes 25
        // and yields 131072*25/100 = 32768; the int cast truncates fractions.
        value = (value + 100) / 2;
        double cont;
        if (value >= 50)
        {
            cont = 3276800.0 / (100 - value);
        }
        else
        {
            cont = 131072 * value / 100;
        }
        properties.setInt(264, 0, (int)cont);
    }

    int getRawContrast()
    {
        return properties.getInt(264, 65536);
    }

    void setRawContrast(int value)
    {
        properties.setInt(264, 0, value);
    }

    /// The brightness (in percents).
    double getBrightness()
    {
        // Raw value is a fraction of 32768, e.g. 16384 reads as 50.0; setBrightness truncates, so
        // 50 stores 16384.
        return MathHelper.round(((properties.getInt(265, 0) / 32768.0) * 100), 2);
    }

    void setBrightness(double brightness)
    {
        properties.setInt(265, 0, (int)((brightness * 32768) / 100));
    }

    /// Opacity.
    public double getOpacity()
    {
        return properties.getFloat(266, 1f);
    }

    public void setOpacity(double value)
    {
        properties.setFloat(266, (float)value);
    }

    /// Flipped horizontally.
    public boolean isFlippedHorizontally()
    {
        return properties.getFlag(319, 1, false);
    }

    public void setFlippedHorizontally(boolean value)
    {
        properties.setFlag(319, 1, value);
    }

    /// Flipped vertically.
    public boolean isFlippedVertically()
    {
        return properties.getFlag(319, 2, false);
    }

    public void setFlippedVertically(boolean value)
    {
        properties.setFlag(319, 2, value);
    }

    /**
     * Effects and color stops become new objects filled by their own copyFrom, and fill settings
     * are rebuilt field by field with a fresh links list, empty when the source has none.
     * colorList is the same list object as the source's, and bag values, image references,
     * sharpness, temperature and saturation are left alone.
     */
    void copyFrom(PictureFormat pictFormat, CopyContext context)
    {
        if (pictFormat.effects != null)
        {
            effects = new EffectSet();
            effects.copyFrom(pictFormat.effects, context);
        }
        colorList = pictFormat.colorList;
        transparencyValue = pictFormat.transparencyValue;

        if (pictFormat.colorStops != null)
        {
            // Two slots are allocated; each source stop gets a new ColorValue of the same kind
            // that copies it.
            colorStops = new ColorValue[2];
            for (int i = 0; i < pictFormat.colorStops.length; i++)
            {
                colorStops[i] = new ColorValue(pictFormat.colorStops[i].getKind());
                colorStops[i].copyFrom(pictFormat.colorStops[i], context);
            }
        }

        if (pictFormat.fillSettings != null)
        {
            fillSettings = new FillSettings();
            fillSettings.data = pictFormat.fillSettings.data;
            fillSettings.name = pictFormat.fillSettings.name;
            fillSettings.address = pictFormat.fillSettings.address;
            fillSettings.location = pictFormat.fillSettings.location;
            fillSettings.index = pictFormat.fillSettings.index;
            fillSettings.target = pictFormat.fillSettings.target;

            fillSettings.links = new ArrayList<String>();
            if (pictFormat.fillSettings.links != null)
            {
                for (String strLink : (ArrayList<String>) pictFormat.fillSettings.links)
                {
                    fillSettings.links.add(strLink);
                }
            }
        }
    }

    void loadEffects()
    {
        // Source and target get separate copies of the stored color, and only the target gets the
        // transform entry (2, 0).
        if (properties.contains(263))
        {
            Color2 color = properties.getColor(263, Color2.defaultEffectColor());
            effects = new EffectSet();
            effects.sourceColor = new ColorValue(true, 2, color.copy());
            effects.targetColor = new ColorValue(true, 2, color.copy());
            effects.targetColor.getTransforms().add(2, 0);
        }
    }

    boolean hasChanges()
    {
        // Looks only at image source and fill settings, none of the values isCustomized checks.
        return imageUrl != null || imageIndex != -1 || !PathUtils.isNullOrEmpty(imageLink) || (fillSettings != null && fillSettings.isCustomized());
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // False when the cast helper yields null. Effects are compared by presence only; crop
        // edges, transparency, raw contrast and raw brightness must match, while opacity and flips
        // are not compared.
        PictureFormat pf = CastUtil.tryCast(obj, PictureFormat.class);
        if (pf == null)
        {
            return false;
        }

        if ((this.effects == null) ^ (pf.effects == null))
            {return false;}
        if (
                !(
                        (this.getCropLeft() == pf.getCropLeft()) &&
                        (this.getCropTop() == pf.getCropTop()) &&
                        (this.getCropRight() == pf.getCropRight()) &&
                        (this.getCropBottom() == pf.getCropBottom())
                )
            )
            {return false;}
        if (this.transparencyValue != pf.transparencyValue)
            {return false;}
        if (this.getRawContrast() != pf.getRawContrast())
            {return false;}
        if (this.properties.getInt(265, 0) != pf.properties.getInt(265, 0))
            {return false;}

        return true;
    }

    int getSharpness()
    {
        return sharpness;
    }

    void setSharpness(int value)
    {
        sharpness = value;
    }

    int getTemperature()
    {
        return temperature;
    }

    void setTemperature(int value)
    {
        temperature = value;
    }

    int getSaturation()
    {
        return saturation;
    }

    void setSaturation(int value)
    {
        saturation = value;
    }

}
