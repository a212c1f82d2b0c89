package com.belvovio.redaction.internal.document;

/// Container for counter list
 final class CounterFunction extends CounterBase
{
    private String separator;

    /**
     * Ctor
     * @param name Counter name
     * @param separator Separator
     * @param format Render style
     */
    private CounterFunction(String name, String separator, int format)
    {
        super(name, format);
        this.separator = separator;
    }

    /**
     * Returns parsed function if needed
     * @param function Possible counters function
     * @return Function or null
     */
    final static CounterFunction parse(ColorFunction function)
    {
        // Check function
        boolean isCounters = "counters".equals(function.getName())
                && isValidArgumentList(function.getArguments())
                && (function.getArguments().getCount() == 3
                    || function.getArguments().getCount() == 5);

        // Only "counters" with a valid list of 3 or 5 arguments qualifies. Anything else returns
        // null so the caller can treat the function another way.
        if (!isCounters)
            return null;

        // Check counter name
        String name = readIdentifier(function.getArguments().get(0));
        if (name == null)
            return null;

        // Check separator
        CssValue separatorValue = function.getArguments().get(2);
        // The separator must be value type 1, because it is cast to SvgStringValue next.
        if (separatorValue.getValueType() != 1)
            return null;

        String separator = ((SvgStringValue)separatorValue).getValue();
        // With 3 arguments the format stays 0.
        int format = 0;

        // Get format
        if (function.getArguments().getCount() == 5)
        {
            // Check style
            String style = readIdentifier(function.getArguments().get(4));
            // An unreadable style rejects the whole function instead of falling back to format 0.
            if (style == null)
                return null;

            format = parseFormat(style);
        }

        return new CounterFunction(name, separator, format);
    }

    /**
     * Writes value
     * @param sink Output object
     */
    @Override
    final void write(ValueSink sink)
    {
        // Goes through writeList, so every value of the counter is written, joined by the
        // separator.
        sink.writeList(getCounterName(),
                separator, getFormat());
    }
}
