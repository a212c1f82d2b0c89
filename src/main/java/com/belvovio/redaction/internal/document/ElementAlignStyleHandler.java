/*
 * Turns an element's presentational HTML attributes into CSS declarations on the given collection.
 * type="hidden" adds display none, and align becomes either a float or a vertical-align. Width and
 * height go through the inherited helpers, hspace and vspace become paired margins, and a positive
 * border becomes four widths plus solid styles. The context given at construction only affects the
 * float cases.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.StringComparison;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

final class ElementAlignStyleHandler extends HtmlAttributeStyleHandler {
    /**
     * Only the value 2 has an effect: it adds a 3.0 gap beside an element floated left or right.
     */
    private int context;
    /**
     * A name's position in this table is its case number in apply, so reordering the names changes
     * which declaration each align value gets.
     */
    private static final NameTable2 ALIGN_VALUES = new NameTable2("left", "right", "top", "baseline", "texttop", "center", "middle", "absmiddle", "abscenter", "bottom");

    ElementAlignStyleHandler(int context) {
        this.context = context;
    }

    @Override
    protected final void apply(ParagraphFlagsProvider elem, StyleCollection css) {
        String hidden = elem.getAttributeValue("type", "");
        // The comparison is ordinal and ignores case, so "HIDDEN" also hides the element. It does
        // not stop the remaining attributes from being processed.
        if (StringFormatter.equals(hidden, "hidden", StringComparison.ORDINAL_IGNORE_CASE)) {
            css.replace(new CssDeclaration("display", ColorValue.NONE));
        }
        // The value is lowercased before lookup, so align="Right" gives index 1, which sets float
        // right and, with context 2, also margin-left 3.0.
        switch (ALIGN_VALUES.indexOf(StringFormatter.toLowerInvariant(elem.getAttributeValue("align", "")))) {
            case 0: {
                css.replace(new CssDeclaration("float", ColorValue.LEFT));
                if (this.context != 2) break;
                CssLength length = new CssLength(3.0, 6);
                css.replace(new CssDeclaration("margin-right", length));
                break;
            }
            case 1: {
                css.replace(new CssDeclaration("float", ColorValue.RIGHT));
                if (this.context != 2) break;
                CssLength length = new CssLength(3.0, 6);
                css.replace(new CssDeclaration("margin-left", length));
                break;
            }
            case 2: {
                css.replace(new CssDeclaration("vertical-align", ColorValue.TOP));
                break;
            }
            case 4: {
                css.replace(new CssDeclaration("vertical-align", ColorValue.TEXT_TOP));
                break;
            }
            case 9: {
                css.replace(new CssDeclaration("vertical-align", ColorValue.BOTTOM));
                break;
            }
            case 3: {
                css.replace(new CssDeclaration("vertical-align", ColorValue.BASELINE));
                break;
            }
            // Indices 5 to 8 are center, middle, absmiddle and abscenter, and all four collapse to
            // vertical-align middle.
            case 5: 
            case 6: 
            case 7: 
            case 8: {
                css.replace(new CssDeclaration("vertical-align", ColorValue.MIDDLE));
                break;
            }
        }
        this.applyWidth(elem, css);
        this.applyHeight(elem, css);
        ColorValue value;
        // Only a value that ColorValue.parse accepts (non-null) is written, and the same value
        // goes to both margins of the pair. This runs after the align step, so with context 2 both
        // steps issue a margin call for the same side.
        if ((value = ColorValue.parse(elem.getAttribute("hspace"))) != null) {
            css.replace(new CssDeclaration("margin-left", value));
            css.replace(new CssDeclaration("margin-right", value));
        }
        if ((value = ColorValue.parse(elem.getAttribute("vspace"))) != null) {
            css.replace(new CssDeclaration("margin-top", value));
            css.replace(new CssDeclaration("margin-bottom", value));
        }
        int num;
        // A parsed value of zero or below adds nothing. For example, border="2" gives all four
        // widths 2.0, built with the same second argument 6 as the align gap, plus solid on every
        // side.
        if ((num = HtmlNumberParser.parseInteger(elem.getAttribute("border"))) > 0) {
            CssLength length = new CssLength((double)num, 6);
            css.replace(new CssDeclaration("border-top-width", length));
            css.replace(new CssDeclaration("border-right-width", length));
            css.replace(new CssDeclaration("border-bottom-width", length));
            css.replace(new CssDeclaration("border-left-width", length));
            css.replace(new CssDeclaration("border-top-style", ColorValue.SOLID));
            css.replace(new CssDeclaration("border-right-style", ColorValue.SOLID));
            css.replace(new CssDeclaration("border-bottom-style", ColorValue.SOLID));
            css.replace(new CssDeclaration("border-left-style", ColorValue.SOLID));
        }
    }
}
