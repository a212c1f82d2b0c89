/*
 * User-defined document properties bound to one document. New entries go through the base
 * collection's addProperty.
 */
package com.belvovio.redaction.internal.document;

public class CustomDocumentProperties extends DocumentPropertyCollection {

	CustomDocumentProperties(Document document) {
		setDocument(document);
	}

	CustomDocumentProperties() {
	}

	public DocumentProperty add(final String name, String value) {
		return super.addProperty(name, value);
	}

	@Override
	final DocumentPropertyCollection deepClone() {
		// Builds a fresh instance bound to the same document rather than copying this object's
		// fields. The entries held here are not handed to it.
		return new CustomDocumentProperties(document);
	}

	final void setDocument(Document document) {
		this.document = document;
	}

	private Document document;

}
