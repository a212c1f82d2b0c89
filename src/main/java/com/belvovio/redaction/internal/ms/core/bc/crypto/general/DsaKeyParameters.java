/*
 * Attaches DSA domain parameters to a key whose public or private role is passed to the base
 * class; getParameters returns that same instance.
 */
package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.internal.params.KeyParametersBase;

class DsaKeyParameters extends KeyParametersBase {
	
    private final DsaParameters parameters;

    protected DsaKeyParameters(boolean isPrivate, DsaParameters source) {
        super(isPrivate);
        this.parameters = source;
    }

	public DsaParameters getParameters() {
		return parameters;
	}
}
