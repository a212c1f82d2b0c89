/*
 * Holds one mutable piece of text that starts as an empty string, not null.
 */
package com.belvovio.redaction.internal.chart.series;

class TextHolder {
    String text = "";
}
