/*
 * A contributor identified only by a name string. Its deep copy is a new instance that carries the
 * same name.
 */
package com.belvovio.redaction.internal.document;

public final class Corporate extends Contributor {
	private String name;

	public Corporate(String name) {
		setName(name);
	}
	public final String getName() {
		return name;
	}

	public final void setName(String value) {
		name = value;
	}

	@Override
	final Contributor deepClone() {
		return new Corporate(this.getName());
	}

}
