/*
 * Forwards debug messages to log4j, but only when a system property reads "enabled" in any letter
 * case. The static block fixes the flag once at class load. debug checks that flag, calls the
 * cached method and discards any failure.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.logger;

import java.lang.reflect.Method;

public final class DebugLogger {
    private static Object logger;
    private static Method getLoggerMethod;
    private static Method debugMethod;
    private static Method debugExceptionMethod;
    private static boolean debugEnabled;

    static {
        try {
            // An unset property gives null, which compares unequal, so debugging stays off.
            debugEnabled = "enabled".equalsIgnoreCase(System.getProperty("aspose.debug"));
        } catch (Exception ex) {
        }

        // log4j is looked up by reflection so it stays an optional dependency
        if (debugEnabled) {
            try {
                Class<?> cls = Class.forName("org.apache.log4j.Logger");
                getLoggerMethod = cls.getMethod("getLogger", String.class);
                debugMethod = cls.getMethod("debug", Object.class);
                debugExceptionMethod = cls.getMethod("debug", Object.class, Throwable.class);
                logger = getLoggerMethod.invoke(null, "Aspose");
            } catch (Exception ex) {
            }
        }

        // logger is assigned last, so a non-null logger means all the method lookups succeeded.
        debugEnabled = debugEnabled && logger != null;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void debug(String message) {
        if (isDebugEnabled()) {
            try {
                debugMethod.invoke(logger, message);
            } catch (Exception ex) {
            }
        }
    }
}
