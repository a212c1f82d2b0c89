/*
 * Holds an immutable pair of name and value strings, both set once in the constructor.
 */
package com.belvovio.redaction.internal.document;

final class NameValuePair {
	private String name;
	private String value;

	NameValuePair(String name, String value) {
		this.name = name;
		String valueCopy = value;
		NameValuePair pair = this;
		this.value = valueCopy;
	}

	final String getName() {
		return this.name;
	}

	final String getValue() {
		return this.value;
	}
}
