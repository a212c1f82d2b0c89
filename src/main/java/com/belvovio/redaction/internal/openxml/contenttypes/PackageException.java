package com.belvovio.redaction.internal.openxml.contenttypes;

/**
 * Represents an error that occurred while reading or writing document part.
 */
public class PackageException extends PackageBaseException
{

    /// Initializes a new instance of the <see cref="PackageException" /> class.
    public PackageException()
    {
    }

    /// Initializes a new instance of the <see cref="PackageException" /> class with the specified message.
    /// <param name="message">The message that describes the error.</param>
    public PackageException(String message)
        
    {
        // The message is stored by the base class; the no-argument constructor leaves it unset.
        super(message);
    }

    /// Initializes a new instance of the <see cref="PackageException" /> class with the specified message and inner exception.
    /// <param name="message">The message that describes the error.</param>
    /// <param name="innerException">The inner exception.</param>
    public PackageException(String message, RuntimeException innerException)
        
    {
        // The inner exception is handed to the base class, so the original failure stays attached
        // as the cause of this one.
        super(message, innerException);
    }
}
