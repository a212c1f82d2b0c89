/*
 * Plain pair of a name string and a value string with no behaviour.
 */
package com.belvovio.redaction.internal.chart.series;

class RichRunProperties
{
	String name;
	String value;
}
