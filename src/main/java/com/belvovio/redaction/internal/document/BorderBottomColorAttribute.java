/*
 * A string attribute whose name is fixed to the literal passed to its superclass.
 */
package com.belvovio.redaction.internal.document;

final class BorderBottomColorAttribute extends StringAttribute {
	BorderBottomColorAttribute() {
		super("-aw-border-bottom-color");
	}
}
