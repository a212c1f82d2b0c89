/*
 * An ordered list of custom parts that allows duplicates. Its deepClone copies each part through
 * CustomPart.deepClone, so each copy still shares its byte array with the original part.
 */
package com.belvovio.redaction.internal.document;

public class CustomPartCollection implements Iterable<CustomPart> {
	private java.util.ArrayList<CustomPart> parts = new java.util.ArrayList<CustomPart>();

	@Override
	public java.util.Iterator<CustomPart> iterator() {
		return this.parts.iterator();
	}

	public void add(CustomPart part) {
		// Nothing is checked here. A null part is accepted, but deepClone would later fail with a
		// NullPointerException when it reaches it.
		this.parts.add(part);
	}

	public CustomPartCollection deepClone() {
		CustomPartCollection collection = new CustomPartCollection();
		for (CustomPart part : this.parts)
			collection.add(part.deepClone());
		return collection;
	}

}
