/*
 * An ordered list of schema strings that rejects null entries and allows duplicates.
 */
package com.belvovio.redaction.internal.document;

import java.util.Objects;
import java.util.ArrayList;
import java.util.Iterator;

public class CustomXmlSchemaCollection implements Iterable<String> {
	private ArrayList<String> values = new ArrayList<String>();

	CustomXmlSchemaCollection() {
	}

	@Override
	public Iterator<String> iterator() {
		return this.values.iterator();
	}

	public void add(String value) {
		Objects.requireNonNull(value, "value");
		this.values.add(value);
	}

	public CustomXmlSchemaCollection deepClone() {
		CustomXmlSchemaCollection collection = new CustomXmlSchemaCollection();
		// Strings are immutable, so adding the same references gives an independent list. add's
		// null check cannot fail here, since the source never holds null.
		for (String value : this)
			collection.add(value);
		return collection;
	}
}
