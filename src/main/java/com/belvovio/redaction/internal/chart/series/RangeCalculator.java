/*
 * Declares five integer operations on positions, counts, offsets and references, all left to
 * implementations.
 */
package com.belvovio.redaction.internal.chart.series;

interface RangeCalculator
{
    int size(int value);

    int combine(int firstRef, int secondRef);

    int span(int start, int count, int offset);

    int offset(int pos, int count);

    int resolve(int pos, boolean end);
}
