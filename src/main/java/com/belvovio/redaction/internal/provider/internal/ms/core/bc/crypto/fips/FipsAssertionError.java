/*
 * Assertion error for FIPS checks that can carry a message and an optional cause.
 */
package com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips;

public class FipsAssertionError extends AssertionError
{
    /**
     * Held here because getCause is overridden to return this field.
     */
    private final Throwable cause;

    /**
     * With no cause given, getCause returns null.
     */
    public FipsAssertionError(String documentName)
    {
        this(documentName, null);
    }

    public FipsAssertionError(String documentName, Throwable cause)
    {
        super(documentName);
        this.cause = cause;
    }

    @Override
    public Throwable getCause()
    {
        return this.cause;
    }
}
