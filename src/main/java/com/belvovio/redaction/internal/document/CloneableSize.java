/*
 * Holds three size limits, each 1024 by default; copy returns a field-by-field clone through
 * Object.clone.
 */
package com.belvovio.redaction.internal.document;

final class CloneableSize implements Cloneable {
	int maxWidth = 1024;
	int maxHeight = 1024;
	int maxLength = 1024;

	final CloneableSize copy() {
		return (CloneableSize) memberwiseClone();
	}

	private Object memberwiseClone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
