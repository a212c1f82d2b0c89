/*
 * Splits a source text into a flat list of tokens, one character-driven decision at a time.
 * tokenize calls scanToken over and over. scanToken reads one character from the shared CharCursor
 * and hands off to a scan method, which advances that same cursor past what it consumes. When the
 * helper must re-read the first character, the scan method pushes it back with cursor.back.
 * Escaped names, strings and url bodies are collected in a pooled TextBuilder, decoded through the
 * Decoder and returned as StringValue slices; unescaped ones stay as source slices made by
 * spanFactory. Malformed input still yields a token and is reported to the ErrorSink.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.tokenizer;

import com.belvovio.redaction.internal.c.a.pd.internal.html.SourceSlice;
import com.belvovio.redaction.internal.c.a.pd.internal.html.SpanBuilder;
import com.belvovio.redaction.internal.c.a.pd.internal.html.StringValue;
import com.belvovio.redaction.internal.c.a.pd.internal.chars.CharTests;
import com.belvovio.redaction.internal.c.a.pd.internal.decoding.Decoder;
import com.belvovio.redaction.internal.c.a.pd.internal.resolving.Resolver;
import com.belvovio.redaction.internal.c.a.pd.internal.globalization.NumberFormatSettings;
import com.belvovio.redaction.internal.c.a.pd.internal.pooling.BuilderPool;
import com.belvovio.redaction.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.redaction.internal.c.a.pd.internal.system.DisposableIterator;
import com.belvovio.redaction.internal.c.a.pd.internal.system.NumberCodec;
import com.belvovio.redaction.internal.c.a.pd.internal.system.NumberMath;
import com.belvovio.redaction.internal.c.a.pd.internal.text.TextBuilder;
import com.belvovio.redaction.internal.c.a.pd.internal.reflection.Instantiator;

public class Tokenizer implements DisposableIterator {
	private final SpanFactory spanFactory;
    /**
     * Bit 0 decides whether block comments are returned as tokens or skipped; the short
     * constructor passes 0, so they are skipped.
     */
    private final int flags;
    /**
     * The single read position shared by every scan method; dispose sets it to null.
     */
    private CharCursor cursor;
	/**
	 * Receives reports such as unterminated strings, comments and url bodies; scanning goes on
	 * after each report.
	 */
	private final ErrorSink errors;

	/**
	 * Turns the text collected in a TextBuilder for escaped input into the final string, and wraps
	 * strings as StringValue.
	 */
	private final Decoder decoder;

	private final Resolver resolver;

	/**
	 * Passes flags 0, so comments are dropped from the output.
	 */
	public Tokenizer(SpanFactory spanFactory, Decoder decoder, ErrorSink errors, Resolver resolver) {
		this(spanFactory, 0, decoder, errors, resolver);
	}

	public Tokenizer(SpanFactory spanFactory, int flags, Decoder decoder, ErrorSink errors, Resolver resolver) {
		this.spanFactory = spanFactory;
		this.flags = flags;
		this.cursor = new CharCursor(spanFactory, true);
		this.errors = errors;
		this.decoder = decoder;
		this.resolver = resolver;
	}
	
	/**
	 * Must run before dispose, since every scan reads the cursor.
	 */
	public final TokenList tokenize()
    {
        // The capacity is only a sizing guess of about one token per three characters of input.
        ItemList<Token> items = new ItemList<Token>((spanFactory.length() / 3));
        while (true) {
            Token token = scanToken();
            // The EOF marker ends the loop and is not added to the list.
            if (token == Token.EOF)
            {
                break;
            }
            items.addItem(token);
        }
		return TokenList.create(items, spanFactory);
    }
	
	/**
	 * Returns one token per call, or EOF at end of input, and leaves the cursor just past what it
	 * consumed.
	 */
	private Token scanToken() {
        // start is taken before read so each scan method can build a span that includes the first
        // character.
        int start = cursor.position();
        int ch = cursor.read();
        switch (ch) {
            // -1 is the cursor's end-of-input value.
            case -1: {
                return Token.EOF;
            }

            case ' ':
            case '\t':
            case '\n':
            case '\r':
            case '\f': {
                return scanWhitespace(start);
            }

            case '\'':
            case '"': {
                return scanString(start, ch);
            }

            case '#': {
                return scanHash(start);
            }

            case ')': {
                return scanRightParen(start);
            }

            case '(': {
                return scanLeftParen(start);
            }

            case ']': {
                return scanRightBracket(start);
            }

            case '[': {
                return scanLeftBracket(start);
            }

            case '}': {
                return scanRightBrace(start);
            }

            case '{': {
                return scanLeftBrace(start);
            }

            case '-': {
                return scanMinus(start);
            }

            case '+': {
                return scanPlus(start);
            }

            case ':': {
                return scanColon(start);
            }

            case ';': {
                return scanSemicolon(start);
            }

            case ',': {
                return scanComma(start);
            }

            case '.': {
                return scanDot(start);
            }

            case '<': {
                return scanLess(start);
            }

            case '@': {
                return scanAt(start);
            }

            case '\\': {
                return scanBackslash(start);
            }

            case '/': {
                // Comment tokens are kept only when bit 0 of the flags is set.
                Token token = scanSlash(start);
                // When comments are dropped, scanToken calls itself to return the next token
                // instead, once per comment skipped.
                return token.kind == 21
                    ? ((flags & 1) != 0 ? token : scanToken())
                    : token;
            }

            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9': {
                // scanDigit pushes the digit back so readNumeric sees the whole number.
                return scanDigit(start);
            }

            case '*': {
                return scanStar(start);
            }

            case '|': {
                return scanPipe(start);
            }

            case '^': {
                return scanCaret(start);
            }

            case '~': {
                return scanTilde(start);
            }

            case '$': {
                return scanDollar(start);
            }

            default: {
                SourceSlice slice;
                // Name-start characters begin an identifier; any other character becomes a
                // one-character kind 5 token, the fallback the other scan methods also use.
                if (CharTests.isNameStart(ch)) {
                    return scanWord(start);
                } else {
                    slice = spanFactory.spanAt(start);
                    return new Token(5, slice);
                }
            }
        }
    }

    private Token scanSlash(int start)
    {
        if (cursor.accept('*'))
        {
            boolean closed = skipBlockComment(start);
			SpanBuilder slice = SpanBuilder.span(start, cursor.position()).build();
            if (!closed)
            {
                errors.report(21, spanFactory.slice(slice.build()));
            }
			return new Token(21, spanFactory.slice(slice.build()));
        }
        return new Token(5, spanFactory.spanAt(start));
    }

    private Token scanWhitespace(int start)
    {
        // Consumes the whole run, so consecutive whitespace yields a single kind 1 token.
        cursor.skipSpaces();
		SpanBuilder slice = SpanBuilder.span(start, cursor.position()).build();
        return new Token(1, spanFactory.slice(slice.build()));
    }

    /**
     * quote is the opening character and the only one that closes the string; the other quote
     * character is plain content.
     */
    private Token scanString(int start, int quote) {
        // contentStart is just after the opening quote, which the caller has already consumed.
        int contentStart = cursor.position();
        // Only carries ranges through mergeInto until a slice is built.
        SpanBuilder slice = (SpanBuilder) Instantiator.create(SpanBuilder.class);
        while (true) {
            int ch = cursor.read();
            // At the closing quote the content excludes it (position() - 1), while the second span
            // runs from the opening quote through the closing one; for 'ab' at offset 0 the
            // content is 1..3 and the full span 0..4.
            if (ch == quote) {
                SpanBuilder.span(contentStart, cursor.position() - 1).mergeInto(slice);
                return new Token(2, spanFactory.slice(slice.build()), spanFactory.span(start, cursor.position()));
            }

            // Unterminated at end of input: reported, but still returned as a kind 2 string
            // holding everything after the quote.
            if (ch == -1) {
                SpanBuilder.span(contentStart, cursor.position()).mergeInto(slice);
                errors.report(2, spanFactory.slice(slice.build()));
                return new Token(2, spanFactory.slice(slice.build()), spanFactory.span(start, cursor.position()));
            }

            // A raw newline ends the string early: the newline is pushed back so the next scan
            // yields whitespace, and the result is kind 3 with only a warning.
            if (CharTests.isNewline(ch)) {
                cursor.back();
                SpanBuilder.span(contentStart, cursor.position()).mergeInto(slice);
                errors.warn(21, spanFactory.slice(slice.build()));
                return new Token(3, spanFactory.slice(slice.build()), spanFactory.span(start, cursor.position()));
            }

            // The first backslash switches from slicing the source to building decoded text. The
            // backslash is pushed back, the plain prefix is copied into a pooled builder, and the
            // inner loop handles the rest, that backslash included.
            if (ch == '\\') {
				cursor.back();
				TextBuilder builder = BuilderPool.rent();
		        SpanBuilder.span(contentStart, cursor.position()).mergeInto(slice);
				builder.appendCode(spanFactory.slice(slice.build()).getValue());
		        
                while (true) {
                    ch = cursor.read();
                    if (ch == quote) {
                        String element = decoder.decode(builder.toString());
                        // Each of the inner loop's three returns decodes the builder's text and
                        // then releases the builder to the pool.
                        BuilderPool.release(builder);
                        return new Token(2, toStringValue(element).toSlice(), spanFactory.span(start, cursor.position()));
                    }

                    // The reported range is rebuilt from contentStart to the end of input, while
                    // the token carries the decoded text.
                    if (ch == -1) {
                        SpanBuilder.span(contentStart, cursor.position()).mergeInto(slice);
                        errors.report(2, spanFactory.slice(slice.build()));
                        String val = decoder.decode(builder.toString());
                        BuilderPool.release(builder);
                        return new Token(2, toStringValue(val).toSlice(), spanFactory.span(start, cursor.position()));
                    }

                    if (CharTests.isNewline(ch)) {
                        cursor.back();
                        String val = decoder.decode(builder.toString());
                        BuilderPool.release(builder);
                        return new Token(3, toStringValue(val).toSlice(), spanFactory.span(start, cursor.position()));
                    }

                    // A backslash at end of input appends nothing, and the next read ends the
                    // loop. A backslash before a newline drops both as a line continuation.
                    // Otherwise readEscape consumes the escape and yields one code point.
                    if (ch == '\\') {
                        int nc = cursor.peek();
                        if (nc == -1) {
                            continue;
                        } else if (CharTests.isNewline(nc)) {
                            cursor.skipNewline();
                            continue;
                        } else {
                            builder.append((char)readEscape());
                            continue;
                        }
                    }
                    builder.append((char)ch);
                }
            } else {
                // Any other character stays inside the source range; nothing is copied until an
                // escape is met.
                continue;
            }
        }
    }

    private Token scanHash(int start)
    {
        // The two characters after '#' decide whether a name follows: a name character or a valid
        // escape.
        int c1 = cursor.peek(0);
        int c2 = cursor.peek(1);
        if (CharTests.isNameChar(c1) || CharTests.isValidEscape(c1, c2)) {
            // Computed before readName, because peeks are relative to the cursor and readName
            // moves it.
            boolean isId = CharTests.wouldStartName(c1, c2, cursor.peek(2));
            SourceSlice name = readName();
            Token token = new Token(4, name, spanFactory.span(start, cursor.position()));
            if (isId) {
                token.markEscaped();
            }
            return token;
        }
        // A '#' not followed by a name is a one-character kind 5 token.
        return new Token(5, spanFactory.spanAt(start));
    }

    private Token scanPlus(int start)
    {
        // The sign is pushed back so readNumeric reads it again and records it in the token's sign
        // field.
        if (CharTests.wouldStartNumber('+', cursor.peek(0), cursor.peek(1))) {
            cursor.back();
            return scanNumber();
        }
        return new Token(5, spanFactory.spanAt(start));
    }

    private Token scanMinus(int start)
    {
        // Checks run in this order: a number such as '-5', then the three-character '-->', then a
        // name starting with '-'. Only when all fail is '-' a single kind 5 token.
        if (CharTests.wouldStartNumber('-', cursor.peek(0), cursor.peek(1))) {
            cursor.back();
            return scanNumber();
        }
        if (cursor.peek() == '-' && cursor.peek(1) == '>') {
            // '-' is already read, so skipping two more gives a span of length 3.
            cursor.skip(2);
            return new Token(19, spanFactory.spanOfLength(start, 3));
        }
        if (CharTests.wouldStartName('-', cursor.peek(0), cursor.peek(1))) {
            cursor.back();
            return scanIdentifier();
        }
        return new Token(5, spanFactory.spanAt(start));
    }

    private Token scanDot(int start)
    {
        // A dot starts a number only when CharTests.wouldStartNumber accepts it together with its
        // next two characters.
        if (CharTests.wouldStartNumber('.', cursor.peek(0), cursor.peek(1))) {
            cursor.back();
            return scanNumber();
        }
        return new Token(5, spanFactory.spanAt(start));
    }

    private Token scanComma(int start)
    {
        // Comma, colon and semicolon are fixed single-character tokens that carry only the span of
        // that character.
        return new Token(13, spanFactory.spanAt(start));
    }

    private Token scanColon(int start)
    {
        return new Token(24, spanFactory.spanAt(start));
    }

    private Token scanSemicolon(int start)
    {
        return new Token(23, spanFactory.spanAt(start));
    }

    private Token scanLess(int start)
    {
        // All three of '!--' must follow '<'; they are skipped, and the span covers all four
        // characters.
        if (cursor.peek(0) == '!' && cursor.peek(1) == '-' && cursor.peek(2) == '-') {
            cursor.skip(3);
            return new Token(20, spanFactory.spanOfLength(start, 4));
        }
        return new Token(5, spanFactory.spanAt(start));
    }

    private Token scanAt(int start)
    {
        // An at-keyword needs a name right after '@'; the name slice excludes '@', while the body
        // span covers '@' through the end of the name.
        if (startsName()) {
            SourceSlice name = readName();
			SourceSlice body = spanFactory.spanOfLength(start, (cursor.position() - start));
            return new Token(16, name, body);
        }
        return new Token(5, spanFactory.spanAt(start));
    }

    private Token scanBackslash(int start)
    {
        // A valid escape makes the backslash the start of an identifier, so it is pushed back for
        // readName; a stray backslash is reported and emitted as kind 5.
        if (CharTests.isValidEscape('\\', cursor.peek())) {
            cursor.back();
            return scanIdentifier();
        } else {
            SourceSlice slice = spanFactory.spanAt(start);
            errors.report(slice);
            return new Token(5, slice);
        }
    }

    private Token scanDigit(int start)
    {
        // Pushes back the digit scanToken consumed, so readNumeric parses the full number.
        cursor.back();
        return scanNumber();
    }

    private Token scanWord(int start)
    {
        // Pushes back the name-start character so readName includes it.
        cursor.back();
        return scanIdentifier();
    }

    private Token scanDollar(int start)
    {
        // accept consumes '=' only when it is present, giving a two-character span; otherwise the
        // first character stands alone as kind 5. The star, caret and tilde scans follow the same
        // pattern.
        if (cursor.accept('=')) {
            return new Token(6, spanFactory.spanOfLength(start, 2));
        }
        return new Token(5, spanFactory.spanAt(start));
    }

    private Token scanStar(int start)
    {
        if (cursor.accept('=')) {
            return new Token(9, spanFactory.spanOfLength(start, 2));
        }
        return new Token(5, spanFactory.spanAt(start));
    }

    private Token scanCaret(int start)
    {
        if (cursor.accept('=')) {
            return new Token(27, spanFactory.spanOfLength(start, 2));
        }
        return new Token(5, spanFactory.spanAt(start));
    }

    private Token scanPipe(int start)
    {
        // '|=' is tried before '||'; the span for '||' is taken from the cursor and also covers
        // two characters.
        if (cursor.accept('=')) {
            return new Token(31, spanFactory.spanOfLength(start, 2));
        } else if (cursor.accept('|')) {
            return new Token(22, spanFactory.span(start, cursor.position()));
        }
        return new Token(5, spanFactory.spanAt(start));
    }

    private Token scanTilde(int start)
    {
        if (cursor.accept('=')) {
            return new Token(32, spanFactory.spanOfLength(start, 2));
        }
        return new Token(5, spanFactory.spanAt(start));
    }

    private Token scanLeftParen(int start)
    {
        // Each bracket becomes a one-character token of its own kind, built through openingTokenOf
        // or closingTokenOf.
        return openingTokenOf(start, 7);
    }

    private Token scanRightParen(int start)
    {
        return closingTokenOf(start, 8);
    }

    private Token scanLeftBrace(int start)
    {
        return openingTokenOf(start, 28);
    }

    private Token scanRightBrace(int start)
    {
        return closingTokenOf(start, 29);
    }

    private Token scanLeftBracket(int start)
    {
        return openingTokenOf(start, 25);
    }

    private Token scanRightBracket(int start)
    {
        return closingTokenOf(start, 26);
    }

    private Token openingTokenOf(int start, int kind)
    {
        return markOpening(new Token(kind, spanFactory.spanAt(start)));
    }

    private Token closingTokenOf(int start, int kind)
    {
        return markClosing(new Token(kind, spanFactory.spanAt(start)));
    }

    private Token markOpening(Token token)
    {
        // Returns the token unchanged; opening tokens pass through here, and so does the kind 15
        // token in scanIdentifier.
        return token;
    }

    private Token markClosing(Token token)
    {
        // Returns closing tokens unchanged.
        return token;
    }

    private Token scanNumber()
    {
        // readNumeric leaves the cursor right after the number, so the suffix checks below see the
        // next character.
        Token token = readNumeric();
        // A following name is attached to the number (for '10px' the name is 'px'); otherwise a
        // single '%' is consumed and stored with setUnit.
        if (startsName()) {
            token = token.attach(readName());
        } else if (cursor.peek() == '%') {
            // The unit slice is taken at the '%' before stepping past it.
            SourceSlice slice = spanFactory.spanAt(cursor.position());
            cursor.step();
            token.setUnit(slice);
        }
        return token;
    }

    private SourceSlice readName()
    {
        // On the fast path, as long as characters are plain name characters, the result is a range
        // of the source and nothing is copied.
        int start = cursor.position();
        SpanBuilder slice = (SpanBuilder) Instantiator.create(SpanBuilder.class);
        while (true) {
			int ch = cursor.read();
			if (CharTests.isNameChar(ch)) {
				continue;
			}
			else if (CharTests.isValidEscape(ch, cursor.peek())) {
				cursor.back();
				TextBuilder builder = BuilderPool.rent();
				SpanBuilder.span(start, cursor.position()).mergeInto(slice);
				builder.appendCode(spanFactory.slice(slice.build()).getValue());
				while (true) {
					ch = cursor.read();
					if (CharTests.isNameChar(ch)) {
						builder.append((char)ch);
					} else if (CharTests.isValidEscape(ch, cursor.peek())) {
						builder.append((char)readEscape());
					} else {
						break;
					}
				}

				if (ch == -1) {
					SpanBuilder.span(start, cursor.position()).mergeInto(slice);
					return spanFactory.slice(slice.build());
				}

				// The character that ended the name is pushed back for the next scan.
				cursor.back();
				String value = decoder.decode(builder.toString());
				BuilderPool.release(builder);
				return toStringValue(value).toSlice();
			} else if (ch == -1) {
				SpanBuilder.span(start, cursor.position()).mergeInto(slice);
				return spanFactory.slice(slice.build());
			}

			// A non-name character on the fast path is pushed back so it starts the next token;
			// the name is the range read so far.
			cursor.back();
			SpanBuilder.span(start, cursor.position()).mergeInto(slice);
			return spanFactory.slice(slice.build());
        }
    }

    private boolean skipBlockComment(int start)
    {
        int ch = cursor.read();
        while (ch != -1) {
            if (ch == '*') {
                ch = cursor.read();
                if (ch == '/') {
                    return true;
                }
            } else {
                ch = cursor.read();
            }
        }
        return false;
    }

    private Token readNumeric() {
        int start = cursor.position();
        int flag = 0;
        // sign becomes 16 for a leading '+' and 32 for '-'; flag becomes 256 once a fraction or an
        // exponent is read.
        int sign = 0;
        int c = cursor.peek();
        if (c == '+') {
            sign = 16;
            cursor.step();
        } else if (c == '-') {
            sign = 32;
            cursor.step();
        }
        cursor.skipDigits();
        c = cursor.peek();
        // A dot counts only when a digit follows it, so in '1.' the number stops before the dot
        // and the dot starts the next token.
        if (c == '.' && CharTests.isDigit(cursor.peek(1))) {
            cursor.step();
            cursor.skipDigits();
            flag = 256;
            c = cursor.peek();
        }

        // An exponent needs a digit right after 'e', or a sign and then a digit. In '2em' the 'em'
        // is left for the name suffix, because 'm' is not a digit.
        if ('E' == c || 'e' == c) {
            int n = cursor.peek(1);
            if (CharTests.isDigit(n)) {
                cursor.step();
                cursor.skipDigits();
                flag = 256;
            } else if ((n == '+' || n == '-') && CharTests.isDigit(cursor.peek(2))) {
                // skip(2) passes the 'e' and its sign.
                cursor.skip(2);
                cursor.skipDigits();
                flag = 256;
            }
        }
        SourceSlice slice = spanFactory.span(start, cursor.position());
        // The whole matched text, sign included, is parsed as a double.
        double value = NumberMath.parse(slice.getValue(), 0x01FF, NumberFormatSettings.DEFAULT);
        // Numbers with no fraction or exponent are clamped to int range, so '3000000000' becomes
        // 2147483647 while '3e9' keeps its value.
        if (flag == 0) {
            if (value < Integer.MIN_VALUE) {
                value = (double)(Integer.MIN_VALUE);
            } else if (value > Integer.MAX_VALUE) {
                value = (double)(Integer.MAX_VALUE);
            }
        }
        Token token = new Token(10, value, slice);
        token.setSign(sign);
        token.setNumericFlag(flag);
        return token;
    }

    private Token scanIdentifier()
    {
        SourceSlice slice = this.readName();
        // A '(' right after the name makes a function: the name 'url' gets url handling, and every
        // other name gives kind 15 with the name slice.
        if (cursor.accept('(')) {
            if (slice.equalsName("url")) {
                // Spaces after 'url(' are skipped before choosing between a quoted argument and an
                // unquoted body read by scanUrl.
                cursor.skipSpaces();
                int lookahead = cursor.peek();
                if (lookahead == '\'' || lookahead == '"') {
                    int start = cursor.position();
                    // The quote is stepped over because scanString expects its opening quote to be
                    // consumed already, just as scanToken leaves it.
                    cursor.step();
                    Token scan = scanString(start, lookahead);
                    // Kind 3 means scanString stopped at a raw newline; the rest up to ')' is then
                    // skipped and a kind 18 token returned.
                    if (3 == scan.kind) {
                        skipBadUrl();
						return new Token(18, spanFactory.span(start, cursor.position())
							,spanFactory.span(slice.position().length(), cursor.position()));
                    } else if (')' == cursor.peek()) {
                        cursor.step();
                        return new Token(17, scan.getUrlSlice(), spanFactory.span(slice.position().length(),cursor.position()));
                    } else {
                        skipBadUrl();
						return new Token(18, spanFactory.span(start, cursor.position())
							,spanFactory.span(slice.position().length(), cursor.position()));
                    }
                } else {
                    return this.scanUrl(slice);
                }
            } else {
                SpanBuilder name = SpanBuilder.span(slice.position().length(), cursor.position()).build();
                return markOpening(new Token(15, slice, spanFactory.slice(name.build())));
            }
        }
        // With no '(' after the name, the result is a plain identifier token.
        return new Token(14, slice);
    }

    /**
     * Reads an unquoted url body after 'url(' and returns kind 17 on success, or kind 18 after
     * skipping a malformed body up to its ')'.
     */
    private Token scanUrl(final SourceSlice name)
    {
        // Leading spaces are skipped so the body range starts at its first non-space character.
        cursor.skipSpaces();
        int start = cursor.position();
        while (true) {
            int ch = cursor.read();
            if (')' == ch) {
                // The body range stops before the ')' (position() - 1).
                return new Token(17, spanFactory.span(start, cursor.position() - 1),spanFactory.span(name.position().length(), cursor.position()));
            } else if (ch == -1) {
				// End of input without a ')' is reported, but still gives a kind 17 token with the
				// body up to the end.
				SourceSlice slice = spanFactory.span(name.position().length(), cursor.position());
                errors.report(17, slice);
                return new Token(17, spanFactory.span(start, cursor.position()), slice);
            } else if (CharTests.isSpace(ch)) {
                // end marks the body's last character before the space, so trailing spaces stay
                // out of the body; after them only ')' or end of input is accepted.
                int end = cursor.position() - 1;
                cursor.skipSpaces();
                int nc = cursor.peek();
                if (')' == nc) {
                    cursor.step();
                    SourceSlice slice = spanFactory.span(name.position().length(), cursor.position());
                    return new Token(17, spanFactory.span(start, end), slice);
                } else if (nc == -1) {
					SourceSlice slice = spanFactory.span(name.position().length(), cursor.position());
                    errors.report(17, slice);
                    return new Token(17, spanFactory.span(start, end), slice);
                } else {
                    skipBadUrl();
                    return new Token(18, spanFactory.span(start, cursor.position()),spanFactory.span(name.position().length(), cursor.position()));
                }
            } else if ('"' == ch || '\'' == ch || '(' == ch || CharTests.isDelimiter(ch)) {
                skipBadUrl();
                return new Token(18, spanFactory.span(start, cursor.position()), spanFactory.span(name.position().length(), cursor.position()));
            } else if ('\\' == ch) {
                // A valid escape switches to the builder path, as readName does; the inner loop
                // then ends the body in the same ways as the plain loop above.
                if (CharTests.isValidEscape(ch, cursor.peek())) {
                    cursor.back();
                    TextBuilder builder = BuilderPool.rent();
					// The prefix covers the body from start to just before the backslash.
					SpanBuilder prefix = SpanBuilder.span(start, cursor.position()).build();
                    builder.appendCode(spanFactory.slice(prefix.build()).getValue());
        
                    while (true) {
                        ch = cursor.read();
                        if (ch == ')') {
                            StringValue value = toStringValue(decoder.decode(builder.toString()));
                            BuilderPool.release(builder);
                            SourceSlice slice = spanFactory.span(name.position().length(), cursor.position());
                            return new Token(17, value.toSlice(), slice);
                        } else if (ch == -1) {
                            StringValue value = toStringValue(decoder.decode(builder.toString()));
                            BuilderPool.release(builder);
                            SourceSlice slice = spanFactory.span(name.position().length(), cursor.position());
                            errors.report(17, slice);
                            return new Token(17, value.toSlice(), slice);
                        } else if (CharTests.isSpace(ch)) {
                            cursor.skipSpaces();
                            int nc = cursor.peek();
                            if (')' == nc) {
                                cursor.step();
                                StringValue value = toStringValue(decoder.decode(builder.toString()));
                                BuilderPool.release(builder);
                                SourceSlice slice = spanFactory.span(name.position().length(), cursor.position());
                                return new Token(17, value.toSlice(), slice);
                            } else if (nc == -1) {
                                StringValue value = toStringValue(decoder.decode(builder.toString()));
                                BuilderPool.release(builder);
                                SourceSlice slice = spanFactory.span(name.position().length(), cursor.position());
                                errors.report(17, slice);
                                return new Token(17, value.toSlice(), slice);
                            } else {
                                skipBadUrl();
                                // Early exits to kind 18 release the pooled builder without
                                // decoding.
                                BuilderPool.release(builder);
                                SourceSlice slice = spanFactory.span(name.position().length(), cursor.position());
                                return new Token(18, spanFactory.span(start, cursor.position()), slice);
                            }
                        } else if ('"' == ch || '\'' == ch || '(' == ch || CharTests.isDelimiter(ch)) {
                            skipBadUrl();
                            BuilderPool.release(builder);
                            SourceSlice slice = spanFactory.span(name.position().length(), cursor.position());
                            return new Token(18, spanFactory.span(start, cursor.position()), slice);
                        } else if ('\\' == ch) {
                            if (CharTests.isValidEscape(ch, cursor.peek())) {
                                builder.append((char)readEscape());
                            } else {
                                skipBadUrl();
                                BuilderPool.release(builder);
                                SourceSlice slice = spanFactory.span(name.position().length(), cursor.position());
                                return new Token(18, spanFactory.span(start, cursor.position()), slice);
                            }
                        } else {
                            builder.append((char)ch);
                        }
                    }
                } else {
                    // A backslash that is not a valid escape makes the body malformed.
                    skipBadUrl();
                    return new Token(18, spanFactory.span(start, cursor.position()), spanFactory.span(name.position().length(), cursor.position()));
                }
            }
        }
    }

    private int readEscape()
    {
        // Called with the cursor just past a backslash, so start is the first character of the
        // escape.
        int start = cursor.position();
        int ch = cursor.read();
        if (CharTests.isHexDigit(ch)) {
            // Takes at most six hex digits: the one already read plus up to five more, so
            // '\1234567' stops after '123456'.
            for (int i = 1; i < 6; i++) {
                if (!CharTests.isHexDigit(cursor.peek())) {
                    break;
                }
                cursor.step();
            }
			SpanBuilder slice = SpanBuilder.span(start, cursor.position()).build();
            // One newline after a hex escape is consumed through skipNewline, so it is not read as
            // content.
            cursor.skipNewline();
			int code = NumberCodec.parseCode(spanFactory.slice(slice.build()).getValue(), 515);
            // Zero, values CharTests.isInvalidCodePoint rejects, and values above 0x10FFFF all
            // become 0xFFFD.
            return code != 0 && !CharTests.isInvalidCodePoint(code) && code <= 0x10FFFF
                ? code
                : 0xFFFD;
        } else if (ch == -1) {
            // A backslash at end of input yields 0xFFFD.
            return 0xFFFD;
        } else {
            // Any non-hex character is taken literally, so an escaped quote or ')' stands for
            // itself.
            return ch;
        }
    }

    private boolean startsName()
    {
        // Peeks three characters without moving the cursor.
        return CharTests.wouldStartName(cursor.peek(0), cursor.peek(1), cursor.peek(2));
    }

    private void skipBadUrl()
    {
        // Consumes through the next ')' or to end of input. Escapes accepted by
        // CharTests.isValidEscape are consumed whole by readEscape, so the character after such a
        // backslash does not end the skip.
        while (true) {
            int ch = cursor.read();
            if (ch == ')') {
                return;
            } else if (ch == -1) {
                return;
            } else if (CharTests.isValidEscape(ch, cursor.peek())) {
                readEscape();
            }
        }
    }

    private StringValue toStringValue(String value)
    {
        return decoder.toStringValue(value);
    }

	@Override
	public final void dispose()
    {
        // A second call does nothing because cursor is already null; no scan may run after the
        // first call.
        if (cursor != null)
        {
            cursor.dispose();
            cursor = null;
        }
    }
}
