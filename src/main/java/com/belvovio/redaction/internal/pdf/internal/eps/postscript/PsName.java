package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/**
 * The Class PsName.
 */
public class PsName extends PsObject2 implements Serializable {

    /** The text. */
    private String text;

    /**
     * Instantiates a new ps name.
     *
     * @param text the text
     */
    public PsName(String text) {
        this(text, false);
    }

    /**
     * <p>Constructor for PsName.</p>
     *
     * @param text      a {@link java.lang.String} object.
     * @param immediate a boolean.
     */
    public PsName(String text, boolean immediate) {
        super("name", immediate);

        this.text = text;
    }

    /**
     * <p>Getter for the field <code>text</code>.</p>
     *
     * @return the text.
     */
    public String getText() {
        return text;
    }

    @Override
    public Object clone() {
        return new PsName(text, literal);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PsName) {
            return getText().equals(((PsName) obj).getText());
        }
        // A PsString with the same text is equal, and PsString.equals matches back. Both classes
        // hash the text with String.hashCode, so equal objects get equal hashes.
        if (obj instanceof PsString) {
            return getText().equals(((PsString) obj).getString());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toDebugString() {
        return text;
    }

    @Override
    public String toString() {
        // Literal names print with a leading slash, so the same text shows as "/foo" or "foo".
        return ((isLiteral()) ? "/" : "") + text;
    }
}
