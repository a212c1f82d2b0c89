/*
 * Filters backslashes out of plain text or character runs according to option bits and, when
 * option 2 is set, drops punctuation at the first or last position. Both passes walk the input
 * once and append each kept character to a builder that is created lazily. They share two pieces
 * of instance state: escaping, which flips on each backslash and clears on a kept character, and
 * marked, which the first append sets.
 */
package com.belvovio.redaction.internal.document;

class EscapeScanner {
    private boolean escaping;
    private boolean marked;
    private int options;

    /**
     * Returns the input unchanged for skipped ranges; otherwise a fresh scanner is built so that
     * escaping and marked state never carries over between calls.
     */
    static String escapeText(String text, NodeRange range, boolean flag) {
        if (FieldTypes.isSkipped(range))
            return text;
        else {
            boolean optionFlag = flag;
            EscapeScanner scanner = new EscapeScanner(CharUtils.buildOptions(0, 2, optionFlag));
            return scanner.escapeString(text, false, false);
        }
    }

    static TextRun4 escapeRun(TextRun4 run, NodeRange range, boolean flag) {
        if (FieldTypes.isSkipped(range))
            return run;
        else {
            boolean optionFlag = flag;
            EscapeScanner scanner = new EscapeScanner(CharUtils.buildOptions(0, 2, optionFlag));
            return scanner.escapeRunContent(run, false, false);
        }
    }

    EscapeScanner(int options) {
        this.options = options;
    }

    final String escapeString(String text, boolean literal, boolean limited) {
        StringBuilder builder = null;
        int length = text.length();

        for (int index = 0; index < length; ++index) {
            char current;
            // A backslash is kept only when isEscapeActive allows it, and either way it flips
            // escaping, so the second backslash of a pair always sees an active escape.
            if ((current = text.charAt(index)) == '\\' && !literal) {
                if (this.isEscapeActive())
                    builder = this.appendChar(builder, current, index);
                this.escaping = !this.escaping;
            } else if (!this.needsEscape(current, index, length, literal, limited)) {
                // Only a kept character clears escaping; a dropped edge character leaves it as it
                // was.
                builder = this.appendChar(builder, current, index);
                this.escaping = false;
            }
        }

        // Empty input, or input with every character dropped, yields an empty string rather than
        // null.
        return builder != null ? builder.toString() : "";
    }

    private TextRun4 escapeRunContent(TextRun4 run, boolean literal, boolean limited) {
        RunBuilder builder = null;
        int length = run.getLength();

        for (int index = 0; index < length; ++index) {
            RunChar current;
            if ((current = run.charAt(index)).getChar() == '\\') {
                if (this.isEscapeActive())
                    builder = this.appendRunChar(builder, current, index);
                this.escaping = !this.escaping;
            } else if (!this.needsEscape(current.getChar(), index, length, false, false)) {
                builder = this.appendRunChar(builder, current, index);
                this.escaping = false;
            }
        }

        return builder != null ? builder.toRun() : TextRun4.EMPTY;
    }

    /**
     * With option 1 and no pending escape, a backslash is dropped: for backslash, backslash, 'a'
     * the first is dropped and the second is kept because escaping is set, giving one backslash
     * then 'a'. With option 8, a backslash before the first kept character is dropped.
     */
    private boolean isEscapeActive() {
        if (this.escaping)
            return true;
        else if (CharUtils.hasFlag(this.options, 1))
            return false;
        else if (!this.marked && CharUtils.hasFlag(this.options, 8))
            return false;
        else
            return true;
    }

    /**
     * Returns true to drop the character; with option 1 the character right after a backslash is
     * always kept, and limited together with option 4 skips the edge check.
     */
    private boolean needsEscape(char value, int index, int length, boolean literal, boolean limited) {
        if (CharUtils.hasFlag(this.options, 1) && this.escaping)
            return false;
        else if (literal)
            return false;
        else if (!limited || !CharUtils.hasFlag(this.options, 4))
            return this.isEscapableAtEdge(value, index, length);
        else
            return false;
    }

    protected StringBuilder appendChar(StringBuilder builder, char value, int index) {
        if (builder == null)
            builder = new StringBuilder();

        this.markProcessed();
        return builder.append(value);
    }

    protected RunBuilder appendRunChar(RunBuilder builder, RunChar value, int index) {
        if (builder == null)
            builder = new RunBuilder();

        this.markProcessed();
        return builder.append(value);
    }

    /**
     * Sets marked at most once, on the first append unless shouldSkipEscape objects; after that
     * the option 8 rule for leading backslashes no longer applies.
     */
    protected final void markProcessed() {
        if (!this.marked)
            if (!this.shouldSkipEscape())
                this.marked = true;
    }

    /**
     * Subclass hook; returning true keeps marked unset.
     */
    protected boolean shouldSkipEscape() {
        return false;
    }

    // Only the first and last character may be dropped, and only when option 2 is set.
    private boolean isEscapableAtEdge(char value, int index, int length) {
        if (!CharUtils.hasFlag(this.options, 2))
            return false;
        else if (index != 0 && index != length - 1)
            return false;
        else
            return PunctuationChars.isPunctuation(value);
    }

    protected final boolean isEscaping() {
        return this.escaping;
    }

    protected final void setEscaping(boolean escaping) {
        this.escaping = escaping;
    }

    protected final boolean isMarked() {
        return this.marked;
    }
}
