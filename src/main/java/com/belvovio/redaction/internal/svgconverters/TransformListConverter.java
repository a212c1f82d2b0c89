/*
 * Renders one Transform as function text chosen by its numeric type. Each needed value is
 * formatted through FormatUtils under the Float class name, and values are separated by spaces
 * rather than commas. Each case reads a fixed number of leading entries from getValues. Type codes
 * outside the handled cases produce StringFormatter.EMPTY instead of failing.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.datatypes.Transform;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;
import com.belvovio.redaction.internal.c.a.pd.internal.lang.StringFormatter;

public class TransformListConverter extends ValueFormatter<Transform> {
    @Override
    public String format(Transform value, FormatOptions options) {
        // Transform type codes: 1 matrix, 2 translate, 3 scale, 4 rotate, 5 skewX, 6 skewY
        switch (value.getType()) {
            // Translate, and scale below it, read only indices 0 and 1, so their value list needs
            // at least two entries. Values formatting as 10 and 20 give translate(10 20).
            case 2:
                return StringFormatter.format("translate({0} {1})", FormatUtils.format(Float.class.getName(), value.getValues().get(0)), FormatUtils.format(Float.class.getName(), value.getValues().get(1)));
            case 3:
                return StringFormatter.format("scale({0} {1})", FormatUtils.format(Float.class.getName(), value.getValues().get(0)), FormatUtils.format(Float.class.getName(), value.getValues().get(1)));
            // Rotate reads three values, indices 0 through 2, and writes them in that order inside
            // the parentheses.
            case 4:
                return StringFormatter.format("rotate({0} {1} {2})", FormatUtils.format(Float.class.getName(), value.getValues().get(0)), FormatUtils.format(Float.class.getName(), value.getValues().get(1)), FormatUtils.format(Float.class.getName(), value.getValues().get(2)));
            // Both skew cases read only index 0, so any further entries in the list are ignored.
            case 5:
                return StringFormatter.format("skewX({0})", FormatUtils.format(Float.class.getName(), value.getValues().get(0)));
            case 6:
                return StringFormatter.format("skewY({0})", FormatUtils.format(Float.class.getName(), value.getValues().get(0)));
            // Matrix reads six values, indices 0 through 5, in order. Its place after the other
            // cases does not change the result, because every case returns directly.
            case 1:
                return StringFormatter.format("matrix({0} {1} {2} {3} {4} {5})", FormatUtils.format(Float.class.getName(), value.getValues().get(0)), FormatUtils.format(Float.class.getName(), value.getValues().get(1)), FormatUtils.format(Float.class.getName(), value.getValues().get(2)), FormatUtils.format(Float.class.getName(), value.getValues().get(3)), FormatUtils.format(Float.class.getName(), value.getValues().get(4)), FormatUtils.format(Float.class.getName(), value.getValues().get(5)));
            default:
                return StringFormatter.EMPTY;
        }
    }
}
