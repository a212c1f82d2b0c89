package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's IncorrectPasswordException: the document is
 * encrypted and no password or a wrong one was given.
 */
public class IncorrectPasswordException extends RuntimeException {

    public IncorrectPasswordException(String message) {
        super(message);
    }
}
