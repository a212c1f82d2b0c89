/*
 * Reads the border of one side, inner edge or diagonal from a CssStyleSheet and turns it into a
 * Border, a Stroke or a ranking against another border. parseSide chooses three sets of
 * declaration keys for the scope: standard, "-aw-" and "mso-". It keeps either the "-aw-" set or
 * the "mso-" set, and fromStyleNames then reads the keys with "mso-" over "-aw-" over standard
 * precedence before init fills the fields. Every factory returns either a new instance or the
 * shared empty instance, which is unset and must not be modified. toBorder, copyTo, applyTo and
 * applyToStroke only read the fields afterwards.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.CssKeywordMap;
import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.document.internal.DrawingColor;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import com.belvovio.redaction.internal.chart.axis.document.ref.Ref;

final class CssBorderInfo {

    /**
     * Set when the style keyword is "hidden". compare ranks such a border above all others, and
     * applyToStroke turns the stroke off.
     */
    private boolean hidden;

    /**
     * Set only by the CLEARED keyword, which also sets doubled, so toBorder must check this flag
     * before doubled.
     */
    private boolean cleared;

    /**
     * Set by the CLEARED and DOUBLED keywords. When explicit is also set, toBorder emits a Border
     * carrying only the doubled flag.
     */
    private boolean doubled;

    /**
     * True until init recognises a usable style. Instances that stay unset are treated as "no
     * border" by fromAllSides, fromTopSide, parseSide and isVisible.
     */
    private boolean unset;

    /**
     * True when a "-aw-" style declaration was present, as decided in fromStyleNames. An explicit
     * border is renderable even when it is not visible.
     */
    private boolean explicit;

    /**
     * Maps style keywords to integer line style codes. NONE and HIDDEN map to 0, the value
     * isLineStyleNone treats as no line. Several keywords share a code, and setLineStyleFrom uses
     * 0 for any keyword missing from the map.
     */
    private static CssKeywordMap<ColorValue> lineStyleCodes;
    static {
        lineStyleCodes = new CssKeywordMap<ColorValue>();
        lineStyleCodes.add(ColorValue.NONE, 0);
        lineStyleCodes.add(ColorValue.HIDDEN, 0);
        lineStyleCodes.add(ColorValue.DOTTED, 6);
        lineStyleCodes.add(ColorValue.DASHED, 22);
        lineStyleCodes.add(ColorValue.DOUBLE, 3);
        lineStyleCodes.add(ColorValue.RIDGE, 24);
        lineStyleCodes.add(ColorValue.GROOVE, 25);
        lineStyleCodes.add(ColorValue.SOLID, 1);
        lineStyleCodes.add(ColorValue.INSET, 27);
        lineStyleCodes.add(ColorValue.OUTSET, 26);
        lineStyleCodes.add(ColorValue.SINGLE, 1);
        lineStyleCodes.add(ColorValue.THICK, 2);
        lineStyleCodes.add(ColorValue.HAIRLINE, 5);
        lineStyleCodes.add(ColorValue.DOT, 6);
        lineStyleCodes.add(ColorValue.DASH_LARGE_GAP, 7);
        lineStyleCodes.add(ColorValue.DOT_DASH, 8);
        lineStyleCodes.add(ColorValue.DOT_DOT_DASH, 9);
        lineStyleCodes.add(ColorValue.TRIPLE, 10);
        lineStyleCodes.add(ColorValue.THIN_THICK_SMALL_GAP, 11);
        lineStyleCodes.add(ColorValue.THICK_THIN_SMALL_GAP, 12);
        lineStyleCodes.add(ColorValue.THIN_THICK_THIN_SMALL_GAP, 13);
        lineStyleCodes.add(ColorValue.THIN_THICK_MEDIUM_GAP, 14);
        lineStyleCodes.add(ColorValue.THICK_THIN_MEDIUM_GAP, 15);
        lineStyleCodes.add(ColorValue.THIN_THICK_THIN_MEDIUM_GAP, 16);
        lineStyleCodes.add(ColorValue.THIN_THICK_LARGE_GAP, 17);
        lineStyleCodes.add(ColorValue.THICK_THIN_LARGE_GAP, 18);
        lineStyleCodes.add(ColorValue.THIN_THICK_THIN_LARGE_GAP, 19);
        lineStyleCodes.add(ColorValue.WAVE, 20);
        lineStyleCodes.add(ColorValue.DOUBLE_WAVE, 21);
        lineStyleCodes.add(ColorValue.DASH_SMALL_GAP, 22);
        lineStyleCodes.add(ColorValue.DASH_DOT_STROKED, 23);
        lineStyleCodes.add(ColorValue.THREE_D_EMBOSS, 24);
        lineStyleCodes.add(ColorValue.THREE_D_ENGRAVE, 25);
    }

    /**
     * Shared unset instance returned whenever nothing usable is declared. Callers compare against
     * it by its flags, so its fields must stay at the constructor defaults.
     */
    private static CssBorderInfo empty = new CssBorderInfo(false);

    /**
     * Code from lineStyleCodes, possibly with inset and outset swapped. 0 means no line.
     */
    private int lineStyle;

    /**
     * Lower-case style keyword text, or "none" when lineStyle is 0, or the empty string in an
     * instance that init never reached. compare and applyToStroke look this up in styleKeywords.
     */
    private String styleName;

    /**
     * Width in points from toWidth. adjustWidthForZoom may divide it, which leaves it smaller than
     * weight.
     */
    private double lineWidth;

    /**
     * Undivided width in points. compare and applyToStroke use it instead of lineWidth.
     */
    private double weight;

    /**
     * Width in points from the fallback standard width list passed to init. It is never derived
     * from a gap declaration.
     */
    private double gap;

    private DrawingColor color;

    /**
     * Null unless readThemeColors finds a theme colour declaration. applyThemeColors copies only
     * non-null values.
     */
    private String themeColor;

    private String themeShade;

    /**
     * Builds an unset, empty border. gap, themeColor and themeShade keep Java defaults of 0.0 and
     * null.
     */
    private CssBorderInfo(boolean explicit) {
        this.hidden = false;
        this.cleared = false;
        this.doubled = false;
        lineStyle = 0;
        styleName = "";
        lineWidth = 0.0;
        weight = 0.0;
        color = DrawingColor.EMPTY;
        this.unset = true;
        this.explicit = explicit;
    }

    // The flag is ignored; shorthand handling is always off here.
    static CssBorderInfo forSide(CssStyleSheet css, int scope, boolean withShorthand) {
        return forSideWithFlags(css, scope, false, false);
    }

    /**
     * Uses the "mso-" keys with shorthand resolution and theme colours. withShorthand is true, so
     * a zero width does not clear the line style in init.
     */
    static CssBorderInfo forSideDefault(CssStyleSheet css, int scope) {
        return parseSide(css, scope, true, false, true);
    }

    /**
     * Reads the four sides, with scope 1 left, 2 right, 3 top and 0 bottom, through the standard
     * and "-aw-" keys. It returns the top instance only when all four are set and share a line
     * style. For example, left solid and the others dotted yields empty.
     */
    static CssBorderInfo fromAllSides(CssStyleSheet css) {
        CssBorderInfo left = forSideWithFlags(css, 1, false, false);
        CssBorderInfo right = forSideWithFlags(css, 2, false, false);
        CssBorderInfo top = forSideWithFlags(css, 3, false, false);
        CssBorderInfo bottom = forSideWithFlags(css, 0, false, false);
        // A hidden side is set but keeps lineStyle 0, so four hidden sides pass both checks and
        // return the hidden top border.
        boolean sidesSet = !left.unset && !right.unset && !top.unset && !bottom.unset;
        if (sidesSet && left.lineStyle == top.lineStyle && right.lineStyle == top.lineStyle && bottom.lineStyle == top.lineStyle) {
            return top;
        }
        return empty;
    }

    /**
     * Reads only the top side through the "mso-" keys, with shorthand handling off. An unset
     * result is replaced by the shared empty instance.
     */
    private static CssBorderInfo fromTopSide(CssStyleSheet css) {
        CssBorderInfo top = forSideSpecial(css, 3, false, false);
        if (top.unset == false) {
            return top;
        }
        return empty;
    }

    static CssBorderInfo getEmpty() {
        return empty;
    }

    /**
     * Ranks two borders in this order: hidden beats everything, a line beats no line, a larger
     * weight wins, and finally styleIndexOf rank. It returns 1, 0 or -1, or the
     * ObjectUtils.compare result for the ranks.
     */
    final int compare(CssBorderInfo other) {
        if (hidden && !other.hidden) {
            return 1;
        }
        // Two hidden borders are equal whatever their style or weight.
        if (hidden && other.hidden) {
            return 0;
        }
        if (!hidden && other.hidden) {
            return -1;
        }
        if (!isLineStyleNone() && other.isLineStyleNone()) {
            return 1;
        }
        if (isLineStyleNone() && other.isLineStyleNone()) {
            return 0;
        }
        if (isLineStyleNone() && !other.isLineStyleNone()) {
            return -1;
        }
        if (weight > other.weight) {
            return 1;
        }
        if (weight < other.weight) {
            return -1;
        }
        // Equal weights with different codes fall back to the keyword rank. For example, "solid"
        // ranks 9 and "dotted" ranks 7, so solid compares greater. Different codes whose keywords
        // both fall outside styleKeywords rank 0 and compare equal.
        if (lineStyle != other.lineStyle) {
            int index = styleIndexOf(styleName);
            int otherIndex = styleIndexOf(other.styleName);
            if (index != otherIndex) {
                return ObjectUtils.compare(index, otherIndex);
            }
        }
        return 0;
    }

    /**
     * Copies style, width, colour and any theme values into an existing Border without the hidden,
     * cleared or doubled checks that toBorder applies.
     */
    final void copyTo(Border dest) {
        dest.setLineStyleInternal(lineStyle);
        dest.setLineWidthInternal(lineWidth);
        dest.setColorInternal(color);
        applyThemeColors(dest);
    }

    /**
     * Returns null when the border is neither visible nor explicit, or when it is explicit and
     * cleared. Otherwise it returns a new Border.
     */
    final Border toBorder() {
        if (!isRenderable()) {
            return null;
        }
        if (explicit && cleared) {
            return null;
        }
        Border border = new Border();
        // An explicit doubled border carries only the flag, with no style, width or colour. The
        // cleared case was already returned above, so this is the DOUBLED keyword.
        if (explicit && doubled) {
            border.setDoubled(true);
            return border;
        }
        // An explicit "none" goes through the public setLineStyle instead of the internal setter,
        // and no width or colour is set.
        if (explicit && isLineStyleNone()) {
            border.setLineStyle(0);
            return border;
        }
        border.setLineStyleInternal(lineStyle);
        border.setLineWidthInternal(lineWidth);
        border.setColorInternal(color);
        applyThemeColors(border);
        return border;
    }

    /**
     * Sets the Border under scope on the owner. When toBorder yields null, any existing attribute
     * for that scope is removed instead.
     */
    final void applyTo(AttrOwner owner, int scope) {
        Border border = toBorder();
        if (border != null) {
            owner.setAttr(scope, border);
        } else {
            owner.remove(scope);
        }
    }

    final void applyToStroke(Stroke stroke) {
        if (hidden) {
            stroke.setOn(false);
            return;
        }
        // Uses styleName directly, which setLineStyleFrom already lower-cased. The five 3D and
        // plain keywords draw a plain line, "double" sets line style 1, "dotted" uses dash style 2
        // and "dashed" uses dash style 1. "none" and names outside the table turn the stroke off.
        switch (styleKeywords.indexOf(styleName)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                stroke.setLineStyle(0);
                stroke.setDashStyle(0);
                break;
            }
            case 5: {
                stroke.setLineStyle(1);
                stroke.setDashStyle(0);
                break;
            }
            case 6: {
                stroke.setLineStyle(0);
                stroke.setDashStyle(2);
                break;
            }
            case 7: {
                stroke.setLineStyle(0);
                stroke.setDashStyle(1);
                break;
            }
            default: {
                stroke.setOn(false);
                return;
            }
        }
        // Reached only for the eight table keywords. The stroke gets the undivided weight rather
        // than lineWidth.
        stroke.setOn(true);
        stroke.setWeight(weight);
        stroke.setColorInternal(color);
        stroke.setJoinStyle(1);
    }

    /**
     * Reads the standard and "-aw-" keys. skipDefault, when set for a border without a "-aw-"
     * style, makes init swap inset and outset.
     */
    static CssBorderInfo forSideWithFlags(CssStyleSheet css, int scope, boolean withShorthand, boolean skipDefault) {
        return parseSide(css, scope, withShorthand, skipDefault, false);
    }

    // The shorthand flag is ignored; shorthand handling is always off here.
    static CssBorderInfo forSideSpecial(CssStyleSheet css, int scope, boolean withShorthand, boolean skipDefault) {
        return parseSide(css, scope, false, skipDefault, true);
    }

    /**
     * Ref objects act as out parameters for setSideKeys and resolveShorthand, and each value is
     * copied back into a local after the call. forDefault chooses whether the "mso-" keys or the
     * "-aw-" keys survive next to the standard ones.
     */
    private static CssBorderInfo parseSide(CssStyleSheet css, int scope, boolean withShorthand, boolean skipDefault, boolean forDefault) {
        String styleName = null;
        String widthName = null;
        String colorName = null;
        String styleNameAlt = null;
        String widthNameAlt = null;
        String colorNameAlt = null;
        String styleNameAw = null;
        String widthNameAw = null;
        String colorNameAw = null;

        Ref<String> styleRef = new Ref<String>(styleName);
        Ref<String> widthRef = new Ref<String>(widthName);
        Ref<String> colorRef = new Ref<String>(colorName);
        Ref<String> styleAltRef = new Ref<String>(styleNameAlt);
        Ref<String> widthAltRef = new Ref<String>(widthNameAlt);
        Ref<String> colorAltRef = new Ref<String>(colorNameAlt);
        Ref<String> styleAwRef = new Ref<String>(styleNameAw);
        Ref<String> widthAwRef = new Ref<String>(widthNameAw);
        Ref<String> colorAwRef = new Ref<String>(colorNameAw);
        setSideKeys(scope, styleRef, widthRef, colorRef, styleAwRef, widthAwRef, colorAwRef, styleAltRef, widthAltRef, colorAltRef);
        styleName = styleRef.get();
        widthName = widthRef.get();
        colorName = colorRef.get();
        styleNameAw = styleAwRef.get();
        widthNameAw = widthAwRef.get();
        colorNameAw = colorAwRef.get();
        styleNameAlt = styleAltRef.get();
        widthNameAlt = widthAltRef.get();
        colorNameAlt = colorAltRef.get();

        if (forDefault) {
            // For the horizontal inner edge, scope 4, the "mso-border-between-*" keys replace the
            // insideh keys when only the between style is declared. readThemeColors relies on this
            // name to choose the between theme keys.
            if (scope == 4 && css.getDeclaration(styleNameAlt) == null && css.getDeclaration("mso-border-between-style") != null) {
                styleNameAlt = "mso-border-between-style";
                widthNameAlt = "mso-border-between-width";
                colorNameAlt = "mso-border-between-color";
            }
            styleAltRef.set(styleNameAlt);
            widthAltRef.set(widthNameAlt);
            colorAltRef.set(colorNameAlt);
            resolveShorthand(scope, css, styleAltRef, widthAltRef, colorAltRef);
            styleNameAlt = styleAltRef.get();
            widthNameAlt = widthAltRef.get();
            colorNameAlt = colorAltRef.get();
            // The "-aw-" keys are dropped here, so an "mso-" read never sets explicit.
            styleNameAw = null;
            widthNameAw = null;
            colorNameAw = null;
        } else {
            // Without forDefault, scopes 6 and 7 have no standard or "-aw-" keys and end up as the
            // empty instance.
            styleNameAlt = null;
            widthNameAlt = null;
            colorNameAlt = null;
        }

        CssBorderInfo border = fromStyleNames(css, styleName, widthName, colorName, styleNameAw, widthNameAw, colorNameAw, styleNameAlt, widthNameAlt, colorNameAlt, withShorthand, skipDefault);
        // Theme colours are read only into a set, newly built instance, so the shared empty
        // instance is never written here.
        if (forDefault && !border.unset) {
            readThemeColors(css, scope, styleNameAlt, border);
        }
        return border;
    }

    /**
     * Chooses the theme colour and shade keys for the scope. Diagonals and unknown scopes return
     * without reading anything.
     */
    private static void readThemeColors(CssStyleSheet css, int scope, String alternativeStyleName, CssBorderInfo border) {
        String themeColorName = null;
        String themeShadeName = null;
        switch (scope) {
            case 1: {
                themeColorName = "mso-border-left-themecolor";
                themeShadeName = "mso-border-left-themeshade";
                break;
            }
            case 2: {
                themeColorName = "mso-border-right-themecolor";
                themeShadeName = "mso-border-right-themeshade";
                break;
            }
            case 3: {
                themeColorName = "mso-border-top-themecolor";
                themeShadeName = "mso-border-top-themeshade";
                break;
            }
            case 0: {
                themeColorName = "mso-border-bottom-themecolor";
                themeShadeName = "mso-border-bottom-themeshade";
                break;
            }
            case 4: {
                if ("mso-border-between-style".equals(alternativeStyleName)) {
                    themeColorName = "mso-border-between-themecolor";
                    themeShadeName = "mso-border-between-themeshade";
                    break;
                }
                themeColorName = "mso-border-insideh-themecolor";
                themeShadeName = "mso-border-insideh-themeshade";
                break;
            }
            case 5: {
                themeColorName = "mso-border-insidev-themecolor";
                themeShadeName = "mso-border-insidev-themeshade";
                break;
            }
            default: {
                return;
            }
        }
        CssDeclaration decl = css.getDeclaration(themeColorName);
        if (decl != null) {
            // Takes the first value's text, parses it and formats it back through
            // ColorValueConverter2.
            border.themeColor = ColorValueConverter2.toString(ColorValueConverter2.parse(decl.getValue().getFirst().getValue().toString()));
        }
        decl = css.getDeclaration(themeShadeName);
        if (decl != null) {
            // The first value's number is truncated to int before formatting, so a shade of 191.7
            // is formatted from 191.
            border.themeShade = ColorFormatter.toHexString((int)decl.getValue().getFirst().getDoubleValue());
        }
    }

    /**
     * Fills the nine out parameters with standard, "-aw-" and "mso-" keys. Scope 0 is bottom, 1
     * left, 2 right, 3 top, 4 and 5 the horizontal and vertical inner edges, and 6 and 7 the
     * downward and upward diagonals. The inner edges have no standard keys, and the diagonals have
     * only "mso-" keys.
     */
    private static void setSideKeys(int scope, Ref<String> styleName, Ref<String> widthName, Ref<String> colorName, Ref<String> styleNameAw, Ref<String> widthNameAw, Ref<String> colorNameAw, Ref<String> styleNameMso, Ref<String> widthNameMso, Ref<String> colorNameMso) {
        switch (scope) {
            case 0: {
                styleName.set("border-bottom-style");
                widthName.set("border-bottom-width");
                colorName.set("border-bottom-color");
                styleNameAw.set("-aw-border-bottom-style");
                widthNameAw.set("-aw-border-bottom-width");
                colorNameAw.set("-aw-border-bottom-color");
                styleNameMso.set("mso-border-bottom-style-alt");
                widthNameMso.set("mso-border-bottom-width-alt");
                colorNameMso.set("mso-border-bottom-color-alt");
                break;
            }
            case 1: {
                styleName.set("border-left-style");
                widthName.set("border-left-width");
                colorName.set("border-left-color");
                styleNameAw.set("-aw-border-left-style");
                widthNameAw.set("-aw-border-left-width");
                colorNameAw.set("-aw-border-left-color");
                styleNameMso.set("mso-border-left-style-alt");
                widthNameMso.set("mso-border-left-width-alt");
                colorNameMso.set("mso-border-left-color-alt");
                break;
            }
            case 2: {
                styleName.set("border-right-style");
                widthName.set("border-right-width");
                colorName.set("border-right-color");
                styleNameAw.set("-aw-border-right-style");
                widthNameAw.set("-aw-border-right-width");
                colorNameAw.set("-aw-border-right-color");
                styleNameMso.set("mso-border-right-style-alt");
                widthNameMso.set("mso-border-right-width-alt");
                colorNameMso.set("mso-border-right-color-alt");
                break;
            }
            case 3: {
                styleName.set("border-top-style");
                widthName.set("border-top-width");
                colorName.set("border-top-color");
                styleNameAw.set("-aw-border-top-style");
                widthNameAw.set("-aw-border-top-width");
                colorNameAw.set("-aw-border-top-color");
                styleNameMso.set("mso-border-top-style-alt");
                widthNameMso.set("mso-border-top-width-alt");
                colorNameMso.set("mso-border-top-color-alt");
                break;
            }
            case 4: {
                styleName.set(null);
                widthName.set(null);
                colorName.set(null);
                styleNameAw.set("-aw-border-insideh-style");
                widthNameAw.set("-aw-border-insideh-width");
                colorNameAw.set("-aw-border-insideh-color");
                styleNameMso.set("mso-border-insideh-style");
                widthNameMso.set("mso-border-insideh-width");
                colorNameMso.set("mso-border-insideh-color");
                break;
            }
            case 5: {
                styleName.set(null);
                widthName.set(null);
                colorName.set(null);
                styleNameAw.set("-aw-border-insidev-style");
                widthNameAw.set("-aw-border-insidev-width");
                colorNameAw.set("-aw-border-insidev-color");
                styleNameMso.set("mso-border-insidev-style");
                widthNameMso.set("mso-border-insidev-width");
                colorNameMso.set("mso-border-insidev-color");
                break;
            }
            case 6: {
                styleName.set(null);
                widthName.set(null);
                colorName.set(null);
                styleNameAw.set(null);
                widthNameAw.set(null);
                colorNameAw.set(null);
                styleNameMso.set("mso-diagonal-down-style");
                widthNameMso.set("mso-diagonal-down-width");
                colorNameMso.set("mso-diagonal-down-color");
                break;
            }
            case 7: {
                styleName.set(null);
                widthName.set(null);
                colorName.set(null);
                styleNameAw.set(null);
                widthNameAw.set(null);
                colorNameAw.set(null);
                styleNameMso.set("mso-diagonal-up-style");
                widthNameMso.set("mso-diagonal-up-width");
                colorNameMso.set("mso-diagonal-up-color");
                break;
            }
            default: {
                styleName.set(widthName.set(colorName.set(null)));
                styleNameAw.set(widthNameAw.set(colorNameAw.set(null)));
                styleNameMso.set(widthNameMso.set(colorNameMso.set(null)));
                break;
            }
        }
    }

    /**
     * Rewrites the "mso-" keys to their "-shorthand" variants for sides, or clears them for
     * diagonals. Scopes 4 and 5 pass through unchanged.
     */
    private static void resolveShorthand(int scope, CssStyleSheet css, Ref<String> styleNameMso, Ref<String> widthNameMso, Ref<String> colorNameMso) {
        boolean test = false;
        boolean isSide = false;
        boolean isDiagonal = false;
        isDiagonal = scope == 6 || scope == 7;
        isSide = scope == 3 || scope == 2 || scope == 0 || scope == 1;
        if (isDiagonal) {
            // Diagonal borders are only read from their shorthand declarations.
            test = styleNameMso.get() != null && css.getDeclaration(styleNameMso.get() + "-shorthand") != null
                    || widthNameMso.get() != null && css.getDeclaration(widthNameMso.get() + "-shorthand") != null
                    || colorNameMso.get() != null && css.getDeclaration(colorNameMso.get() + "-shorthand") != null;
            if (!test) {
                styleNameMso.set(null);
                widthNameMso.set(null);
                colorNameMso.set(null);
            }
        } else if (isSide) {
            // For example, the left style key "mso-border-left-style-alt" becomes
            // "mso-border-left-style-alt-shorthand".
            String shorthandStyleName = styleNameMso.get() != null ? styleNameMso.get() + "-shorthand" : null;
            String shorthandWidthName = widthNameMso.get() != null ? widthNameMso.get() + "-shorthand" : null;
            String shorthandColorName = colorNameMso.get() != null ? colorNameMso.get() + "-shorthand" : null;

            boolean useShorthandStyle = shorthandStyleName != null && css.getDeclaration(shorthandStyleName) != null;
            boolean useShorthandWidth = shorthandWidthName != null && css.getDeclaration(shorthandWidthName) != null;
            boolean useShorthandColor = shorthandColorName != null && css.getDeclaration(shorthandColorName) != null;

            if (useShorthandStyle) {
                styleNameMso.set(shorthandStyleName);
            }
            if (useShorthandWidth) {
                widthNameMso.set(shorthandWidthName);
            }
            if (useShorthandColor) {
                colorNameMso.set(shorthandColorName);
            }
            test = useShorthandStyle || useShorthandWidth || useShorthandColor;
            // Once any part is declared through the shorthand, all three are read from it. With no
            // shorthand declared, the plain "-alt" keys are kept.
            if (test) {
                // If only the width shorthand is declared, the style and colour keys switch to
                // shorthand names too, even though those may have no declaration.
                if (shorthandStyleName != null) {
                    styleNameMso.set(shorthandStyleName);
                }
                if (shorthandWidthName != null) {
                    widthNameMso.set(shorthandWidthName);
                }
                if (shorthandColorName != null) {
                    colorNameMso.set(shorthandColorName);
                }
            }
        }
    }

    /**
     * Same result as fromAllSides.
     */
    static CssBorderInfo fromDictionary(CssStyleSheet css) {
        return fromAllSides(css);
    }

    /**
     * Same result as fromTopSide.
     */
    static CssBorderInfo fromTopSideDefault(CssStyleSheet css) {
        return fromTopSide(css);
    }

    /**
     * Order matters: applyToStroke switches on these indices, and styleIndexOf maps them to ranks.
     */
    private static final NameTable2 styleKeywords = new NameTable2("solid", "groove", "ridge", "inset", "outset", "double", "dotted", "dashed");

    /**
     * Maps a keyword to its rank for compare, from "double" at 10 down to "inset" at 3. Names
     * outside the table, such as "none", rank 0. The value is lower-cased before lookup.
     */
    private static int styleIndexOf(String value) {
        switch (styleKeywords.indexOf(StringFormatter.toLower(value))) {
            case 0: return 9;
            case 1: return 4;
            case 2: return 6;
            case 3: return 3;
            case 4: return 5;
            case 5: return 10;
            case 6: return 7;
            case 7: return 8;
            default: return 0;
        }
    }

    /**
     * Reads the style, width and colour declarations for up to three key sets, with each key
     * skipped when empty or null. The "mso-" declaration wins over "-aw-", which wins over the
     * standard one.
     */
    private static CssBorderInfo fromStyleNames(CssStyleSheet css, String styleName, String widthName, String colorName, String styleNameAw, String widthNameAw, String colorNameAw, String styleNameMso, String widthNameMso, String colorNameMso, boolean withShorthand, boolean skipDefault) {
        CssDeclaration decl = null;
        CssDeclaration declAw = null;
        CssDeclaration declMso = null;
        if (StringUtils.isNotEmpty(styleName)) {
            decl = css.getDeclaration(styleName);
        }
        if (StringUtils.isNotEmpty(styleNameAw)) {
            declAw = css.getDeclaration(styleNameAw);
        }
        if (StringUtils.isNotEmpty(styleNameMso)) {
            declMso = css.getDeclaration(styleNameMso);
        }
        // Width or colour without any style declaration does not make a border.
        if (decl == null && declAw == null && declMso == null) {
            return empty;
        }
        if (!StringUtils.isNotEmpty(widthName) && !StringUtils.isNotEmpty(widthNameAw)) {
            StringUtils.isNotEmpty(widthNameMso);
        }
        if (!StringUtils.isNotEmpty(colorName) && !StringUtils.isNotEmpty(colorNameAw)) {
            StringUtils.isNotEmpty(colorNameMso);
        }
        CssDeclaration declWidth = null;
        CssDeclaration declWidthAw = null;
        CssDeclaration declWidthMso = null;
        CssDeclaration declColor = null;
        CssDeclaration declColorAw = null;
        CssDeclaration declColorMso = null;
        if (StringUtils.isNotEmpty(widthName)) {
            declWidth = css.getDeclaration(widthName);
        }
        if (StringUtils.isNotEmpty(widthNameAw)) {
            declWidthAw = css.getDeclaration(widthNameAw);
        }
        if (StringUtils.isNotEmpty(widthNameMso)) {
            declWidthMso = css.getDeclaration(widthNameMso);
        }
        if (StringUtils.isNotEmpty(colorName)) {
            declColor = css.getDeclaration(colorName);
        }
        if (StringUtils.isNotEmpty(colorNameAw)) {
            declColorAw = css.getDeclaration(colorNameAw);
        }
        if (StringUtils.isNotEmpty(colorNameMso)) {
            declColorMso = css.getDeclaration(colorNameMso);
        }

        // decl is only dereferenced when both other style declarations are null, and the check
        // above guarantees that it is then non-null.
        CssValueList specStyle = declMso != null ? declMso.getValue() : declAw != null ? declAw.getValue() : decl.getValue();
        CssValueList standardWidth = null;
        // When a standard or "mso-" style exists, the fallback width is the standard width
        // declaration or the MEDIUM keyword. With only an "-aw-" style it is DEFAULT_WIDTH.
        if (decl != null || declMso != null) {
            if (declWidth != null) {
                standardWidth = declWidth.getValue();
            } else {
                standardWidth = new CssValueList(ColorValue.MEDIUM);
            }
        } else {
            standardWidth = new CssValueList(ColorValue.DEFAULT_WIDTH);
        }

        CssValueList specWidth = declWidthMso != null ? declWidthMso.getValue() : declWidthAw != null ? declWidthAw.getValue() : standardWidth;

        DrawingColor specColor = DrawingColor.EMPTY;
        // Without any colour declaration, the colour stays EMPTY.
        if (declColor != null || declColorAw != null || declColorMso != null) {
            CssValueList colorValues = declColorMso != null ? declColorMso.getValue() : declColorAw != null ? declColorAw.getValue() : declColor.getValue();
            if (colorValues.matches(ColorValue.TRANSPARENT)) {
                specColor = DrawingColor.TRANSPARENT;
            } else if (colorValues.matches(ColorValue.CURRENT_COLOR)) {
                CssDeclaration colorDecl = css.getDeclaration("color");
                if (colorDecl != null) {
                    specColor = colorDecl.getValue().toColor();
                } else {
                    specColor = DrawingColor.EMPTY;
                }
            } else {
                specColor = colorValues.toColor();
            }
        }

        CssBorderInfo border = new CssBorderInfo(declAw != null);
        // Adjusts the width only when neither an "-aw-" nor an "mso-" width was declared, which
        // means the width came from the standard declaration or a keyword.
        boolean onlyStyle = declWidthAw == null && declWidthMso == null;
        // True only when skipDefault is set and no "-aw-" style was declared.
        boolean noDefaultStandardBorder = skipDefault ? border.explicit == false : false;
        // standardWidth goes in as the gap list, so gap becomes the fallback width.
        border.init(specStyle, specWidth, specColor, standardWidth, onlyStyle, withShorthand, noDefaultStandardBorder);

        return border;
    }

    /**
     * Fills the fields from single-value lists. Any multi-value list or null colour leaves the
     * instance unset. The hidden, cleared, doubled and none keywords are tested in that order and
     * each returns early.
     */
    private void init(CssValueList styleName, CssValueList widthName, DrawingColor specColor, CssValueList gapValue, boolean relatedToStyleName, boolean withShorthand, boolean fromStandardDecl) {
        if (styleName.getCount() != 1 || widthName.getCount() != 1 || specColor == null) {
            return;
        }

        // A hidden border keeps lineStyle 0 and no colour.
        if (styleName.getFirst().matches(ColorValue.HIDDEN)) {
            this.hidden = true;
            this.unset = false;
            return;
        }

        if (styleName.getFirst().matches(ColorValue.CLEARED)) {
            this.cleared = true;
            this.doubled = true;
            lineStyle = 0;
            this.unset = false;
            return;
        }

        if (styleName.getFirst().matches(ColorValue.DOUBLED)) {
            this.cleared = false;
            this.doubled = true;
            lineStyle = 0;
            this.unset = false;
            return;
        }

        if (styleName.getFirst().matches(ColorValue.NONE)) {
            this.cleared = false;
            this.doubled = false;
            lineStyle = 0;
            this.unset = false;
            return;
        }

        // fromStandardDecl here is the value computed in fromStyleNames, and only it controls the
        // inset and outset swap.
        setLineStyleFrom(styleName.getFirst(), fromStandardDecl);
        setWidth(widthName.getFirst());
        setGap(gapValue.getFirst());

        // The && binds tighter, so a zero width clears the line only when withShorthand is false.
        // For example, "solid" with width "0pt" read without shorthand ends with lineStyle 0 and
        // the instance still unset. weight keeps the width already set.
        if (lineStyle == 0 || MathUtil.isZero(lineWidth) && !withShorthand) {
            lineStyle = 0;
            lineWidth = 0.0;
            return;
        }
        if (relatedToStyleName) {
            // Runs before colour is set and after the zero checks, so only real lines get their
            // width divided.
            adjustWidthForZoom();
        }
        this.unset = false;
        this.color = specColor;
    }

    /**
     * Both weight and lineWidth start equal, and only lineWidth may later be divided.
     */
    private void setWidth(ColorValue keyword) {
        double value = toWidth(keyword);
        this.weight = value;
        this.lineWidth = value;
    }

    private void setGap(ColorValue keyword) {
        this.gap = toWidth(keyword);
    }

    /**
     * Divides lineWidth by the factor Border reports for the current style when it exceeds 1. For
     * example, a factor of 3 turns 4.5 into 1.5 while weight stays 4.5.
     */
    private void adjustWidthForZoom()
    {
        float factor;
        if ((factor = Border.getWidthFactor(lineStyle, 1.0f)) > 1.0f)
        {
            lineWidth /= factor;
        }
    }

    private void setLineStyleFrom(ColorValue specStyle, boolean fromStandardDecl) {
        int value;
        // A keyword missing from the map falls back to code 0, meaning no line.
        if (CssKeywordMap.isNotFound(value = lineStyleCodes.get(specStyle))) {
            value = 0;
        }
        this.lineStyle = value;
        if (fromStandardDecl) {
            // Inset and outset swap meaning for standard declarations.
            switch (lineStyle) {
                case 26: lineStyle = 27; break;
                case 27: lineStyle = 26; break;
            }
        }

        // The cast assumes any keyword with a non-zero code is a CssKeywordValue. Code 0 records
        // "none" so compare and applyToStroke see a name outside the table.
        styleName = lineStyle != 0 ? StringFormatter.toLower(((CssKeywordValue)specStyle).getValue()) : "none";
    }

    final int getLineStyle()
    {
        return this.lineStyle;
    }

    final double getLineWidth()
    {
        return this.lineWidth;
    }

    final double getWeight()
    {
        return this.weight;
    }

    final double getGap()
    {
        return this.gap;
    }

    final DrawingColor getColor()
    {
        return this.color;
    }

    private boolean isLineStyleNone()
    {
        return this.lineStyle == 0;
    }

    final boolean isUnset()
    {
        return this.unset;
    }

    /**
     * Visible means set, not hidden, cleared or doubled, and with a non-zero line style.
     */
    final boolean isVisible()
    {
        return !unset && !hidden && !cleared && !doubled && !isLineStyleNone();
    }

    final boolean isExplicit()
    {
        return explicit;
    }

    /**
     * Explicit borders pass even when invisible, which lets toBorder emit doubled or none borders
     * from "-aw-" styles.
     */
    final boolean isRenderable()
    {
        return isVisible() || explicit;
    }

    /**
     * Converts width keywords to points: thin 1.5, medium 3.0 and thick 4.5. Other values go
     * through UnitConverter.toPoints, and an unconvertible (NaN) result becomes 0.0.
     */
    private static double toWidth(ColorValue keyword)
    {
        if (keyword.matches(ColorValue.THIN))
        {
            return 1.5;
        }
        if (keyword.matches(ColorValue.MEDIUM))
        {
            return 3.0;
        }
        if (keyword.matches(ColorValue.THICK))
        {
            return 4.5;
        }
        double result;
        if (!MathUtil.isNaN(result = UnitConverter.toPoints(keyword)))
        {
            return result;
        }
        return 0.0;
    }

    /**
     * Copies only theme values that readThemeColors set. Borders read without forDefault leave
     * both null and skip this.
     */
    private void applyThemeColors(Border border) {
        if (themeColor != null) {
            border.setThemeColor(themeColor);
        }
        if (themeShade != null) {
            border.setThemeShade(themeShade);
        }
    }
}
