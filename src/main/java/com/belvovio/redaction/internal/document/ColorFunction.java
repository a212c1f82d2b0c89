/*
 * Holds a color written as a function call, name(arguments). It stores the name and its own
 * ColorArguments built from the given ones, and caches the CSS text. Only names found in the
 * two-entry table are turned into a parsed color, through CssColors; any other name gives null.
 * Equality compares the name and the arguments.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

class ColorFunction extends ColorValue {

    private String functionName;
    private ColorArguments arguments;
    private String cssText;
    private static final NameTable2 colorFunctions = new NameTable2("rgb", "hsl");

    /**
     * The base class gets text built from the caller's arguments, while cssText is built from the
     * stored arguments.
     */
    ColorFunction(String functionName, ColorArguments arguments) {
        super(9, ColorFunction.toCss(functionName, arguments));
        this.functionName = functionName;
        this.arguments = new ColorArguments(arguments);
        this.cssText = ColorFunction.toCss(this.functionName, this.arguments);
    }

    /**
     * Wraps a single color value as the only argument.
     */
    ColorFunction(String name, ColorValue argument) {
        this(name, new ColorArguments(new ColorValue[] { argument }));
    }

    @Override
    final void appendTo(StringBuilder builder) {
        ColorFunction.appendFunction(functionName, arguments, builder);
    }

    @Override
    protected final boolean isEqualTo(ColorValue other) {
        // The cast is unchecked, so other must be a ColorFunction.
        ColorFunction func = (ColorFunction) other;
        return (StringUtils.isEqual(functionName, func.functionName) && arguments.matches(func.arguments));
    }

    @Override
    final com.belvovio.redaction.internal.chart.axis.internal.ParsedColor getPaint() {
        // The position in the name table picks the parser: 0 for "rgb", 1 for "hsl". A name not in
        // the table returns null.
        switch (ColorFunction.colorFunctions.indexOf(functionName)) {
            case 0:
                return CssColors.parseRgb(arguments);
            case 1:
                return CssColors.parseHsl(arguments);
        }

        return null;
    }

    /**
     * Writes the name, then the argument text in parentheses; name rgb with argument text T gives
     * rgb(T).
     */
    private static void appendFunction(String name, ColorArguments arguments, StringBuilder builder) {
        ObjectUtils.appendValue(builder, name);
        builder.append('(');
        ObjectUtils.appendValue(builder, arguments.toText());
        builder.append(')');
    }

    private static String toCss(String name, ColorArguments arguments) {
        StringBuilder builder = new StringBuilder();
        ColorFunction.appendFunction(name, arguments, builder);
        return builder.toString();
    }

    final String getName() {
        return functionName;
    }

    final ColorArguments getArguments() {
        return arguments;
    }

    /**
     * Returns the text cached at construction; appendTo rebuilds the text from the current name
     * and arguments each time.
     */
    @Override
    final Object getValue() {
        return cssText;
    }
}
