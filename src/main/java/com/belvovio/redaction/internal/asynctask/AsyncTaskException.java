/*
 * Task error carrying only a message, raised as a ParserException subclass.
 */
package com.belvovio.redaction.internal.asynctask;

import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ParserException;

public class AsyncTaskException extends ParserException {

    public AsyncTaskException(String message) {
        super(message);
    }
}
