package com.belvovio.redaction.internal.c.a.n.system.exceptions.IO;

import com.belvovio.redaction.internal.c.a.n.internal.aL.B;
import com.belvovio.redaction.internal.c.a.n.internal.aq.I;
import com.belvovio.redaction.internal.c.a.n.internal.aq.au;
import com.belvovio.redaction.internal.c.a.n.internal.ax.b;

/**
 * System.IO.FileNotFoundException
 */
public class FileNotFoundException extends IOException {

    /**
     * Only the two constructors that take a file name set this; otherwise it stays null.
     */
    private String fileName;

    /**
     * Instantiates a new file not found exception.
     */
    public FileNotFoundException() {
        super("Unable to find the specified file.");
    }

    /**
     * Instantiates a new file not found exception.
     *
     * @param message the message
     */
    public FileNotFoundException(String message) {
        super(message);
    }

    /**
     * Instantiates a new file not found exception.
     *
     * @param message        the message.
     * @param innerException is thrown.
     */
    public FileNotFoundException(String message, Throwable innerException) {
        super(message, innerException);
    }

    /**
     * Instantiates a new file not found exception.
     *
     * @param message  the message.
     * @param fileName file is not found.
     */
    public FileNotFoundException(String message, String fileName) {
        super(message);
        this.fileName = fileName;
    }

    /**
     * Instantiates a new file not found exception.
     *
     * @param message        the message.
     * @param fileName       file is not found.
     * @param innerException is thrown.
     */
    public FileNotFoundException(String message, String fileName, Throwable innerException) {
        super(message, innerException);
        this.fileName = fileName;
    }

    /**
     * Gets the file name.
     *
     * @return the file name
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Gets the message.
     *
     * @return the message
     */
    @Override
    public String getMessage() {
        // A fallback message is built only when no message was given but a file name was. For
        // example, new FileNotFoundException(null, "a.txt") puts "a.txt" into the "Could not load
        // file..." text.
        if (super.getMessage() == null && this.fileName != null) {
            return au.a(
                    b.g(),
                    au.a(new String[]{"Could not load file or assembly '{0}' or one of",
                            " its dependencies. The system cannot find the", " file specified."}),
                    new Object[]{this.fileName});
        }
        // Covers every other case, including a null message with no file name, which stays null.
        return super.getMessage();
    }

    /**
     * Returns a string message representation of this instance.
     *
     * @return representation of this instance as a string message.
     */
    @Override
    public String toString() {
        B sb = new B("com.belvovio.redaction.internal.c.a.n.system.exceptions.IO.FileNotFoundException");
        // Goes through getMessage so that the file-name fallback above also appears here.
        sb.a(": {0}", new Object[]{getMessage()});
        // An empty file name is skipped here, although getMessage still uses it because it only
        // checks for null.
        if (this.fileName != null && this.fileName.length() > 0) {
            sb.a(I.a);
            sb.a("File name: '{0}'", new Object[]{this.fileName});
        }
        if (getCause() != null) {
            // Only the cause's message is appended, not the cause's own stack trace.
            sb.a(" ---> {0}", new Object[]{getCause().getMessage()});
        }
        if (getStackTrace() != null) {
            for (java.lang.StackTraceElement t : getStackTrace()) {
                sb.a(I.a);
                sb.a(t.toString());
            }
        }
        return sb.toString();
    }
}
