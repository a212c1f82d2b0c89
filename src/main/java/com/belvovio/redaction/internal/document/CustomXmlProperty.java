/*
 * A property with a name, a URI and a value, none of which may be null. The name is fixed at
 * construction, while the URI and the value can change through setters that reject null.
 */
package com.belvovio.redaction.internal.document;

import java.util.Objects;

public class CustomXmlProperty implements Cloneable {
	private String name;

	public String getName() {
		return name;
	}

	public CustomXmlProperty(String name, String uri, String value) {
		Objects.requireNonNull(name, "name");
		this.name = name;
		// The constructor goes through the setters, so a null URI or value fails here with the
		// same NullPointerException.
		setUri(uri);
		setValue(value);
	}

	private String uri;

	public String getUri() {
		return uri;
	}

	public void setUri(String value) {
		Objects.requireNonNull(value, "uri");
		uri = value;
	}

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		Objects.requireNonNull(value, "value");
		this.value = value;
	}

	final CustomXmlProperty deepClone() {
		// A copy of the fields is enough: the three strings are immutable, so the clone cannot
		// affect the original.
		return (CustomXmlProperty) this.memberwiseClone();
	}

	protected Object memberwiseClone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
