/*
 * Callback that decides whether there is a match from an index, a count, flags and a binary
 * reader.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BinaryReader;

interface NodeMatcher {

	boolean matches(int index, int count, int flags, BinaryReader reader) throws Exception;
	
}
