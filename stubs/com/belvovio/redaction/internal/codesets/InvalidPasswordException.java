package com.belvovio.redaction.internal.codesets;

/**
 * Stands in for the presentation engine's exception for a missing or wrong password (POI's
 * EncryptedDocumentException on open).
 */
public class InvalidPasswordException extends RuntimeException
{
    public InvalidPasswordException(String message)
    {
        super(message);
    }
}
