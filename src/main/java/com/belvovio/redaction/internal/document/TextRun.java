/*
 * Holds a run's text together with its run properties and, optionally, a copy of its list level
 * information; hasText and hasSource report whether the text has characters and whether properties
 * were given.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

final class TextRun {
	private String text;
	private RunProperties source;
	private ListLevelInfo sourceInfo;

	TextRun(String text, RunProperties source) {
		this.text = text;
		this.source = source;
	}

	TextRun(String text, RunProperties source, ListLevelInfo sourceInfo) {
		this(text, source);
		// The list info is copied through its copy method, and the three-argument constructor
		// needs a non-null list info.
		this.sourceInfo = sourceInfo.copy();
	}

	final String getText() {
		return this.text;
	}

	final boolean hasText() {
		TextRun run = this;
		return StringUtils.hasChars(run.text);
	}

	final RunProperties getSource() {
		return this.source;
	}

	final boolean hasSource() {
		TextRun run = this;
		return run.source != null;
	}

	final ListLevelInfo getSourceInfo() {
		return this.sourceInfo;
	}
}
