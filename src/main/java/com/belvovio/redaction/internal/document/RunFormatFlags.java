/*
 * Package-visible mutable run formatting fields; fontSize starts at 7, the rest at Java defaults.
 */
package com.belvovio.redaction.internal.document;

final class RunFormatFlags
{
	boolean bold;
	boolean italic;
	int fontIndex;
	int fontSize = 7;
	boolean underline;
	boolean strike;
	boolean caps;
	boolean hidden;
	boolean smallCaps;
	boolean embossed;
	boolean shadow;
	ColorInfo color;
}
