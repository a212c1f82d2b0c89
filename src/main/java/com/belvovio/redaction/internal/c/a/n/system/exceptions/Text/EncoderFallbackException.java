package com.belvovio.redaction.internal.c.a.n.system.exceptions.Text;

import com.belvovio.redaction.internal.c.a.n.system.exceptions.ArgumentException;

/**
 * System.Text.EncoderFallbackException
 */
public final class EncoderFallbackException extends ArgumentException {

    private char charUnknown;
    private char charUnknownHigh;
    private char charUnknownLow;
    /**
     * -1 marks that no position was given; only the two constructors taking a character set a real
     * index.
     */
    private int index = -1;

    /**
     * Initializes a new instance of the {@code com.belvovio.redaction.internal.c.a.n.system.exceptions.Text.EncoderFallbackException} class.
     */
    public EncoderFallbackException() {
        super("Value does not fall within the expected range.");
    }

    /**
     * Initializes a new instance of the {@code com.belvovio.redaction.internal.c.a.n.system.exceptions.Text.EncoderFallbackException} class with a specified error message.
     *
     * @param message A string that describes the error.
     */
    public EncoderFallbackException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the {@code com.belvovio.redaction.internal.c.a.n.system.exceptions.Text.EncoderFallbackException} class with a specified error
     * message and a reference to the inner exception that is the cause of
     * this exception.
     *
     * @param message        the error message that specifies what argument caused the exception and describes
     *                       the expected range.
     * @param innerException A reference to the inner exception that is the cause of this exception, or {@code null}.
     */
    public EncoderFallbackException(String message, Throwable innerException) {
        super(message, innerException);
    }

    /**
     * Initializes a new instance of the {@code com.belvovio.redaction.internal.c.a.n.system.exceptions.Text.EncoderFallbackException} class with a specified error
     * message, the unknown character that cannot be converted to an output
     * encoding, and the index of that character in the input string.
     *
     * @param message     A string that describes the error.
     * @param charUnknown The unknown character.
     * @param index       The index of the unknown character in the input string.
     */
    public EncoderFallbackException(String message, char charUnknown, int index) {
        super(message);
        this.charUnknown = charUnknown;
        this.index = index;
    }

    /**
     * Initializes a new instance of the {@code com.belvovio.redaction.internal.c.a.n.system.exceptions.Text.EncoderFallbackException} class with a specified error
     * message, the unknown surrogate pair that cannot be converted to an
     * output encoding, and the index of that surrogate pair in the input
     * string.
     *
     * @param message          A string that describes the error.
     * @param charUnknownHigh  The high surrogate of the unknown surrogate pair.
     * @param charUnknownLow   The low surrogate of the unknown surrogate pair.
     * @param index            The index of the unknown surrogate pair in the input string.
     */
    public EncoderFallbackException(String message,
                                    char charUnknownHigh, char charUnknownLow, int index) {
        super(message);
        this.charUnknownHigh = charUnknownHigh;
        this.charUnknownLow = charUnknownLow;
        this.index = index;
    }

    /**
     * Gets the unknown input character.
     *
     * @return The unknown character.
     */
    public char getCharUnknown() {
        return this.charUnknown;
    }

    /**
     * Gets the high surrogate of the unknown input character.
     *
     * @return The high surrogate of the unknown character.
     */
    public char getCharUnknownHigh() {
        return this.charUnknownHigh;
    }

    /**
     * Gets the low surrogate of the unknown input character.
     *
     * @return The low surrogate of the unknown character.
     */
    public char getCharUnknownLow() {
        return this.charUnknownLow;
    }

    /**
     * Gets the index in the input string of the unknown character.
     *
     * @return The index of the unknown character in the input string.
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Gets a value indicating whether the input character is a single character or
     * a surrogate pair.
     *
     * @return {@code true} if the input character is a surrogate pair; {@code false}
     * if the input character is a single character.
     */
    public boolean isUnknownSurrogate() {
        // Relies on a high surrogate never being zero, since real ones lie between D800 and DBFF;
        // a high value of zero reads as a single character.
        return this.charUnknownHigh != 0;
    }
}
