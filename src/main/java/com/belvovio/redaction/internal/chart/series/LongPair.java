/*
 * Holds two long values that are fixed once the pair is constructed.
 */
package com.belvovio.redaction.internal.chart.series;

class LongPair {
    public final long first;
    public final long second;

    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }
}
