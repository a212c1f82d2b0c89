package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.ap;

class CustomMetadataItem extends MetadataItem {

	private String category2;

	public final String getCategory2() {
		return category2;
	}

	public final void setCategory2(String value) {
		category2 = value;
	}

	private String group;

	public final String getGroup() {
		return group;
	}

	public final void setGroup(String value) {
		group = value;
	}

	@Override
	public String getDictionaryKey() {
		// Joins group and original name with a hyphen. For example, group Doc and name Title give
		// Doc-Title.
		return ap.format("{0}-{1}", getGroup(), getOriginalName());
	}

	public CustomMetadataItem() {
		super();
	}

	@Override
	public MetadataItem createClone() {
		// Copies every field set on this type plus the value list, so a new field must be added
		// here to survive cloning.
		CustomMetadataItem item = new CustomMetadataItem();
		item.setCategory2(getCategory2());
		item.setGroup(getGroup());
		item.setOriginalName(getOriginalName());
		item.setFilter(getFilter());
		item.setCustom(this.isCustom());
		item.getValueList().b(getValueList());
		return item;
	}

	/**
	 * When ap.hp holds for the actual value, these getters return 0, false, s.gLN or 0.0 instead
	 * of parsing.
	 */
	final int getIntValue() {
		return ap.hp(getActualValue()) ? 0 : com.belvovio.redaction.internal.c.a.ms.System.R.parse(getActualValue());
	}

	final byte getByteValue() {
		return ap.hp(getActualValue()) ? (byte) 0 : com.belvovio.redaction.internal.c.a.ms.System.n.nN(getActualValue());
	}

	final boolean getBooleanValue() {
		// Substitutes the text false so the parser always receives a value.
		String val = ap.hp(getActualValue()) ? "false" : getActualValue();
		return com.belvovio.redaction.internal.c.a.ms.System.l.hd(val);
	}

	final com.belvovio.redaction.internal.c.a.ms.System.s getDateTimeValue() {
		return ap.hp(getActualValue()) ? com.belvovio.redaction.internal.c.a.ms.System.s.gLN : com.belvovio.redaction.internal.c.a.ms.System.s.nS(getActualValue());
	}

	final double getDoubleValue() {
		return ap.hp(getActualValue()) ? 0.0 : com.belvovio.redaction.internal.c.a.ms.System.z.nV(getActualValue());
	}
}
