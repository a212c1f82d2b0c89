/*
 * delegate passes the element to the stored target and then always throws NotSupportedException,
 * so it never returns normally.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.core.shapes.exceptions.NotSupportedException;

public final class UnsupportedCall extends ChildElement {

	private Target2 target;

	final void delegate(ChildElement value) {
		target.apply(value);
		throwUnsupported();
	}

	private void throwUnsupported() {
		throw new NotSupportedException();
	}

}
