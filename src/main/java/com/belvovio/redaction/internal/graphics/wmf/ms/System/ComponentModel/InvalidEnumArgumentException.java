/*
 * Exception for an integer argument that is not a defined member of its expected enumeration;
 * TextureBrush throws it when a wrap mode is not registered.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.ComponentModel;

import com.belvovio.redaction.internal.c.a.ms.System.ArgumentException;

public class InvalidEnumArgumentException extends ArgumentException {
    public InvalidEnumArgumentException() {
        super("Exception of type System.ComponentModel.InvalidEnumArgumentException was thrown.");
    }

    public InvalidEnumArgumentException(String message) {
        super(message);
    }
}
