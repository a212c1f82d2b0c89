/*
 * Carries the settings for saving a document's CSS: an export flag, a target stream and a
 * compression flag. createWriter turns the stream and the flag into a PageSavingContext.
 */
package com.belvovio.redaction.internal.document;

import java.io.OutputStream;

public class CssSavingArgs {
	CssSavingArgs(Document document) {
		this.document = document;
		// Export is switched on by default for every new instance.
		exportNeeded = true;
	}

	private OutputStream outputStream;

	private Document document;

	public boolean isExportNeeded() {
		return exportNeeded;
	}

	private boolean exportNeeded;

	private boolean isCompressed;

	final boolean hasOutputStream() {
		return outputStream != null;
	}

	/**
	 * Return context of saving operation.
	 * 
	 * @return {@link PageSavingContext}
	 */
	final PageSavingContext createWriter() {
		// The stream and the flag are passed on as stored. When no stream is set, hasOutputStream
		// reports false and null is passed here.
		return new PageSavingContext(outputStream, isCompressed);
	}

}
