/*
 * Converts between percentage text, plain fractions and fixed-point values scaled by 100000, plus
 * a few unit scalings. Text ending in % is read as a percentage and reported to an optional
 * tracker; any other text is read as a fixed-point number.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NiceNumber;
import com.belvovio.redaction.internal.chart.axis.internal.Regex;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

final class PercentUnits {
    private static Regex PERCENT_PATTERN = new Regex("-?[0-9]+(\\.[0-9]+)?%", 0);

    /**
     * Drops the trailing % and divides by 100, so "-12.5%" gives -0.125.
     */
    private static double parsePercentWithSign(final String text, final double fallback) {
        if (!isPercent(text)) {
            return fallback;
        } else {
            String numberPart;
            return ColorFormatter.parseDouble(numberPart = text.substring(0, 0 + (text.length() - 1))) / 100.0D;
        }
    }

    private static boolean isPercent(final String text) {
        return StringUtils.hasText(text) && PERCENT_PATTERN.isMatch(text);
    }

    /**
     * "50%" gives 0.5 and marks the tracker, while "50000" gives 0.5 without marking it; text that
     * does not parse returns the fallback.
     */
    static double parsePercent(final String text, final double fallback, final FormatDetector tracker) {
        if (isPercent(text)) {
            if (tracker != null) {
                tracker.markPercent();
            }

            return parsePercentWithSign(text, fallback);
        } else {
            return parseFraction(text, fallback);
        }
    }

    static double parsePercentOrZero(final String text, final FormatDetector tracker) {
        return parsePercent(text, 0.0D, tracker);
    }

    private static String formatPercentSuffix(final double value) {
        double pct;
        return ColorFormatter.formatDouble(pct = value * 100.0D) + "%";
    }

    /**
     * With the suffix, 0.25 becomes 25 followed by %; without it, 0.25 becomes 25000 with no
     * decimals.
     */
    static String formatPercent(final double value, final boolean useSuffix) {
        if (useSuffix) {
            return formatPercentSuffix(value);
        } else {
            double fixed;
            double kConv;
            return ColorFormatter.formatFixed(fixed = value * (kConv = 100000.0D), 0);
        }
    }

    static double fromFixed(final double value) {
        double kConv = 100000.0D;
        return value / kConv;
    }

    private static double parseFraction(final String text, final double fallback) {
        double result;
        // NaN marks text that is not a number
        return (result = ColorFormatter.tryParseDouble(text)) != result ? fallback : (result = result / 100000.0D);
    }

    /**
     * toFixed and fromFixed undo each other: 0.5 maps to 50000 and back.
     */
    static double toFixed(final double value) {
        double kConv = 100000.0D;
        return value * kConv;
    }

    /**
     * Divides by 100 before rounding, so 1234 becomes 12.34 and rounds to 12.
     */
    static int toRoundedInt(final double pixels) {
        double cm10;
        double mm10;
        return MathUtil.round((cm10 = (mm10 = pixels * 10.0D) / 1000.0D));
    }

    /**
     * Multiplies by 100, so 1.5 becomes 150.
     */
    static double fromPoints(final double points) {
        double mm10;
        return mm10 = (points * 1000.0D) / 10.0D;
    }

    static double roundToOneDecimal(final double value) {
        return NiceNumber.round(value, 5, 1);
    }
}
