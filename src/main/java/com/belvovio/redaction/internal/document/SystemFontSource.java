/*
 * Font source whose font data is whatever SystemFontFinder.findFonts returns.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FontData;
import com.belvovio.redaction.internal.chart.axis.internal.FontDataProvider;
import com.belvovio.redaction.internal.chart.axis.internal.SystemFontFinder;

public class SystemFontSource extends FontSourceBase implements FontDataProvider {
	@Override
	@Deprecated
	public Iterable<FontData> getFontDataInternal() {
		// Warnings raised during the search reach this source's warning callback through an
		// adapter.
		return SystemFontFinder.findFonts(new WarningCallbackAdapter(getWarningCallback()));
	}
}
