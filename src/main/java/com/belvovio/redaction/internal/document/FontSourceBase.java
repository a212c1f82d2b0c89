/*
 * Abstract font source that reports, through FontDataProvider, a fixed priority set at
 * construction (zero by default) and an optional warning callback. At this level the font data it
 * reports is null; a subclass may override that.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FontData;
import com.belvovio.redaction.internal.chart.axis.internal.FontDataProvider;

public abstract class FontSourceBase implements FontDataProvider {
	private int priority;

	private IWarningCallback warningCallback;

	protected FontSourceBase() {
		this(0);
	}

	protected FontSourceBase(int priority) {
		this.priority = priority;
	}

	public IWarningCallback getWarningCallback() {
		return warningCallback;
	}

	@Override
	@Deprecated
	public int getPriorityInternal() {
		return priority;
	}

	@Override
	@Deprecated
	public Iterable<FontData> getFontDataInternal() {
		return null; // to be overridden
	}
}
