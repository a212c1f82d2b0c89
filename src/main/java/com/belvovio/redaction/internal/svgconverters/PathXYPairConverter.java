/*
 * Writes a line segment as its command followed by its X and Y. Each coordinate is formatted
 * through FormatUtils under the Float class name, and the options are ignored.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.paths.LineSegment;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;
import com.belvovio.redaction.internal.c.a.pd.internal.lang.StringFormatter;

public class PathXYPairConverter extends ValueFormatter<LineSegment> {
    @Override
    public String format(LineSegment value, FormatOptions options) {
        // The comma is argument 0 and appears only between the two numbers. Command L with X 10
        // and Y 20 formatting as such gives L10,20.
        return StringFormatter.format("{1}{2}{0}{3}", ',', value.getCommand(), FormatUtils.format(Float.class.getName(), value.getX()), FormatUtils.format(Float.class.getName(), value.getY()));
    }
}
