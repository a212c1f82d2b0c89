/*
 * Extends TextMatcher with lookups over plain strings and TextSource wrappers, and exposes its
 * pattern and case flag.
 */
package com.belvovio.redaction.internal.chart.series;

interface StringMatcher extends TextMatcher
{

	int findIn(TextSource wrap);

	boolean matchesSource(TextSource wrap);

	String getPattern();

	int find(String text);

	boolean isCaseSensitive();
}
