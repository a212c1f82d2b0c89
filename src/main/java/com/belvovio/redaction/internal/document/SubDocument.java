/*
 * Document node with node type 36 that stores a file name and passes itself to the visitor's
 * visitSubDocument method.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

public class SubDocument extends Node {
	private String fileName;

	SubDocument(DocumentBase doc, String fileName) {
		super(doc);
		setFileName(fileName);
	}

	final String getFileName() {
		return fileName;
	}

	private void setFileName(String value) {
		// ObjectUtils.requireNotNull checks the name before it is stored, and only the constructor
		// calls this setter.
		ObjectUtils.requireNotNull(value, "fileName");
		fileName = value;
	}

	@Override
	public int getNodeType() {
		return 36;
	}

	@Override
	public boolean accept(DocumentVisitor visitor) throws Exception {
		return visitorActionToBool(visitor.visitSubDocument(this));
	}
}
