package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.DocDateTime;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NiceNumber;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.ResourceLoader;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.c.a.w.ref.Ref;

import java.util.LinkedHashMap;

/**
 Axis helper.

 */
final class AxisUtils
{
    static DocDateTime baseDate = new DocDateTime(1900, 1, 1);

    /**
     Converts serial number to date.

     @param number Serial number.
     @return Date and time object.
     */
    static DocDateTime toDocDateTime(double number)
    {
        // Serials below 61 are shifted up before conversion, by 2 below 1 and by 1 otherwise, so
        // 0.5 becomes 2.5 and 30 becomes 31, while 61 and above pass unchanged.
        if (number < 61)
        {
            number += (number < 1) ? 2 : 1;
        }
        DocDateTime result;
        // Values at or beyond either end of the DocDateTime range, compared through MathUtil,
        // clamp to MIN_VALUE or MAX_VALUE instead of reaching fromSerial.
        if (MathUtil.lessOrEqual(number, DocDateTime.MIN_VALUE.toOaDate()))
        {
            result = DocDateTime.MIN_VALUE;
        }
        else if (MathUtil.greaterOrEqual(number, DocDateTime.MAX_VALUE.toOaDate()))
        {
            result = DocDateTime.MAX_VALUE;
        }
        else
        {
            result = fromSerial(number);
        }
        return result;
    }

    /**
     Converts date to serial number.

     @param date Date and time object.
     @return Serial number.
     */
    static double toSerial(DocDateTime date)
    {
        double value;
        // Applies a downward shift for OA values below 61, minus 2 below 2 and minus 1 otherwise,
        // so 31 gives 30 and 1.5 gives -0.5.
        if ((value = date.toOaDate()) < 61)
        {
            value -= (value < 2 ? 2 : 1);
        }
        return value;
    }

    static boolean isSpecialDate(double serial)
    {
        DocDateTime date;
        if (DocDateTime.greaterThan(date = toDocDateTime(serial), DocDateTime.MIN_VALUE) &&
            DocDateTime.lessThan(date, DocDateTime.MAX_VALUE))
        {
            return true;
        }
        return false;
    }

    /**
     * Anything that is not a Document counts as legacy; otherwise the upper 16 bits of the version
     * decide, e.g. 0x000C0000 gives 12 and true while 0x000F0000 gives 15 and false.
     */
    static boolean isLegacyDocument(DocumentBase document)
    {
        Document wordDocument;
        if ((wordDocument = ObjectUtils.asType(document, Document.class)) == null)
        {
            return true;
        }
        int version;
        if ((version = wordDocument.getBuiltInDocumentProperties().getVersion() >> 16) <= 12)
        {
            return true;
        }
        return false;
    }

    /**
     * Position 1 sets axis position 2 with crosses 1, and position 2 sets axis position 1 with
     * crosses 0; nothing changes when the effective position already matches, and any other
     * position code is ignored.
     */
    static void applyAxisPosition(ChartAxis axis, int position)
    {
        switch (position)
        {
            case 1:
                if (axis.getEffectivePosition() == 2)
                {
                    return;
                }
                axis.setAxisPosition(2);
                axis.setCrosses(1);
                break;
            case 2:
                if (axis.getEffectivePosition() == 1)
                {
                    return;
                }
                axis.setAxisPosition(1);
                axis.setCrosses(0);
                break;
        }
    }

    /**
     * Types in the first group are never compatible; each other group accepts only its own legend
     * codes, e.g. type 6 allows 0, 5, 6 and 7 while type 7 allows only 0, 5 and 6, so code 7
     * passes for type 6 but not for type 7. Type 40 is the only one that rejects 0, and unlisted
     * types throw IllegalStateException.
     */
    static boolean isCompatibleSeriesType(int seriesType, int legendPosition)
    {
        switch (seriesType)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 9:
            case 10:
            case 11:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 25:
            case 30:
            case 33:
            case 34:
            case 35:
            case 36:
            case 39:
            case 42:
            case 43:
                return false;
            case 6:
            case 14:
            case 37:
            case 38:
            case 41:
                if (!(legendPosition == 0 ||
                      legendPosition == 5 ||
                      legendPosition == 6 ||
                      legendPosition == 7))
                {
                    return false;
                }
                break;
            case 7:
            case 8:
            case 15:
            case 16:
                if (!(legendPosition == 0 ||
                      legendPosition == 5 ||
                      legendPosition == 6))
                {
                    return false;
                }
                break;
            case 12:
            case 13:
            case 22:
            case 23:
            case 24:
            case 31:
            case 32:
                if (!(legendPosition == 0 ||
                      legendPosition == 1 ||
                      legendPosition == 2 ||
                      legendPosition == 3 ||
                      legendPosition == 4))
                {
                    return false;
                }
                break;
            case 26:
            case 27:
            case 28:
            case 29:
                if (!(legendPosition == 0 ||
                      legendPosition == 6 ||
                      legendPosition == 7 ||
                      legendPosition == 8))
                {
                    return false;
                }
                break;
            case 40:
                if (!(legendPosition == 1 ||
                      legendPosition == 2 ||
                      legendPosition == 3 ||
                      legendPosition == 4))
                {
                    return false;
                }
                break;
            default:
                throw new IllegalStateException("Unknown series type.");
        }
        return true;
    }

    /**
     * Splits the serial into whole days for fromOaDate and a fraction added as seconds rounded
     * down by NiceNumber.floor, e.g. 2.25 gives day 2 plus 21600 seconds; a fraction that MathUtil
     * treats as zero returns the day unchanged.
     */
    private static DocDateTime fromSerial(double number)
    {
        double whole = NiceNumber.floor(number);

        double part = number - whole;
        DocDateTime date = DocDateTime.fromOaDate(whole);
        if (MathUtil.isZero(part))
        {
            return date;
        }
        // The fractional day is converted to seconds (one second is 1/86400 of a day).
        return date.addSeconds(NiceNumber.floor(part / 1.15740740727512e-05));
    }

    /**
     * Tries the full culture name, then its part before the first '-' or '_', then "en", so
     * "de-AT" with no exact key falls back to "de"; a null culture goes straight to "en", and the
     * result is null if "en" is missing.
     */
    static String getLocalized(LinkedHashMap<String, String> items)
    {
        String culture = ResourceLoader.getCultureName();
        char[] separators = new char[] { '-', '_' };

        if (culture == null)
        {
            return items.get("en");
        }
        Ref<String> value = new Ref<>(null);
        boolean result = ObjectUtils.tryGetValue(items, culture, value);
        if (result)
        {
            return value.get();
        }
        culture = StringFormatter.split(culture,  separators)[0];
        result = ObjectUtils.tryGetValue(items, culture, value);
        if (result)
        {
            return value.get();
        }
        return items.get("en");
    }
}
