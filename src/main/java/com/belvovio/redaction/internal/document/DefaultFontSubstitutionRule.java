/*
 * A font substitution rule that ignores the requested name and the font info. It always asks the
 * match context for a descriptor of its default font name, using the caller's flags.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FontDescriptor;
import com.belvovio.redaction.internal.chart.axis.internal.FontMatchContext;

public class DefaultFontSubstitutionRule extends FontSubstitutionRule {
	/**
	 * Starts as Times New Roman; no setter is shown, and reads of it go through the sync root
	 * lock.
	 */
	private String defaultFontName = "Times New Roman";

	DefaultFontSubstitutionRule(Object syncRoot) {
		super(syncRoot);
	}

	@Override
	final FontDescriptor doSubstitute(String requestedName, int flags, FontInfo fontInfo, FontMatchContext context) {
		return context.descriptorFor(getDefaultFontName(), flags);
	}

	public String getDefaultFontName() {
		// The lock object comes from the constructor through the base class, so this read is
		// serialised with any other code that locks the same object.
		synchronized (getSyncRoot()) {
			return this.defaultFontName;
		}
	}
}
