/*
 * Static tracing helpers that send text and exceptions to the shared Logger at debug level. write
 * and print forward a message unchanged. writeException picks how much of a throwable to log from
 * a TraceLevel, and logException uses the class-wide level, which starts at Full, so by default
 * the throwable itself is logged along with its text.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Diagnostics;

import com.belvovio.redaction.internal.graphics.wmf.ms.core.logger.Logger;

public class Trace {
    private static boolean enabled = true;
    private static int indentLevel = 0;
    private static int errorCount = 0;
    private static TraceLevel level = TraceLevel.Full;

    public enum TraceLevel {
        None,
        Message,
        Full;

        public static TraceLevel[] copyValues() {
            return values().clone();
        }
    }

    private static final Logger.Category logger = new Logger.Category() {

    };

    public static void write(String message) {
        print(message);
    }

    public static void print(String message) {
        Logger.debug(message);
    }

    public static void writeException(Throwable error, TraceLevel trLevel) {
        // A null trLevel makes this switch throw NullPointerException; None logs nothing, Message
        // logs only toString(), and Full also passes the throwable to the logger.
        switch (trLevel) {
            case None:
                break;
            case Message:
                print(error.toString());
                break;
            case Full:
                Logger.debug(error.toString(), error);
                break;
        }
    }

    public static void logException(Throwable error) {
        writeException(error, level);
    }
}
