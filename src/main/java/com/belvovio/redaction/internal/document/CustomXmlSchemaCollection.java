package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import java.util.ArrayList;
import java.util.Iterator;

public class CustomXmlSchemaCollection implements Iterable<String> {
	private ArrayList<String> values = new ArrayList<String>();

	CustomXmlSchemaCollection() {
	}

	@Override
	public Iterator<String> iterator() {
		return this.values.iterator();
	}

	/**
	 * Null is rejected before the value is stored.
	 */
	public void add(String value) {
		ObjectUtils.requireNotNull(value, "value");
		ListUtil.add(this.values, value);
	}

	/**
	 * Strings are immutable, so copying the references gives an independent collection; add
	 * re-checks each value for null.
	 */
	public CustomXmlSchemaCollection deepClone() {
		CustomXmlSchemaCollection collection = new CustomXmlSchemaCollection();
		for (String value : this)
			collection.add(value);
		return collection;
	}
}
