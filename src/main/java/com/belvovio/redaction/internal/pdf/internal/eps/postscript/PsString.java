/*
 * Holds a PostScript string as a window, given by offset and length, over a char array. Inner
 * stream classes read, unread and append bytes by moving that window in place. Equality, hashing
 * and ordering all go through getString, so only the windowed text matters, and a PsString equals
 * a PsName with the same text. Constructors and clone keep the given array reference, so instances
 * built on one array see each other's writes.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * <p>PsString class.</p>
 */
public class PsString extends PsNamedObject implements LiteralAware, Serializable {

    /**
     * Backing storage; only the length characters starting at offset count as the string's
     * content.
     */
    private char[] chars;

    private int offset = 0;

    private int length = 0;

    /**
     * The stream fields are transient, so they are null after deserialization.
     */
    private transient StringInputStream inputStream = null;

    private transient PsStream stream = null;

    private transient StringOutputStream outputStream = null;

    /**
     * The public constructors pass their boolean argument through to this field by way of the
     * four-argument constructor.
     */
    protected boolean shared = false;

    private boolean literalFlag;

    private LiteralAware delegate;


    /**
     * <p>Constructor for PsString.</p>
     *
     * @param chars the chars
     * @param off   the off
     * @param len   the len
     * @param shrd  a boolean.
     */
    protected PsString(char[] chars, int off, int len, boolean shrd) {
        super("string", true);

        this.chars = chars;
        offset = off;
        length = len;
        shared = shrd;
    }

    /**
     * <p>Constructor for PsString.</p>
     *
     * @param s         the s
     * @param immediate a boolean.
     */
    public PsString(String s, boolean immediate) {
        // Sizes a fresh array to the text and copies the characters in; an empty string gives
        // length 0.
        this(s.length(), immediate);
        s.getChars(0, s.length(), chars, 0);
    }

    /**
     * Instantiates a new ps string.
     *
     * @param len       the len
     * @param immediate the immediate
     */
    public PsString(int len, boolean immediate) {
        this(new char[len], immediate);
    }

    /**
     * <p>Constructor for PsString.</p>
     *
     * @param chars     the chars
     * @param immediate a boolean.
     */
    public PsString(char[] chars, boolean immediate) {
        this(chars, 0, chars.length, immediate);
    }

    @Override
    public int compareValue(PsObject obj) {
        // Orders by String.compareTo on the windowed text, so (abc) sorts before (abd); a
        // non-PsString argument throws ClassCastException.
        return getString().compareTo(((PsString) obj).getString());
    }

    @Override
    public int hashCode() {
        return getString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PsString) {
            return getString().equals(((PsString) obj).getString());
        }
        if (obj instanceof PsName) {
            return getString().equals(((PsName) obj).getText());
        }
        return false;
    }

    @Override
    public Object clone() {
        return new PsString(chars, offset, length, shared);
    }

    /**
     * To debug string.
     *
     * @return the string
     */
    @Override
    public String toDebugString() {
        return getString();
    }

    @Override
    public String toString() {
        return "(" + getString() + ")";
    }

    /**
     * <p>getString.</p>
     *
     * @return the string
     */
    public String getString() {
        // A window that runs past the end of the array makes the String constructor throw
        // IndexOutOfBoundsException.
        return new String(chars, offset, length);
    }

    /**
     * <p>Stores the flag and passes it on to the delegate.</p>
     *
     * @param value a boolean.
     */
    @Override
    public void setLiteral(boolean value) {
        this.literalFlag = value;
        if (delegate != null) {
            delegate.setLiteral(value);
        }
    }

    @Override
    public int compareTo(Object obj) {
        return compareValue((PsObject) obj);
    }

    class StringInputStream extends com.belvovio.redaction.internal.c.a.pd.internal.streams.PushbackStream {

        PsString owner;

        // close and reset go back to the string's window as it was when this stream was made.
        private int markOffset = PsString.this.offset;

        private int markLength = PsString.this.length;


        @Override
        public int available() throws IOException {
            // Reports the characters left in the owner's window, each of which read returns as one
            // byte.
            return owner.length;
        }

        @Override
        public void close() throws IOException {
            // Closing releases nothing; it rewinds the owner to the captured window so the content
            // can be read again.
            reset();
        }

        @Override
        public synchronized void mark(int readAheadLimit) {
        }

        @Override
        public boolean markSupported() {
            return false;
        }

        @Override
        public int read() throws IOException {
            if (owner.length > 0) {
                // Only the low 8 bits of each char are returned, so 0x141 reads as 0x41. Reading
                // consumes input by moving offset forward and shrinking length: a window over AB
                // gives 65, then 66, then -1.
                int result = (0xFF & owner.chars[owner.offset]);
                ++owner.offset;
                --owner.length;
                return result;
            }
            return -1;
        }

        @Override
        public int read(byte[] b) throws IOException {
            return read(b, 0, b.length);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (b == null) {
                throw new NullPointerException();
            }

            if (off < 0 || off > b.length ||
                    len < 0 || off + len > b.length ||
                    off + len < 0) {
                throw new IndexOutOfBoundsException();
            }

            if (len == 0) {
                return 0;
            }

            for (int i = 0; i < len; i++) {
                int c = read();
                if (c == -1) {
                    // Returns -1 only when nothing was read; a short read returns the count copied
                    // so far.
                    return i == 0 ? -1 : i;
                }
                b[off + i] = (byte) c;
            }
            return len;
        }

        @Override
        public synchronized void reset() throws IOException {
            owner.offset = markOffset;
            owner.length = markLength;
        }

        @Override
        public long skip(long n) throws IOException {
            // Skips only when n fits in what is left; otherwise nothing moves and -1 is returned.
            if (n <= owner.length) {
                owner.offset += n;
                owner.length -= n;
                return n;
            }
            return -1;
        }

        @Override
        public void unread(int c) throws IOException {
            // The argument is not written back; the window widens over the character already
            // before it, and at offset 0 nothing changes.
            if (owner.offset > 0) {
                --owner.offset;
                ++owner.length;
            }
        }

        @Override
        public void unread(byte[] b) throws IOException {
            unread(b, 0, b.length);
        }

        @Override
        public void unread(byte[] b, int off, int len) throws IOException {
            // Only len is used, and it must not exceed the current offset, or an IOException is
            // thrown before anything moves.
            if (len > owner.offset) {
                throw new IOException();
            }
            owner.offset -= len;
            owner.length += len;
        }
    }

    class StringOutputStream extends OutputStream {

        PsString owner;


        @Override
        public void write(int b) throws IOException {
            // Appends at index length, counted from the start of the array, and keeps only the low
            // 8 bits; with a 4-char array and length 3, one write fills index 3 and the next one
            // throws.
            if (owner.length >= owner.chars.length) {
                throw new IOException();
            }
            owner.chars[owner.length] = (char) (b & 0xFF);
            ++owner.length;
        }
    }
}
