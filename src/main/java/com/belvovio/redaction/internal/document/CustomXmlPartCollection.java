/*
 * An ordered list of custom XML parts plus an optional extra byte array. clear drops both, and
 * deepClone copies each part and puts the extra bytes into a new array. findSourcesPart parses the
 * data of each part in turn and returns the first one whose root element is named b:Sources.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NodeTextReader;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtil;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a collection of custom XML parts.
 */
public class CustomXmlPartCollection implements Iterable<CustomXmlPart> {

	private ArrayList<CustomXmlPart> parts = new ArrayList<CustomXmlPart>();

	public int getCount() {
		return this.parts.size();
	}

	public CustomXmlPart get(int index) {
		return this.parts.get(index);
	}

	@Override
	public Iterator<CustomXmlPart> iterator() {
		return this.parts.iterator();
	}

	public void add(CustomXmlPart part) {
		ListUtil.add(this.parts, part);
	}

	public void removeAt(int index) {
		// An index outside 0 to getCount()-1 throws an IndexOutOfBoundsException.
		this.parts.remove(index);
	}

	public void clear() {
		this.parts.clear();
		this.extraData = null;
	}

	public CustomXmlPart getById(String id) {
		// Returns the first match in list order, or null if no part has the id.
		for (CustomXmlPart part : this.parts)
			if (StringFormatter.areEqual(part.getId(), id))
				return part;
		return null;
	}

	public CustomXmlPartCollection deepClone() {
		CustomXmlPartCollection collection = new CustomXmlPartCollection();
		// Each part is copied through CustomXmlPart.deepClone. extraData is copied into a new
		// array rather than shared, and null stays null.
		for (CustomXmlPart part : this)
			collection.add(part.deepClone());
		if (this.extraData != null) {
			collection.extraData = new byte[this.extraData.length];
			System.arraycopy(this.extraData, 0, collection.extraData, 0, this.extraData.length);
		}
		return collection;
	}

	final CustomXmlPart findSourcesPart() throws Exception {
		for (CustomXmlPart part : this.parts)
			if (StringUtil.hasData(part.getData())) {
				BufferStream stream = new BufferStream(part.getData());
				try {
					org.w3c.dom.Document doc = NodeTextReader.parseDocument(stream, true);
					// getNodeName returns the qualified name, so the root must use the exact
					// prefix b. A parse exception ends the whole search and reaches the caller,
					// after the finally block closes the stream.
					if (doc.getDocumentElement() != null
							&& "b:Sources".equals(doc.getDocumentElement().getNodeName()))
						return part;
				} finally {
					stream.close();
				}
			}
		return null;
	}

	final boolean contains(CustomXmlPart part) {
		// CustomXmlPart does not override equals, so this matches only the same instance; a deep
		// clone of a stored part is not found.
		return this.parts.contains(part);
	}

	private byte[] extraData;

	final byte[] getExtraData() {
		return this.extraData;
	}

	final void setExtraData(byte[] value) {
		this.extraData = value;
	}

}
