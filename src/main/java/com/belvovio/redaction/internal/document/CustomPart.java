/*
 * A named part holding a relationship type, a content type, an external flag, a byte payload and
 * source and target URIs. The public setters reject null with a NullPointerException that names
 * the field. The string fields start empty and the payload starts as an empty array.
 */
package com.belvovio.redaction.internal.document;

import java.util.Objects;

public class CustomPart implements Cloneable {
	private String name = "";

	public String getName() {
		return name;
	}

	public void setName(String value) {
		Objects.requireNonNull(value, "name");
		name = value;
	}

	private String relationshipType = "";

	public String getRelationshipType() {
		return relationshipType;
	}

	public void setRelationshipType(String value) {
		Objects.requireNonNull(value, "relationshipType");
		relationshipType = value;
	}

	private boolean external;

	public boolean isExternal() {
		return external;
	}

	/**
	 * This setter shares the name isExternal with the getter and is told apart only by its boolean
	 * parameter.
	 */
	public void isExternal(boolean value) {
		external = value;
	}

	private String contentType = "";

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String value) {
		Objects.requireNonNull(value, "contentType");
		contentType = value;
	}

	private byte[] data = new byte[0];

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] value) {
		Objects.requireNonNull(value, "data");
		data = value;
	}

	public CustomPart deepClone() {
		// Object.clone copies the fields one by one. The clone therefore shares this part's data
		// array, so a change to that array's contents shows in both parts.
		return (CustomPart) this.memberwiseClone();
	}

	/**
	 * sourceUri and targetUri start as null, unlike the other strings, and their package setters
	 * accept null.
	 */
	private String sourceUri;

	final String getSourceUri() {
		return sourceUri;
	}

	final void setSourceUri(String value) {
		sourceUri = value;

	}

	private String targetUri;

	final String getTargetUri() {
		return targetUri;
	}

	final void setTargetUri(String value) {
		targetUri = value;
	}

	protected Object memberwiseClone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so super.clone() does not throw this exception here.
			throw new IllegalStateException(e);
		}
	}
}
