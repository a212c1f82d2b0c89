package com.belvovio.redaction.internal.document;

/**
 * Math object properties that report type 0 and are neither composite nor editable.
 */
final class NullMathObject extends MathObjectProperties {
	@Override
	final int getMathObjectType() {
		return 0;
	}

	@Override
	final boolean isComposite() {
		return false;
	}

	@Override
	final boolean isEditable() {
		return false;
	}
}
