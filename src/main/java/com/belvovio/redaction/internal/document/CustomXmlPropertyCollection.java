/*
 * Properties keyed by their name in a NamedValueMap. add and set both take the key from getName
 * and differ only in whether they call add or put on the map.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NamedValueMap;
import java.util.Iterator;

public class CustomXmlPropertyCollection implements Iterable<CustomXmlProperty> {
	private NamedValueMap<CustomXmlProperty> properties = new NamedValueMap<CustomXmlProperty>();

	CustomXmlPropertyCollection() {
	}

	public int getCount() {
		return this.properties.getCount();
	}

	@Override
	public Iterator<CustomXmlProperty> iterator() {
		return this.properties.values().iterator();
	}

	public void add(CustomXmlProperty property) {
		this.properties.add(property.getName(), property);
	}

	final void set(CustomXmlProperty property) {
		this.properties.put(property.getName(), property);
	}

	final CustomXmlPropertyCollection deepClone() {
		CustomXmlPropertyCollection clone = new CustomXmlPropertyCollection();
		// Each property is copied through CustomXmlProperty.deepClone. The clone's entries are
		// separate objects, so calling setUri in one collection leaves the other alone.
		for (CustomXmlProperty property : this)
			clone.add(property.deepClone());
		return clone;
	}

}
