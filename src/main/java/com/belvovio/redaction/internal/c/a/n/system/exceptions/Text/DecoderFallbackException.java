package com.belvovio.redaction.internal.c.a.n.system.exceptions.Text;

import com.belvovio.redaction.internal.c.a.n.system.exceptions.ArgumentException;

/**
 * System.Text.DecoderFallbackException
 */
public final class DecoderFallbackException extends ArgumentException {

    private byte[] bytesUnknown;
    /**
     * -1 means no position was given. Only the three-argument constructor sets a real index, and
     * bytesUnknown stays null in every other form.
     */
    private int index = -1;

    /**
     * Initializes a new instance of the {@code com.belvovio.redaction.internal.c.a.n.system.exceptions.Text.DecoderFallbackException} class.
     */
    public DecoderFallbackException() {
        // Chains to the one-argument constructor, so the default text reaches ArgumentException
        // the same way a caller's message would.
        this("Value does not fall within the expected range.");
    }

    /**
     * Initializes a new instance of the {@code com.belvovio.redaction.internal.c.a.n.system.exceptions.Text.DecoderFallbackException} class with a specified error message.
     *
     * @param message the message that describes the error.
     */
    public DecoderFallbackException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the {@code com.belvovio.redaction.internal.c.a.n.system.exceptions.Text.DecoderFallbackException} class with a specified error
     * message and a reference to the inner exception that is the cause of
     * this exception.
     *
     * @param message        the message that describes the error.
     * @param innerException the exception that is the cause of the current exception, or {@code null}.
     */
    public DecoderFallbackException(String message, Throwable innerException) {
        super(message, innerException);
    }

    /**
     * Initializes a new instance of the {@code com.belvovio.redaction.internal.c.a.n.system.exceptions.Text.DecoderFallbackException} class with a specified error
     * message, a byte array holding the input, and the index of the input
     * that caused the exception.
     *
     * @param message      the message that describes the error.
     * @param bytesUnknown an input byte sequence.
     * @param index        the index of the data in the input byte sequence
     *                     that caused the decoding operation to fail.
     */
    public DecoderFallbackException(String message, byte[] bytesUnknown, int index) {
        super(message);
        // The array reference is kept, not copied, so later changes by the caller show through
        // getBytesUnknown.
        this.bytesUnknown = bytesUnknown;
        this.index = index;
    }

    /**
     * Gets the bytes that caused the exception.
     *
     * @return the bytes that caused the exception.
     */
    public byte[] getBytesUnknown() {
        // Returns the stored array itself, so a caller that changes it also changes what later
        // readers see.
        return bytesUnknown;
    }

    /**
     * Gets the index of the current byte that caused the exception.
     *
     * @return the index in the byte array that produced the unknown
     * byte value.
     */
    public int getIndex() {
        return index;
    }
}
