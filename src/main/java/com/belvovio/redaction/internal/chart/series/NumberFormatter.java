/*
 * Turns a section's number code into display text by splicing in each format token's output and
 * resizing fill tokens to the room the digits leave. setupPattern must run first, since it loads
 * the per-section token, width, fill and literal-position arrays that formatChars reads.
 * formatValue asks the SectionSelector for the chosen section's code; formatChars gets boundaries
 * from the subclass's insertLiterals, adjusts fills, then builds widened text and shifts literal
 * positions. parseChar builds a NumberPattern one character at a time, keyed off the decimal
 * position kept in FormatSettings, and setSeparators picks the decimal and group characters.
 */
package com.belvovio.redaction.internal.chart.series;

abstract class NumberFormatter extends NumberFormatterBase
{
    /**
     * Set by setSeparators; parseChar writes it as literal text for every decimal point after the
     * first.
     */
    protected char decimalSeparator;
    protected char groupSeparator;

    private SectionSelector sectionSelector;
    /**
     * Format tokens indexed [section][token]; a null row is a section formatChars skips when
     * building text.
     */
    private FormatToken[][] tokens;
    /**
     * Per-section, per-token widths parallel to tokens, compared against each section's text
     * length and read as cumulative widths when text is copied.
     */
    private int[][] tokenWidths;
    private RepeatRule repeatRule;

    /**
     * Per-section extra output width; formatChars copies it before any change, so this array
     * itself is not written there.
     */
    private int[] extraWidths;
    /**
     * Per-section literal index from which a reversed section counts its literals downward.
     */
    private int[] decimalPositions;
    /**
     * Template of literal positions; each formatChars call shifts a private copy.
     */
    private int[] literalPositions;
    /**
     * Per-section number of fill tokens to examine; null skips fill adjustment entirely.
     */
    private int[] fillCounts;
    /**
     * Base growth of the output beyond the code length, before any fill widths are added.
     */
    private int padWidth;

    NumberFormatter(NumberFormatOptions options)
    {
        super(options);
    }

    /**
     * Receives the boundary and prefix-length arrays with the first and last entries seeded, and
     * returns the code the rest of formatChars works on. Both arrays are shared with the caller,
     * so any entries it writes are seen there.
     */
    protected abstract char[] insertLiterals(char[] code, int[] positions, int[] lengths);

    @Override
    FormattedText formatValue(FormatArgs args, double value, int options)
    {
        return formatChars(sectionSelector.select(args, value, options).getChars(), args, options);
    }

    /**
     * Section s has its text from tokenPositions[s] + lengths[s] up to tokenPositions[s + 1]. The
     * result is code widened by lengthDifference with every token's text inserted, or code
     * unchanged when there is nothing to widen or shift.
     */
    FormattedText formatChars(char[] code, FormatArgs args, int options)
    {
        final int[] tokenPositions = new int[this.tokens.length + 1];
        int[] lengths = new int[tokenPositions.length];

        tokenPositions[0] = 0;
        // A leading minus is counted as the first section's prefix, so it is copied through
        // instead of being measured as section text.
        if (code.length > 0 && code[0] == '-') lengths[0] = 1;
        else lengths[0] = 0;

        tokenPositions[tokenPositions.length - 1] = code.length;
        lengths[tokenPositions.length - 1] = 0;

        code = insertLiterals(code, tokenPositions, lengths);

        // Starts at padWidth and grows by each fill width added below; it sizes the output buffer.
        int lengthDifference = padWidth;
        // Local alias of the field, replaced by a copy before any write, so the shared array keeps
        // its values between calls.
        int[] extraWidths = this.extraWidths;

        if (fillCounts != null)
        {
            // 0 to fillCounts.length - 1 are section indices, not token indices
            final FormatToken[][] tokenArrays = this.tokens;
            for (int section = 0; section < tokenArrays.length; section++)
            {
                if (fillCounts[section] < 1) continue;
                final FormatToken[] tokens = tokenArrays[section];
                int fillCount = fillCounts[section];
                final int[] sectionLengths = tokenWidths[section];
                // Length of the section text without its prefix; for example, boundaries 0 and 6
                // with a prefix of 1 give 5.
                final int sectionTextLength = tokenPositions[section + 1] - (tokenPositions[section] + lengths[section]);
                // Reversed sections scan tokens from last to first. Fills met while the section
                // text still fits are kept. The first fill whose token width exceeds the text
                // length is shrunk, and every fill after it in scan order is reset, with its width
                // added to newWidth.
                if (repeatRule.isReversed(section))
                {
                    int newWidth = 0;
                    boolean done = true;
                    // Selects both the width rule used below and whether raw or regular fill
                    // widths are summed.
                    boolean compatibility = FormatSettings.isGrouping();
                    for (int j = tokens.length - 1; j > -1; j--)
                    {
                        if (tokens[j].getKind() == 7)
                        {
                            final FormatFillToken fillToken = (FormatFillToken) tokens[j];
                            if (done == false)
                            {
                                fillToken.resetFill();
                                newWidth += compatibility ? fillToken.getFillWidthRaw() : fillToken.getFillWidth();
                            }
                            else if (sectionLengths[j] > sectionTextLength)
                            {
                                done = false;
                                // Copy-on-write: only the first change in a call allocates, either
                                // a zeroed array sized to the section count or a copy of the
                                // field.
                                if (extraWidths == this.extraWidths)
                                {
                                    if (extraWidths == null)
                                    {
                                        extraWidths = new int[tokenArrays.length];
                                    }
                                    else
                                    {
                                        extraWidths = new int[extraWidths.length];
                                        System.arraycopy(this.extraWidths, 0, extraWidths, 0, extraWidths.length);
                                    }
                                }

                                if (compatibility)
                                {
                                    final int widthOrigin = fillToken.getFillWidth();
                                    final int lengthOrigin = sectionLengths[j];
                                    // Example with token width 9 and fill width 3: maxStart is 9 -
                                    // 8/4 - 3 = 4, and 4 + 3/3 = 5, so a text length up to 5 keeps
                                    // the fill width. A text length of 7 instead sets the fill to
                                    // (9 - 2) - (7 - 1) = 1 and adds 9 - 7 = 2.
                                    int maxStart = lengthOrigin - (lengthOrigin - 1) / 4 - widthOrigin;
                                    if (maxStart + (maxStart - 1) / 3 >= sectionTextLength)
                                    {
                                        fillToken.setFillWidth(widthOrigin);
                                        newWidth += fillToken.getFillWidthRaw();
                                    }
                                    else
                                    {
                                        int fillNewLength = sectionLengths[j] - (sectionLengths[j] - 1) / 4 - (sectionTextLength - (sectionTextLength - 1) / 4);
                                        fillToken.setFillWidth(fillNewLength);
                                        newWidth += sectionLengths[j] - sectionTextLength;
                                    }
                                }
                                else
                                {
                                    // The fill shrinks to the gap between token width and text,
                                    // capped at its own width; token width 10, text 7 and fill 4
                                    // give 3.
                                    final int fillNewLength = Math.min(fillToken.getFillWidth(), sectionLengths[j] - sectionTextLength);
                                    fillToken.setFillWidth(fillNewLength);
                                    newWidth += fillNewLength;
                                }
                            }
                            else
                            {
                                fillToken.keepFill();
                            }

                            // Stops after fillCounts[section] fill tokens, whether each was kept,
                            // shrunk or reset.
                            if (fillCount == 1) break;
                            fillCount--;
                        }
                    }

                    // newWidth is positive only after the copy above was made, so this write lands
                    // in a private array.
                    if (newWidth > 0)
                    {
                        lengthDifference += newWidth;
                        extraWidths[section] += newWidth;
                    }
                    continue;
                }

                // Forward sections scan from first to last. The first fill whose token width plus
                // fill width exceeds the text length is trimmed to the excess, and later fills are
                // reset with their full width added to lengthDifference. For example, token width
                // 5, fill 3 and text 6 give 8 - 6 = 2, so the fill becomes 2.
                boolean done = true;
                for (int j = 0; j < tokens.length; j++)
                {
                    if (tokens[j].getKind() == 7)
                    {
                        final FormatFillToken fillToken = (FormatFillToken) tokens[j];
                        if (done == false)
                        {
                            fillToken.resetFill();
                            lengthDifference += fillToken.getFillWidth();
                        }
                        else
                        {
                            final int newWidth = sectionLengths[j] + fillToken.getFillWidth();
                            if (newWidth > sectionTextLength)
                            {
                                done = false;
                                final int difference = newWidth - sectionTextLength;
                                final int fillNewLength = Math.min(difference, fillToken.getFillWidth());
                                lengthDifference += fillNewLength;
                                fillToken.setFillWidth(fillNewLength);
                            }
                            else
                            {
                                fillToken.keepFill();
                            }
                        }
                        if (fillCount == 1) break;
                        fillCount--;
                    }
                }
            }
        }

        // Copied so the shifts below never alter literalPositions. A null copy means no literal
        // tracking, which together with zero growth skips the rebuild.
        final int[] literals = literalPositions == null ? null : new int[literalPositions.length];
        if (literals != null)
        {
            if (literals.length == 1)
            {
                literals[0] = literalPositions[0];
            }
            else
            {
                System.arraycopy(literalPositions, 0, literals, 0, literals.length);
            }
        }

        char[] updated = null;
        // The buffer is rebuilt only when output grows or literal positions must be shifted;
        // otherwise code passes through as it is.
        if (lengthDifference > 0 || literals != null)
        {
            updated = new char[code.length + lengthDifference];
            int literalIndex = 0;
            int position = 0;
            int sourcePosition = 0;
            final FormatToken[][] tokenArrays = this.tokens;
            for (int section = 0; section < tokenArrays.length; section++)
            {
                // Sections without tokens are not copied here; their text is picked up by the next
                // gap copy or by the final remaining copy.
                if (tokenArrays[section] == null) continue;
                final int sectionTextStart = tokenPositions[section] + lengths[section];
                final int end = tokenPositions[section + 1];

                // Copies text between the last consumed character and this section's text, such as
                // the leading minus or literals inserted by the subclass.
                final int gap = sectionTextStart - sourcePosition;
                if (gap > 0)
                {
                    System.arraycopy(code, sourcePosition, updated, position, gap);
                    sourcePosition = sectionTextStart;
                    position += gap;
                }

                final FormatToken[] tokens = tokenArrays[section];
                final int[] sectionTokenWidths = tokenWidths[section];
                if (repeatRule.isReversed(section))
                {
                    // Reversed sections number their literals from decimalPositions[section] - 1
                    // downward.
                    if (decimalPositions != null) literalIndex = decimalPositions[section] - 1;
                    // Output end of this section, its text length plus its extra width past
                    // position; writing proceeds backwards from there.
                    int startPosition = position + (end - sectionTextStart);
                    if (extraWidths != null) startPosition += extraWidths[section];

                    int currentPosition = end;
                    int lastLength = 0;

                    // Fill the section from its end towards its start.
                    for (int j = tokens.length - 1; j > -1; j--)
                    {
                        // Widths are cumulative from the section's end, so each token takes the
                        // characters between its width and the next token's. For example, text of
                        // length 5 with a last-token width of 3 copies the last 3 characters, then
                        // the token's text in front of them.
                        int length = Math.min(currentPosition - sectionTextStart, sectionTokenWidths[j] - lastLength);
                        lastLength = sectionTokenWidths[j];
                        if (length > 0)
                        {
                            startPosition -= length;
                            currentPosition -= length;
                            System.arraycopy(code, currentPosition, updated, startPosition, length);
                        }
                        // Each token's own text goes just before the characters it covers, and the
                        // literal positions it reports are offset by where that text landed.
                        FormattedText formatToken = tokens[j].format(args, 14, 0.0, options);
                        if (formatToken.getLength() > 0)
                        {
                            final char[] formattedTokenText = formatToken.getChars();
                            startPosition -= formattedTokenText.length;
                            System.arraycopy(formattedTokenText, 0, updated, startPosition, formattedTokenText.length);
                        }

                        final int formattedPositionCount = formatToken.getPositionCount();
                        if (formattedPositionCount > 0)
                        {
                            for (int k = formattedPositionCount - 1; k > -1; k--)
                            {
                                literals[literalIndex] = FormattedText
                                        .shift(literals[literalIndex], startPosition + formatToken.getPosition(k));
                                literalIndex--;
                            }
                        }
                    }
                    // Characters beyond every token width are copied in front unchanged.
                    final int remainder = currentPosition - sectionTextStart;
                    if (remainder > 0)
                    {
                        startPosition -= remainder;
                        System.arraycopy(code, currentPosition - remainder, updated, startPosition, remainder);
                    }
                    // Moves past the section in the output, including its extra width, and resumes
                    // source copying at its end.
                    position = startPosition + (end - sectionTextStart);
                    if (extraWidths != null) position += extraWidths[section];
                    sourcePosition = end;
                    // The next section's literals continue from this section's decimal position.
                    if (decimalPositions != null) literalIndex = decimalPositions[section];
                }
                else
                {
                    int lastLength = 0;
                    for (int j = 0; j < tokens.length; j++)
                    {
                        int tokenWidth = sectionTokenWidths[j];
                        final FormatToken token = tokens[j];
                        if (token.getKind() == 7)
                        {
                            FormatFillToken fillToken = (FormatFillToken) token;
                            // A fill token widens its slot by its current length, so a fill shrunk
                            // or reset above changes how much text precedes the next token.
                            tokenWidth += fillToken.getLength();
                        }
                        // Copies the code characters between the previous cumulative width and
                        // this one, capped at the section end. For example, widths 2 and 5 over 7
                        // characters copy 2, then 3, leaving the last 2 for the following gap copy
                        // or the final copy.
                        final int updateLength = Math.min(end - sourcePosition, tokenWidth - lastLength);
                        lastLength = tokenWidth;
                        if (updateLength > 0)
                        {
                            System.arraycopy(code, sourcePosition, updated, position, updateLength);
                            position = position + updateLength;
                            sourcePosition = sourcePosition + updateLength;
                        }

                        final FormattedText formatToken = token.format(args, 14, 0.0, options);
                        final int formattedPositionCount = formatToken.getPositionCount();
                        // Here literal positions are recorded before the token text is written,
                        // relative to where that text starts.
                        if (formattedPositionCount > 0)
                        {
                            for (int k = 0; k < formattedPositionCount; k++)
                            {
                                literals[literalIndex] = FormattedText
                                        .shift(literals[literalIndex], position + formatToken.getPosition(k));
                                literalIndex++;
                            }
                        }
                        if (formatToken.getLength() > 0)
                        {
                            final char[] formattedTokenText = formatToken.getChars();
                            System.arraycopy(formattedTokenText, 0, updated, position, formattedTokenText.length);
                            position += formattedTokenText.length;
                        }
                    }
                }
            }

            // Copies whatever follows the last handled section untouched.
            final int remaining = code.length - sourcePosition;
            if (remaining > 0)
            {
                System.arraycopy(code, sourcePosition, updated, position, remaining);
            }
            code = updated;
        }
        return FormattedText.create(options, NumberCultureInfo.getLength(), code, literals);
    }

    /**
     * Loads every array formatChars reads, so it must run before formatting. When the pattern has
     * no tokens, only the selector is set and the other arrays are not loaded.
     */
    protected void setupPattern(NumberPattern pattern, String align)
    {
        tokens = pattern.getTokens();
        sectionSelector = new SectionSelector(this.NumberCultureInfo, align);
        if (tokens == null) return;

        tokenWidths = pattern.getTokenWidths();
        padWidth = pattern.getPadWidth();
        // extraWidths is taken from the pattern only with a positive pad width; otherwise the
        // field keeps its current value.
        if (padWidth > 0)
        {
            extraWidths = pattern.getExtraWidths();
        }
        repeatRule = pattern.getRepeatRule();
        literalPositions = pattern.getLiteralPositions();
        decimalPositions = pattern.getDecimalPositions();
        fillCounts = pattern.getFillCounts();
        if (fillCounts != null)
        {
            align.indexOf('.');
        }
    }

    /**
     * Handles one character of a format code. Handled characters return -(next position) - 1, so
     * '0' at position 4 returns -6, from which position 5 follows; anything else goes to
     * parseLiteral. Pending literal text from start up to position is flushed into the integer
     * part before a digit, '.', ',' or '[' is recorded.
     */
    protected int parseChar(char[] code, int position, int length, int start, NumberPattern pattern)
    {
        switch (code[position])
        {
            case '0':
                if (start < position)
                {
                    pattern.getIntegerPart().append(code, start, position - start);
                    pattern.appendDigit(true, false);
                }
                else
                {
                    // True when the previous character is the same digit, or, with grouping on and
                    // no decimal point yet, when it is ',' preceded by the same digit; in "0,0"
                    // the second '0' gets true.
                    boolean hasPrefix = position > 0 && (code[position - 1] == '0' ||
                            (position > 1 && FormatSettings.isGrouping()
                                    && FormatSettings.getDecimalPosition() < 0 && code[position - 1] == ',' && code[position - 2] == '0'));
                    pattern.appendDigit(true, hasPrefix);
                }
                pattern.getPattern().append('#');
                return -position - 2;

            case '#':
                if (start < position)
                {
                    pattern.getIntegerPart().append(code, start, position - start);
                }
                // Records a hash mark rather than a digit slot, yet still appends '#' to the
                // pattern as '0' and '?' do.
                pattern.markHash();
                pattern.getPattern().append('#');
                return -position - 2;

            case '?':
                if (start < position)
                {
                    pattern.getIntegerPart().append(code, start, position - start);
                    pattern.appendDigit(false, false);
                }
                else
                {
                    boolean hasPrefix = position > 0 && (code[position - 1] == '?' ||
                            (position > 1 && FormatSettings.isGrouping()
                                    && FormatSettings.getDecimalPosition() < 0 && code[position - 1] == ',' && code[position - 2] == '?'));
                    pattern.appendDigit(false, hasPrefix);
                }
                pattern.getPattern().append('#');
                return -position - 2;

            case '.':
                if (start < position)
                {
                    pattern.getIntegerPart().append(code, start, position - start);
                }
                // Only the first decimal point is structural: it stores the pattern length as the
                // decimal position in both the pattern and FormatSettings, which the ',' and digit
                // cases read afterwards. Later points become decimal-separator text.
                if (FormatSettings.getDecimalPosition() < 0)
                {
                    pattern.setDecimalPosition(true, pattern.getPattern().length());
                    FormatSettings.setDecimalPosition(pattern.getPattern().length());
                    pattern.getPattern().append('.');
                }
                else
                {
                    pattern.getIntegerPart().append(decimalSeparator);
                }
                return -position - 2;

            case ',':
                // Once a decimal point has been seen, a comma records nothing and returns position
                // + 1 as a non-negative value, unlike every other handled case.
                if (FormatSettings.getDecimalPosition() > -1)
                {
                    return position + 1;
                }
                if (start < position)
                {
                    pattern.getIntegerPart().append(code, start, position - start);
                }
                pattern.getPattern().append(',');
                return -position - 2;

            case '[':
                if (start < position)
                {
                    pattern.getIntegerPart().append(code, start, position - start);
                }
                // The bracket text goes into the integer part, and the result encodes position2 in
                // the same -(next) - 1 form the other cases use.
                int position2 = NumberCultureInfo.parseBracket(code, position, length, pattern.getIntegerPart(), false);
                return -position2 - 1;
        }
        return parseLiteral(code, position, length, start, pattern.getIntegerPart());
    }

    /**
     * Each separator is chosen independently: the culture's value is used when SeparatorInfo is
     * missing or holds '\0' for that separator.
     */
    protected void setSeparators(CultureSource culture)
    {
        SeparatorInfo numberProperties = this.NumberCultureInfo.getSeparatorInfo();
        if (numberProperties != null)
        {
            if (numberProperties.getDecimalSeparator() != '\0')
            {
                this.decimalSeparator = numberProperties.getDecimalSeparator();
            }
            else
            {
                this.decimalSeparator = culture.getCultureData().getDecimalSeparator();
            }

            if (numberProperties.getGroupSeparator() != '\0')
            {
                this.groupSeparator = numberProperties.getGroupSeparator();
            }
            else
            {
                this.groupSeparator = culture.getCultureData().getGroupSeparator();
            }
        }
        else
        {
            this.decimalSeparator = culture.getCultureData().getDecimalSeparator();
            this.groupSeparator = culture.getCultureData().getGroupSeparator();
        }
    }
}
