/*
 * Turns CSS color text and parsed color() arguments into ColorValue objects. parseColor tries the
 * named-color table first and then the system color keywords, which map onto AWT SystemColor
 * values. parseHexColor, parseRgb and parseHsl each handle one notation and return null when the
 * input does not fit it. The hex and rgb paths build a 24-bit integer one channel at a time, while
 * the hsl path goes through hslToColor, hslChannel and hueComponent.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.FontDefaults;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.NamedColors;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

import java.awt.Color;
import java.awt.SystemColor;

final class CssColors {
    /**
     * Name order matters: parseSystemColor switches on the index found here, so inserting or
     * reordering a name shifts every case after it.
     */
    private static final NameTable2 systemColorNames = new NameTable2(
            "activeborder", "activecaption", "captiontext",
            "appworkspace", "background", "buttonface", "threedface",
            "buttonhighlight", "buttonshadow", "threeddarkshadow", "threedhighlight",
            "threedlightshadow", "threedshadow", "buttontext",
            "graytext", "highlight", "highlighttext", "inactiveborder", "inactivecaption",
            "inactivecaptiontext", "infobackground", "infotext", "menu",
            "menutext", "scrollbar", "window", "windowframe", "windowtext");

    /**
     * Returns null rather than ColorValue.EMPTY when the trimmed string matches neither a named
     * color nor a system color, so callers test for null.
     */
    static ColorValue parseColor(String str) {
        str = StringUtils.trim(str);

        ColorValue c = NamedColors.lookup(str);
        if (c.isEmpty()) {
            c = parseSystemColor(str);
        }

        if (!c.isEmpty()) {
            return c;
        }

        return null;
    }

    /**
     * Takes the hex digits alone and rejects any length other than 3 or 6.
     */
    static ColorValue parseHexColor(String str) {
        if (str.length() != 3 && str.length() != 6) {
            return null;
        }

        int col = 0;
        int shift = 4;
        int diff = 1;

        // Short form: each digit is doubled (0xA -> 0xAA)
        if (str.length() == 3) {
            // Each short digit fills a whole byte, so the accumulator shifts by 8 instead of 4 and
            // the digit is multiplied by 17; for "f80" this gives 0xFF, then 0xFF88, then
            // 0xFF8800.
            shift = 8;
            diff = 17;
        }

        for (int n = 0; n < str.length(); n++) {
            char digit = str.charAt(n);
            // Letters map to 10 through 15 in either case; any other character, including '#',
            // makes the whole string invalid.
            if (digit >= '0' && digit <= '9') {
                digit -= '0';
            } else if (digit >= 'A' && digit <= 'F') {
                digit -= 'A' - 10;
            } else if (digit >= 'a' && digit <= 'f') {
                digit -= 'a' - 10;
            } else {
                return null;
            }

            col = (col << shift) | (int) (digit * diff);
        }

        // For a 24-bit value, subtracting 0x1000000 gives the same bits as setting the top byte to
        // 0xFF, so 0xFF8800 becomes 0xFFFF8800.
        return new ColorValue(col - 0x1000000);
    }

    static ColorValue parseRgb(ColorArguments args) {
        if (args.getCount() != 5) {
            return null;
        }

        // Values sit at even positions, separators at odd ones
        if (args.get(1).getValueType() != 7 ||
                args.get(3).getValueType() != 7) {
            return null;
        }

        int col = 0;
        int type = 0;

        // Every channel must share the first one's type, so mixing plain numbers and percentages,
        // as in 255, 50%, 0, returns null.
        type = args.get(0).getValueType();

        for (int x = 0; x < 5; x += 2) {
            CssValue v = args.get(x);
            if (v.getValueType() != 3 &&
                    v.getValueType() != 5) {
                return null;
            }

            if (v.getValueType() != type) {
                return null;
            }

            double value = (double) v.getDoubleValue();
            // Type 5 is a percentage
            if (v.getValueType() == 5) {
                // Scales 0-100 onto 0-255, so 100% becomes 255 before clamping and rounding.
                value *= 2.55;
            }

            int r = MathUtil.round(MathUtil.clamp(value, 0, 255));
            // Red is shifted in first, so 255, 0, 0 yields 0xFF0000 before the alpha step.
            col = (col << 8) | (int) r;
        }

        return new ColorValue(col - 0x1000000);
    }

    /**
     * Requires a plain-number hue followed by percentage saturation and lightness, with type-7
     * separators between them as in parseRgb.
     */
    static ColorValue parseHsl(ColorArguments args) {
        if (args.getCount() != 5) {
            return null;
        }

        if (args.get(0).getValueType() != 3 ||
                args.get(1).getValueType() != 7 ||
                args.get(2).getValueType() != 5 ||
                args.get(3).getValueType() != 7 ||
                args.get(4).getValueType() != 5) {
            return null;
        }

        double h = args.get(0).getDoubleValue();
        double s = args.get(2).getDoubleValue();
        double l = args.get(4).getDoubleValue();

        return hslToColor(h, s, l);
    }

    /**
     * The hue is divided by 60 so one unit is a 60-degree sector, and saturation and lightness
     * become fractions in 0-1. q and p are the upper and lower channel levels, and the three
     * channels sample one curve 2 units apart. With a scaled hue of 0, full saturation and half
     * lightness, q = 1 and p = 0. Red samples t = 2 and gets 255, green samples t = 0 and gets 0,
     * and blue samples t = -2, which wraps to 4 and gets 0.
     */
    private static ColorValue hslToColor(double h, double s, double l) {
        h = MathUtil.normalizeAngle(h) / 60;
        s = MathUtil.clamp(s, 0, 100) / 100;
        l = MathUtil.clamp(l, 0, 100) / 100;

        double q = l <= .5 ? (l * (s + 1)) : l + s - (l * s);
        double p = 2 * l - q;

        int r = hslChannel(p, q, h + 2);
        int g = hslChannel(p, q, h);
        int b = hslChannel(p, q, h - 2);

        return new ColorValue(r, g, b);
    }

    /**
     * Maps a curve value in 0-1 onto 0-255, clamping it and rounding to the nearest integer.
     */
    private static int hslChannel(double p, double q, double t) {
        double c = hueComponent(p, q, t) * 255;
        c = MathUtil.clamp(c, 0, 255);
        return (int) Math.round(c);
    }

    /**
     * Piecewise curve over a 0-6 range: it rises from p to q over 0-1, stays at q up to 3, falls
     * back to p over 3-4, and stays at p after that. The ±2 channel offsets are brought back into
     * range by a single add or subtract of 6.
     */
    private static double hueComponent(double p, double q, double t) {
        if (t < 0) {
            t = t + 6;
        }

        if (t > 6) {
            t = t - 6;
        }

        if (t < 1) {
            return p + (q - p) * t;
        }

        if (t < 3) {
            return q;
        }

        if (t < 4) {
            return p + (q - p) * (4 - t);
        }

        return p;
    }

    private static ColorValue parseSystemColor(String str) {
        Color defaultColor = FontDefaults.defaultColor;
        SystemColor c;

        // Several keywords share one AWT color: background, buttonface and threedface all use
        // control, and buttonshadow plus the four threed names use controlShadow.
        switch (systemColorNames.indexOf(StringUtils.trim(str))) {
            case 0:
                c = SystemColor.activeCaptionBorder;
                break;
            case 1:
                c = SystemColor.activeCaption;
                break;
            case 2:
                c = SystemColor.activeCaptionText;
                break;
            case 3:
                c = SystemColor.window;
                break;
            case 4:
                c = SystemColor.control;
                break;
            case 5:
            case 6:
                c = SystemColor.control;
                break;
            case 7:
                c = SystemColor.controlLtHighlight;
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                c = SystemColor.controlShadow;
                break;
            case 13:
                c = SystemColor.controlText;
                break;
            case 14:
                c = SystemColor.textInactiveText;
                break;
            case 15:
                c = SystemColor.textHighlight;
                break;
            case 16:
                c = SystemColor.textHighlightText;
                break;
            case 17:
                c = SystemColor.inactiveCaptionBorder;
                break;
            case 18:
                c = SystemColor.inactiveCaption;
                break;
            case 19:
                c = SystemColor.inactiveCaptionText;
                break;
            case 20:
                c = SystemColor.controlHighlight;
                break;
            case 21:
                c = SystemColor.textText;
                break;
            case 22:
                c = SystemColor.menu;
                break;
            case 23:
                c = SystemColor.menuText;
                break;
            case 24:
                c = SystemColor.scrollbar;
                break;
            case 25:
                c = SystemColor.window;
                break;
            case 26:
                c = SystemColor.windowBorder;
                break;
            case 27:
                c = SystemColor.windowText;
                break;
            // Unknown names give ColorValue.EMPTY, which parseColor turns into null.
            default:
                return ColorValue.EMPTY;
        }

        return ColorValue.fromSystemColor(c);
    }
}
