// Stands in for the shaded logging helper: writes an error with its exception to java.util.logging.
package com.belvovio.redaction.internal.c.g.f.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Log {

    private static final Logger LOGGER = Logger.getLogger("com.belvovio.redaction");

    private Log() {
    }

    /**
     * Logs the message as an error together with the exception.
     */
    public static void error(Throwable error, String message) {
        LOGGER.log(Level.SEVERE, message, error);
    }
}
