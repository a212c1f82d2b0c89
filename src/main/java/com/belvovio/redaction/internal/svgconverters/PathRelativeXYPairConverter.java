/*
 * Writes a cubic segment as its command followed by one X and Y pair. Each number is formatted
 * through FormatUtils under the Float class name, and the options are not used.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.paths.CubicSegment;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;
import com.belvovio.redaction.internal.c.a.pd.internal.lang.StringFormatter;

public class PathRelativeXYPairConverter extends ValueFormatter<CubicSegment> {
    @Override
    public String format(CubicSegment value, FormatOptions options) {
        // The pattern reorders the arguments so the comma, argument 0, lands between X and Y.
        // Command C with X 1 and Y 2 gives C1,2.
        return StringFormatter.format("{1}{2}{0}{3}", ',', value.getCommand(), FormatUtils.format(Float.class.getName(), value.getX()), FormatUtils.format(Float.class.getName(), value.getY()));
    }
}
