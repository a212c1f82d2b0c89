/*
 * Binary part base whose isInline answer is fixed at false unless a subclass overrides it.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

public abstract class AbstractOfficePart extends OfficeBinaryPartBase {
	@Override
	public boolean isInline() {
		return false;
	}
}
