package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

/**
 * Thrown to indicate a problem with a metafile image.
 */
public class MetafileException extends com.belvovio.redaction.internal.render.lib.ms.System.BaseException {
    /**
     * Creates a new MetafileException with no detail message.
     */
    public MetafileException() {
    }

    /**
     * Constructs a MetafileException with the specified detail message.
     *
     * @param message The detail message for this MetafileException.
     */
    public MetafileException(String message) {
        super(message);
    }

    /**
     * Constructs a MetafileException with the specified detailed message
     * and nested exception.
     *
     * @param message The detail message for this MetafileException.
     * @param cause  The nested exception.
     */
    public MetafileException(String message, Throwable cause) {
        // Message and cause are passed unchanged to BaseException.
        super(message, cause);
    }
}
