/*
 * A custom XML part made of an id, a list of schema strings and raw byte data. deepClone gives the
 * copy its own schema list but shares the data array. isValidXml tests the data by reading it
 * through to the end with an XML reader.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.chart.axis.internal.NodeTextReader;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtil;
import com.belvovio.redaction.internal.document.internal.XmlNodeReader;

/**
 * Represents a single custom XML part in a file.
 */
public class CustomXmlPart implements Cloneable {
	private String partId = "";

	/**
	 * Gets a string identifying this custom XML part.
	 * 
	 * @return String identifying this custom XML part.
	 */
	public String getId() {
		return partId;
	}

	public void setId(String value) {
		ObjectUtils.requireNotNull(value, "id");
		partId = value;
	}

	private CustomXmlSchemaCollection schemas = new CustomXmlSchemaCollection();

	public CustomXmlSchemaCollection getSchemas() {
		return schemas;
	}

	private byte[] data = StringUtil.EMPTY_BYTE_ARRAY;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] value) {
		ObjectUtils.requireNotNull(value, "data");
		data = value;
	}

	public CustomXmlPart deepClone() {
		CustomXmlPart clone = (CustomXmlPart) this.memberwiseClone();
		// memberwiseClone copied only the reference to the schemas. Replacing it means adding a
		// schema to the clone leaves the original unchanged.
		clone.schemas = schemas.deepClone();
		return clone;
	}

	final boolean isValidXml() throws Exception {
		boolean result = true;

		// Empty data counts as valid without any parsing.
		if (getData().length > 0) {
			BufferStream stream = new BufferStream(getData(), false);
			try {

				XmlNodeReader reader = NodeTextReader.createReader(stream);
				// The loop body is empty because reading every node is what forces the whole
				// payload to be parsed. Only an IllegalStateException marks the data as invalid;
				// any other exception escapes the method.
				while (reader.read()) {
				}
			} catch (IllegalStateException ex) {
				result = false;
			} finally {
				// The stream is closed whether parsing succeeds or fails.
				stream.close();
			}
		}

		return result;
	}

	protected Object memberwiseClone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
