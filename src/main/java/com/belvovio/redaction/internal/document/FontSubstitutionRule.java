/*
 * Base for a font substitution step that can be switched on and off: findSubstitute returns null
 * while the rule is disabled and otherwise hands the request to the subclass's doSubstitute. The
 * enabled flag starts true and is read and written while holding the lock object passed in, so
 * rules built with one shared object all synchronize on that single monitor.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FontDescriptor;
import com.belvovio.redaction.internal.chart.axis.internal.FontMatchContext;

public abstract class FontSubstitutionRule {
	private boolean enabled;
	private Object syncRoot;

	protected FontSubstitutionRule(Object syncRoot) {
		enabled = true;
		this.syncRoot = syncRoot;
	}

	final FontDescriptor findSubstitute(String name, int resolveFlags, FontInfo docFont, FontMatchContext context) {
		if (!getEnabled()) {
			return null;
		}
		return doSubstitute(name, resolveFlags, docFont, context);
	}

	abstract FontDescriptor doSubstitute(String name, int resolveFlags, FontInfo docFont, FontMatchContext context);

	public boolean getEnabled() {
		boolean result;
		synchronized (getSyncRoot()) {
			result = enabled;
		}
		return result;
	}

	public void setEnabled(boolean value) {
		synchronized (getSyncRoot()) {
			enabled = value;
		}
	}

	protected Object getSyncRoot() {
		return syncRoot;
	}
}
