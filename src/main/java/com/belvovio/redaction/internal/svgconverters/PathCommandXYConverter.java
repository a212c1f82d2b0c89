/*
 * Writes a move segment as its command followed by its X and Y. Both coordinates go through
 * FormatUtils under the Float class name, and the options are ignored.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.paths.MoveSegment;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;
import com.belvovio.redaction.internal.c.a.pd.internal.lang.StringFormatter;

public class PathCommandXYConverter extends ValueFormatter<MoveSegment> {
    @Override
    public String format(MoveSegment value, FormatOptions options) {
        // The comma is argument 0 and is placed only between X and Y. Command M with coordinates
        // formatting as 5 and 7 yields M5,7, with no space after the command.
        return StringFormatter.format("{1}{2}{0}{3}", ',', value.getCommand(), FormatUtils.format(Float.class.getName(), value.getX()), FormatUtils.format(Float.class.getName(), value.getY()));
    }
}
