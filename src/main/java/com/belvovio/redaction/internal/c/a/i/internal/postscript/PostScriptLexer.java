/*
 * Splits PostScript input into string tokens, reading bytes one at a time and pushing a byte back
 * with unread when it belongs to the next token. readToken skips whitespace and % comments, then
 * chooses a path by the first byte: strings and procedures go to readString, names and other words
 * to readRegularToken, and ASCII85 strings to skipAscii85. Every helper appends into one buffer
 * that readToken clears first, so the returned text is the whole raw token with its delimiters,
 * and escapes in parenthesised strings are already decoded. End of input before any token gives
 * null.
 */
package com.belvovio.redaction.internal.c.a.i.internal.postscript;

import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.ParserException;
import com.belvovio.redaction.internal.c.a.i.internal.streams.PsBaseStream;
import com.belvovio.redaction.internal.c.a.i.internal.streams.ByteArrayStream;
import com.belvovio.redaction.internal.c.a.i.internal.streams.PsStreamReader;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.ByteAccumulator;
import com.belvovio.redaction.internal.c.a.i.internal.sources.StreamSource;
import com.belvovio.redaction.internal.c.a.i.internal.encoding.StringEncoder;
import com.belvovio.redaction.internal.c.a.i.internal.runtime.Constants;
import com.belvovio.redaction.internal.c.a.i.internal.runtime.ByteConverter;
import com.belvovio.redaction.internal.c.a.i.internal.runtime.StringEncoding;
import com.belvovio.redaction.internal.c.a.i.internal.runtime.IntParser;
import com.belvovio.redaction.internal.c.a.i.internal.codec.Ascii85Codec;
import com.belvovio.redaction.internal.c.a.i.internal.os.OctalBuilder;
import com.belvovio.redaction.internal.c.a.i.system.io.Stream;

public class PostScriptLexer extends PsStreamReader {
    /**
     * Reused for every token; it holds the bytes of the token being built, starting with its first
     * byte.
     */
    private final ByteAccumulator buffer = new ByteAccumulator(512);

    public PostScriptLexer(String input) {
        this(StringEncoder.getBytes(input));
    }

    public PostScriptLexer(byte[] input) {
        super(new ByteArrayStream(input));
    }

    public PostScriptLexer(StreamSource stream) {
        super(new PsBaseStream(stream));
    }

    public PostScriptLexer(Stream stream) {
        super(stream);
    }

    /**
     * Builds the exception thrown when input ends inside a token that needs more bytes.
     */
    private static ParserException unexpectedEof() {
        return new ArgumentException("Unexpected end of file");
    }

    public final String readToken() {
        final ByteAccumulator buffer = this.buffer;
        buffer.clear();

        // skip whitespace and comments
        PostScriptLexer rd = this;
        int ch;
        skip:
        while ((ch = rd.readByte()) != -1) {
            // NUL, tab, LF, FF, CR and space count as whitespace, the same set used by
            // skipWhitespace and readRegularToken.
            switch (ch) {
                case '\0':
                case '\t':
                case '\n':
                case '\f':
                case '\r':
                case ' ':
                    continue;
                // A comment runs to LF, CR or CR LF; after a bare CR, the byte read to check for
                // LF is pushed back.
                case '%':
                    int next;
                    while ((next = rd.readByte()) != -1) {
                        if (next == '\n') {
                            continue skip;
                        }
                        if (next == '\r') {
                            if (rd.readByte() != '\n') {
                                rd.unread(1);
                            }
                            continue skip;
                        }
                    }
                    continue; // unclosed comment
                default:
                    break skip;
            }
        }

        // On end of input ch is -1; it is appended as well, but the -1 case returns null without
        // using the buffer.
        buffer.append(ch);
        switch (ch) {
            case -1:
                return null;

            case '(':
            case '{':
                // The opening byte stays at buffer index 0, where readString looks it up to choose
                // the matching closer.
                return rd.readString();

            // The byte after the slash is taken whatever it is, so "//x" keeps both slashes. For
            // "/Name " the buffer holds "/N" here and readRegularToken adds "ame".
            case '/': {
                ch = rd.readByte();
                buffer.append(ch);
                if (ch < 0) {
                    throw unexpectedEof();
                }
                return rd.readRegularToken();
            }

            // "<<", "<~...~>" and "<>" are returned directly; any other second byte starts a hex
            // string that is read up to '>', as in "<48 65>".
            case '<': {
                ch = rd.readByte();
                buffer.append(ch);
                switch (ch) {
                    case -1:
                        throw unexpectedEof();
                    case '<':
                        return buffer.toString();
                    case '~':
                        rd.skipAscii85();
                        return buffer.toString();
                    // "<>" is an empty hex string.
                    case '>':
                        return buffer.toString();
                    default:
                        return rd.readString();
                }
            }

            // ">>" is returned as a dictionary closer; after any other byte the token continues as
            // a regular word.
            case '>': {
                ch = rd.readByte();
                buffer.append(ch);
                if (ch < 0) {
                    throw unexpectedEof();
                }
                return ch == '>' ? buffer.toString() : rd.readRegularToken();
            }

            // Brackets are one-byte tokens with nothing read past them. Closers such as ')' or '}'
            // fall to default and are read as regular words.
            case '[':
            case ']':
                return buffer.toString();

            default:
                if (ch > 0x7F) {
                    // binary object token carrying four bytes
                    switch (ch) {
                        case 138:
                        case 139: {
                            byte[] key = new byte[4];
                            for (int idx = 0; idx < key.length; idx++) {
                                key[idx] = (byte) rd.readByte();
                            }
                            // Only the 138 form has its four bytes swapped before they are
                            // converted; the resulting number is returned as text.
                            if (ch == 138) {
                                Ascii85Codec.swapByteOrder(key);
                            }
                            return StringEncoding.toText(ByteConverter.fromBytes(key, 0));
                        }
                        default:
                            throw new NotSupportedException("Ps Binary Object sequence");
                    }
                }

                return rd.readRegularToken();
        }
    }

    /**
     * Consumes the same whitespace bytes as readToken and pushes back the first other byte;
     * comments are not skipped.
     */
    public final void skipWhitespace() {
        int ch;
        PostScriptLexer rd = this;
        loop:
        while ((ch = rd.readByte()) != -1) {
            switch (ch) {
                case '\0':
                case '\t':
                case '\n':
                case '\f':
                case '\r':
                case ' ':
                    break;
                default:
                    rd.unread(1);
                    break loop;
            }
        }
    }

    /**
     * Appends every byte up to and including the closing "~>". A '~' followed by anything but '>'
     * throws, and end of input simply ends the loop.
     */
    private void skipAscii85() {
        final ByteAccumulator buffer = this.buffer;

        PostScriptLexer rd = this;
        int input;
        while ((input = rd.readByte()) != -1) {
            buffer.append(input);
            if (input == '~') {
                input = rd.readByte();
                if (input == '>') {
                    buffer.append(input);
                    break;
                } else {
                    throw new ArgumentException("Invalid ASCII85 string");
                }
            }
        }
    }

    /**
     * Reads a parenthesised string, a procedure body or a hex string whose opener sits at buffer
     * index 0, counting that opener against its closer until depth reaches zero. For example,
     * "(a(b)c)" rises to depth 2 and falls back to 0 at the last ')', and the whole text is
     * returned.
     */
    private String readString() {
        final ByteAccumulator buffer = this.buffer;

        char opening = (char) buffer.get(0);
        char closing = closingDelimiter(opening);
        boolean psReading = opening == '{';
        boolean parenReading = opening == '(';

        int depth = 1;
        PostScriptLexer rd = this;
        while (true) {
            int c = rd.readByte();

            if (c == -1) {
                return null; // unclosed string
            }

            buffer.append(c);

            // special handling inside ps body, and inside a string.
            if (psReading) {
                // nested strings inside a procedure body
                if (c == '(' || c == '<') {
                    // Inside a procedure, a nested string is consumed here in full, so braces
                    // inside it, as in "{ (}) }", never change depth.
                    char odc = (char) c;
                    char ddc = closingDelimiter((char) odc);

                    int ifc = rd.readByte();
                    if (ifc == -1) {
                        throw unexpectedEof();
                    }

                    buffer.append(ifc);

                    // Escapes are decoded only in parenthesised strings.
                    boolean imbalancedParen = odc == '(';

                    int inestiedf = 1;
                    // After '<', "<~" skips an ASCII85 string, "<<" opens no string and "<>" is an
                    // empty hex string; any other byte starts a hex string that runs to '>'.
                    if (odc != '<') {
                        // In "()" the count drops to zero at once, so the loop below is skipped
                        // for an empty string.
                        if (ifc == odc) {
                            inestiedf++;
                        } else if (ifc == ddc) {
                            inestiedf--;
                        } else if (imbalancedParen && ifc == '\\') {
                            rd.readEscape();
                        }
                    } else if (ifc == '~') {
                        rd.skipAscii85();
                        continue;
                    } else if (ifc == '<' || ifc == ddc) {
                        continue;
                    }

                    // Reads to the matching closer, counting nested openers of the same kind; end
                    // of input here throws instead of returning null as the outer loop does.
                    while (inestiedf != 0) {
                        int j = rd.readByte();
                        if (j == -1) {
                            throw new ArgumentException("Invalid PS string");
                        }

                        buffer.append(j);
                        // An escaped delimiter such as \) is decoded by readEscape and kept out of
                        // the count.
                        if (imbalancedParen && j == '\\') {
                            rd.readEscape();
                            continue;
                        }

                        if (j == odc) {
                            inestiedf++;
                        } else if (j == ddc) {
                            inestiedf--;
                        }
                    }

                    continue;
                }
            } else if (parenReading && c == '\\') {
                readEscape();
                continue;
            }

            // In a procedure, nested '{' raises depth too: "{ {1} }" goes 1, 2, 1, 0.
            if (c == opening) {
                depth++;
            } else if (c == closing) {
                --depth;
            }

            if (depth <= 0) {
                break;
            }
        }

        return buffer.toString();
    }

    /**
     * Replaces the backslash just appended with the byte it stands for. The named escapes n, r, t,
     * b and f map to control bytes, and any other byte, such as '(', is kept literally.
     */
    private void readEscape() {
        final ByteAccumulator buffer = this.buffer;
        if (buffer.last() == '\\') {
            buffer.removeLast();
        }

        int ch = readByte();
        switch (ch) {
            case -1:
                throw unexpectedEof();
            case '\\':
                buffer.append('\\');
                return;
            case 'n':
                buffer.append(0x0A);
                return;
            case 'r':
                buffer.append(0x0D);
                return;
            case 't':
                buffer.append(0x09);
                return;
            case 'b':
                buffer.append(0x08);
                return;
            case 'f':
                buffer.append(0x0C);
                return;
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
                // octal string
                OctalBuilder builder = new OctalBuilder(3);
                builder.append(ch - '0');

                PostScriptLexer rd = this;
                for (int idx = 0; idx < 2; idx++) {
                    int n = rd.readByte();
                    if (n >= '0' && n <= '7') {
                        builder.append(n - '0');
                        continue;
                    }

                    // End of input after one or two digits throws rather than using the digits
                    // already read.
                    if (n == -1) {
                        throw unexpectedEof();
                    }

                    rd.unread(1);
                    break;
                }
                buffer.append(IntParser.parse(builder.toString(), 8));
                break;
            default:
                buffer.append(ch);
                break;
        }
    }

    /**
     * Appends bytes until whitespace, which is consumed, or until a delimiter or '%', which is
     * pushed back so the next readToken starts with it.
     */
    private String readRegularToken() {
        final ByteAccumulator buffer = this.buffer;
        int ch;
        PostScriptLexer rd = this;
        loop:
        while ((ch = rd.readByte()) != -1) {
            switch (ch) {
                case '\0':
                case '\t':
                case '\n':
                case '\f':
                case '\r':
                case ' ':
                    break loop;
                case '[':
                case ']':
                // starts of next tokens
                case '/':
                case '{':
                case '}':
                case '(':
                case ')':
                case '<':
                case '>':
                case '%': // comment
                    rd.unread(1);
                    break loop;
                default:
                    buffer.append(ch);
            }
        }

        return buffer.toString();
    }

    /**
     * Only the three openers that readString can see are mapped; any other throws.
     */
    private static char closingDelimiter(final int ch) {
        int ret;
        switch (ch) {
            case '(':
                ret = ')';
                break;
            case '<':
                ret = '>';
                break;
            case '{':
                ret = '}';
                break;
            default:
                throw new InvalidArgumentException(Constants.format("Opening brace '{0}' is not supported", new Object[]{ch}));
        }
        return (char) ret;
    }
}
