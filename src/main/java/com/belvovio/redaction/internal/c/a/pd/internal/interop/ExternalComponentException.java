/*
 * Component exception for failures raised by an external component; both constructors set the same
 * HResult, and one supplies a default message.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.interop;

import com.belvovio.redaction.internal.c.a.pd.internal.core.ComponentException;

public class ExternalComponentException extends ComponentException {
    public ExternalComponentException() {
        super("External component has thrown an exception.");
        super.setHResult(-2147467259);
    }

    public ExternalComponentException(String message) {
        super(message);
        super.setHResult(-2147467259);
    }
}
