/*
 * Writes a Rectangle2 as X, Y, width and height, in that order. Each is formatted through
 * FormatUtils under the Float class name.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.datatypes.Rectangle2;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;
import com.belvovio.redaction.internal.c.a.pd.internal.lang.StringFormatter;

public class Rectangle2Converter extends ValueFormatter<Rectangle2> {
    @Override
    public String format(Rectangle2 value, FormatOptions options) {
        // Argument 0 is a single space, reused as the separator between all four numbers. X 0, Y
        // 0, width 100 and height 50 give 0 0 100 50.
        return StringFormatter.format("{1}{0}{2}{0}{3}{0}{4}", " ", FormatUtils.format(Float.class.getName(), value.getX()), FormatUtils.format(Float.class.getName(), value.getY()), FormatUtils.format(Float.class.getName(), value.getWidth()), FormatUtils.format(Float.class.getName(), value.getHeight()));
    }
}
