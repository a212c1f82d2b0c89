package com.belvovio.redaction.internal.chart.series;

/**
 * Shape fragment command sink interface.
 */
interface ShapeCommandSink
{
    /**
     * @param formatArgs The format arguments.
     * @param val        The value.
     * @return Result of method execution.
     */
    FormattedText format(FormatArgs formatArgs, Object val);

    /**
     * @param formatArgs  The format arguments.
     * @param sharedIndex The shared index.
     * @param str         The string.
     * @return Execution result.
     */
    FormattedText formatShared(FormatArgs formatArgs, int sharedIndex, Object str);

    /**
     * @param formatArgs  The format arguments.
     * @param sharedIndex The shared index.
     * @param val         The value.
     * @param count       The count.
     * @return Execution result.
     */
    FormattedText formatRepeated(FormatArgs formatArgs, int sharedIndex, Object val, int count);

    /**
     * These getters report the sink's format code, flags and number options. The three format
     * methods take a plain value, a shared entry picked by sharedIndex, or a value repeated count
     * times.
     */
    int getFormatCode();

    int getFormatFlags();

    NumberFormatOptions getNumberFormatOptions();
}
