/*
 * Writes class-prefixed log lines, but only while a chosen environment variable is present. The
 * factories fix that variable name and the prefix. The info, warning and error methods then share
 * one gate and one choice between the console and the static provider, and drop the message when
 * neither applies.
 */
package com.belvovio.redaction;

class LogUtils {
    private static Boolean defaultDebug = true;
    private static Boolean debugOverride = null;
    private static Boolean verboseFlag = null;
    private static Boolean traceFlag = null;
    private static Boolean quietFlag = null;

    private static ILogProvider logProvider = null;
    private String envName;
    private String classPrefix;

    private LogUtils(String envName, String clazz) {
        this.envName = envName;
        classPrefix = clazz;
    }

    public static LogUtils forClass(Class type) {
        return create(false, type);
    }

    /**
     * A null type gives an empty prefix; otherwise the prefix is the class name plus a colon and a
     * space, so a type named a.b.Foo yields "a.b.Foo: ".
     */
    public static LogUtils create(String envName, Class type) {
        return new LogUtils(envName,
                type == null ? "" : type.getName() + ": ");
    }

    // Without an environment variable name nothing is ever logged
    public static LogUtils create(boolean disabled, Class type) {
        return create(disabled ? null : "BELVOVIO_ENABLE_DEBUGGING", type);
    }

    public void info(Object o) {
        if (o instanceof Throwable) {
            // A bare Throwable goes through the two-argument form, so the exception's text is
            // appended after the message.
            info("mo error message", (Throwable)o);
        } else {
            info(o == null ? "null value in logger parameter" : o.toString(), null);
        }
    }

    public void info(Object message, Throwable exception) {
        // Only the variable's presence is tested, so any value turns logging on.
        if (envName != null && System.getenv(envName) != null) {
            // The console is chosen when the override is true, or when the override is null and
            // the default is true, as with the initial values. An override of false sends output
            // to the provider even though the default is true.
            if ((debugOverride != null && debugOverride) || ((defaultDebug != null && defaultDebug) && debugOverride == null)) {
                System.out.println(classPrefix + (exception == null ? message : (message + "\n"
                        + com.belvovio.redaction.internal.o.a.c.lang3.exception.a.getStackTrace(exception))));
            } else if (logProvider != null) {
                logProvider.info(message, exception);
            }
        }
    }

    public void warning(Object message, Throwable exception) {
        if (envName != null && System.getenv(envName) != null) {
            if ((debugOverride != null && debugOverride) || ((defaultDebug != null && defaultDebug) && debugOverride == null)) {
                System.err.println(classPrefix + (exception == null ? message : (message + "\n"
                        + com.belvovio.redaction.internal.o.a.c.lang3.exception.a.getStackTrace(exception))));
            } else if (logProvider != null) {
                logProvider.warning(message, exception);
            }
        }
    }

    public void error(Object message, Throwable exception) {
        if (envName != null && System.getenv(envName) != null) {
            if ((debugOverride != null && debugOverride) || ((defaultDebug != null && defaultDebug) && debugOverride == null)) {
                System.err.println(classPrefix + (exception == null ? message : (message + "\n"
                        + com.belvovio.redaction.internal.o.a.c.lang3.exception.a.getStackTrace(exception))));
            } else if (logProvider != null) {
                logProvider.error(message, exception);
            }
        }
    }

    public interface ILogProvider {
        void debug(Object message, Throwable exception);

        void info(Object message, Throwable exception);

        void warning(Object message, Throwable exception);

        void error(Object message, Throwable exception);

        void fatal(Object message, Throwable exception);
    }
}
