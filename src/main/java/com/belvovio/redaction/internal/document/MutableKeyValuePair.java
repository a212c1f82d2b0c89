/*
 * Holds one string key and one string value, readable and settable within the package, with no
 * checks on either.
 */
package com.belvovio.redaction.internal.document;

/**
 * Mutable string key/value pair; both start null.
 */
final class MutableKeyValuePair
{
	private String key;

	final String getKey()
	{
		return key;
	}

	final void setKey(String value)
	{
		key = value;
	}
	private String value;

	final String getValue()
	{
		return value;
	}

	final void setValue(String value)
	{
		this.value = value;
	}
}
