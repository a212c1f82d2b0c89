package com.belvovio.redaction.internal.document;

/**
 * Specifies formatting options for footnotes and endnotes.
 *
 */
public final class FootnoteOptions implements IFootnoteOptions {
	/**
	 * This object stores nothing of its own. Every get and set goes to the parent's section
	 * attributes, so it always reflects the parent's current values.
	 */
	FootnoteOptions(SectionAttributes parent) {
		this.parent = parent;
	}

	/**
	 * Gets or sets the position of footnotes/endnotes in the section or document.
	 *
	 */
	public final int getPosition() {
		// The stored value must be an Integer. If the parent returns null, the unboxing cast
		// throws NullPointerException.
		return (int) getSectionAttr(2500);
	}

	public final void setPosition(int value) {
		setSectionAttr(2500, value);
	}

	@Override
	public final int getNumberStyle() {
		return (int) getSectionAttr(2530);
	}

	@Override
	public final void setNumberStyle(int value) {
		setSectionAttr(2530, value);
	}

	@Override
	public final int getStartNumber() {
		return (int) getSectionAttr(2520);
	}

	@Override
	public final void setStartNumber(int value) {
		setSectionAttr(2520, value);
	}

	@Override
	public final int getRestartRule() {
		return (int) getSectionAttr(2510);
	}

	@Override
	public final void setRestartRule(int value) {
		setSectionAttr(2510, value);
	}

	/**
	 * Gets or sets the position of footnotes/endnotes in the section or document.
	 *
	 */
	@Override
	@Deprecated
	public final int getLocation() {
		// Location is an alias for Position and uses the same attribute, 2500.
		return getPosition();
	}

	/**
	 * Gets or sets the position of footnotes/endnotes in the section or document.
	 *
	 */
	@Override
	@Deprecated
	public final void setLocation(int value) {
		setPosition(value);
	}

	private Object getSectionAttr(int attrId) {
		return parent.fetchSectionAttr(attrId);
	}

	private void setSectionAttr(int attrId, Object value) {
		parent.setSectionAttr(attrId, value);
	}

	private SectionAttributes parent;
}
