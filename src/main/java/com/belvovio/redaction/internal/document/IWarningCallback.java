package com.belvovio.redaction.internal.document;

/**
 * Allows to receive warning or recoverable problem messages during document loading
 * and saving.
 */
public interface IWarningCallback {
    /**
     * Receives warning information and cannot throw checked exceptions.
     */
    void warning(WarningInfo info);
}
