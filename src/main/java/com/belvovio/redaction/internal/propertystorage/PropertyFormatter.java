/*
 * Contract for appending string properties to a StringBuilder and deriving header text from bytes.
 */
package com.belvovio.redaction.internal.propertystorage;

import java.util.Map;

interface PropertyFormatter
{
	void appendProperties(StringBuilder sb, Map<String, String> props);

	String getHeader(byte[] data);
}
