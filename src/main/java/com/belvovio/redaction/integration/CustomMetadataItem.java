/*
 * Represents a metadata entry identified by a group and an original name, which together form its
 * dictionary key, and adds a second category field. createClone builds a new item field by field,
 * and the package-level getters read the actual value as an int, byte, boolean, date-time or
 * double.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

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
		// Joins group and original name with a hyphen, so group "Exif" and name "Make" give the
		// key "Exif-Make"; category2 plays no part in the key.
		return StringExtensions.format("{0}-{1}", getGroup(), getOriginalName());
	}

	public CustomMetadataItem() {
		super();
	}

	@Override
	public MetadataItem createClone() {
		// Only category2, group, original name, filter, the custom flag and the value entries are
		// set on the new item by this method.
		CustomMetadataItem item = new CustomMetadataItem();
		item.setCategory2(getCategory2());
		item.setGroup(getGroup());
		item.setOriginalName(getOriginalName());
		item.setFilter(getFilter());
		item.setCustom(this.isCustom());
		item.getValueList().addRange(getValueList());
		return item;
	}

	/**
	 * When StringExtensions.isNullOrEmpty holds for the actual value, these getters return 0, false, DateTime.MIN_VALUE or 0.0 instead
	 * of parsing.
	 */
	final int getIntValue() {
		return StringExtensions.isNullOrEmpty(getActualValue()) ? 0 : com.belvovio.redaction.internal.c.a.ms.System.Int32.parse(getActualValue());
	}

	final byte getByteValue() {
		return StringExtensions.isNullOrEmpty(getActualValue()) ? (byte) 0 : com.belvovio.redaction.internal.c.a.ms.System.ByteExtensions.parse(getActualValue());
	}

	final boolean getBooleanValue() {
		String val = StringExtensions.isNullOrEmpty(getActualValue()) ? "false" : getActualValue();
		return com.belvovio.redaction.internal.c.a.ms.System.BooleanExtensions.parse(val);
	}

	final com.belvovio.redaction.internal.c.a.ms.System.DateTime getDateTimeValue() {
		return StringExtensions.isNullOrEmpty(getActualValue()) ? com.belvovio.redaction.internal.c.a.ms.System.DateTime.MIN_VALUE : com.belvovio.redaction.internal.c.a.ms.System.DateTime.parse(getActualValue());
	}

	final double getDoubleValue() {
		return StringExtensions.isNullOrEmpty(getActualValue()) ? 0.0 : com.belvovio.redaction.internal.c.a.ms.System.DoubleExtensions.parse(getActualValue());
	}
}
