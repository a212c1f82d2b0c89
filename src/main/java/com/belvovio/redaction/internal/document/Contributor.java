/*
 * Base type for contributors; each subclass must supply its own deep copy, and only this package
 * can subclass it.
 */
package com.belvovio.redaction.internal.document;

public abstract class Contributor {
	Contributor() {
	}

	abstract Contributor deepClone();
}
