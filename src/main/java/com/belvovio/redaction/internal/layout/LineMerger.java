/*
 * Static, stateless tests that decide from geometry and text whether consecutive lines of text
 * fragments stay in one paragraph or start a new block. mergesAcrossLines is the main test. It
 * maps each line's boundary fragment to a Line region through findOverlappingRegion. It answers
 * false when both regions share a font name. Otherwise it widens short boundary texts with
 * tailText and headText and runs the pattern checks in isSentenceBoundary. hasGapAfter and
 * continuesWord give separate vertical-gap and word-continuation tests, and sameFontStyle compares
 * style attributes.
 */
package com.belvovio.redaction.internal.layout;

import com.belvovio.redaction.internal.c.a.markdown.ContentElement;
import com.belvovio.redaction.internal.core.engine.markdown.FontStyle;
import com.belvovio.redaction.internal.core.engine.markdown.TextFragment;
import com.belvovio.redaction.internal.core.engine.markdown.internal.text.CharBuffer;
import com.belvovio.redaction.internal.core.engine.markdown.internal.runtime.TypeChecks;
import com.belvovio.redaction.internal.core.engine.markdown.internal.patterns.TextPatterns;
import com.belvovio.redaction.internal.core.engine.markdown.internal.chars.CharClass;
import com.belvovio.redaction.internal.core.engine.markdown.internal.ms.System.Collections.Generic.ArrayList2;
import com.belvovio.redaction.internal.core.engine.markdown.internal.ms.System.CharUtils;
import com.belvovio.redaction.internal.core.engine.markdown.internal.ms.System.Disposable;
import com.belvovio.redaction.internal.core.engine.markdown.internal.ms.System.ObjectComparer;
import com.belvovio.redaction.internal.core.engine.markdown.internal.ms.System.StringUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Utility methods deciding how text lines are joined into paragraphs.
 */
public class LineMerger {

    /**
     * Returns the last limit characters of the joined span texts, or all of them when the total is
     * shorter. It walks backward, summing lengths until the sum reaches limit, then drops that
     * span's leading overflow. For example, spans "abc","defgh" with limit 6 reach a sum of 8 at
     * span 0, so 8−6=2 characters are cut from "abc", giving "cdefgh".
     */
    private static String tailText(ArrayList2<TextFragment> spans, int limit) {
        if (spans.size() == 0) return "";
        CharBuffer sb = new CharBuffer();
        int accumulated = 0;
        int startIdx = 0;
        for (int i = spans.size() - 1; i >= 0; i--) {
            accumulated += spans.getItem(i).getText().length();
            if (accumulated >= limit) {
                startIdx = i;
                break;
            }
        }
        // Covers an exact fit and a total that never reached limit; in the second case startIdx
        // stays 0, so every span is copied whole.
        if (accumulated <= limit) {
            for (int i = startIdx; i < spans.size(); i++)
                sb.append(spans.getItem(i).getText());
        } else if (startIdx == spans.size() - 1) {
            // Only the last span is needed and it is longer than limit; here accumulated equals
            // its length, so this keeps its final limit characters.
            int skip = spans.getItem(startIdx).getText().length() - limit;
            sb.append(StringUtils.substringFrom(spans.getItem(startIdx).getText(), skip));
        } else {
            // The first kept span loses accumulated − limit leading characters, and every span
            // after it is copied whole.
            sb.append(StringUtils.substringFrom(
                    spans.getItem(startIdx).getText(),
                    accumulated - limit));
            for (int i = startIdx + 1; i < spans.size(); i++)
                sb.append(spans.getItem(i).getText());
        }
        return sb.toString();
    }

    /**
     * Returns the first limit characters of the joined span texts. Whole spans are appended while
     * they fit, and the first one that doesn't is cut to the remaining room; once sb is full,
     * later spans add nothing. For example, "abc","defgh" with limit 5: "abc" fits, then 2
     * characters of "defgh" are taken, giving "abcde".
     */
    private static String headText(ArrayList2<TextFragment> spans, int limit) {
        if (spans.size() == 0) return "";
        CharBuffer sb = new CharBuffer();
        Iterator iterator = spans.getEnumerator();
        try {
            while (iterator.hasNext()) {
                TextFragment span = (TextFragment) iterator.next();
                if (sb.length() + span.getText().length() <= limit) {
                    sb.append(span.getText());
                } else if (sb.length() < limit) {
                    int remaining = limit - sb.length();
                    sb.append(StringUtils.substring(span.getText(), 0, remaining));
                }
            }
        } finally {
            // Disposes the enumerator when it supports it, even if the loop throws.
            if (TypeChecks.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return sb.toString();
    }

    /**
     * Returns true when fragment at {@code i} is separated from fragment {@code i+1}
     * by a vertical gap larger than 0.13636 × the height of the first one.
     */
    public static boolean hasGapAfter(List<TextFragment> rows, int i) {
        // The last index has no following fragment, so it yields false.
        return i < rows.size() - 1
                && isVerticalGap(rows.get(i), rows.get(i + 1));
    }

    /**
     * The gap is the second fragment's top minus the first's bottom, and it must exceed 0.13636 of
     * the first fragment's height. For example, a height of 22 gives a threshold of about 3.0, so
     * a gap of 3.5 counts and a gap of 2.5 does not.
     */
    private static boolean isVerticalGap(TextFragment first,
                                         TextFragment second) {
        double charHeightPeak = first.getBounds().getHeight() * 0.13636;
        return second.getBounds().getTop() - first.getBounds().getBottom()
                > charHeightPeak;
    }

    /**
     * Returns true when line {@code i} ends and line {@code i+1} starts
     * without a space, and line {@code i} does not end with a hyphen.
     */
    public static boolean continuesWord(
            ArrayList2<ArrayList2<TextFragment>> rows, int i) {
        // The last line has no successor, so it never continues into one.
        if (i >= rows.size() - 1) return false;
        ArrayList2<TextFragment> current = rows.getItem(i);
        ArrayList2<TextFragment> next = rows.getItem(i + 1);
        // Only the last fragment of line i and the first fragment of line i+1 are inspected, so
        // both lines must be non-empty.
        String currentText = current.getItem(current.size() - 1).getText();
        return !StringUtils.startsWith(next.getItem(0).getText(), " ")
                && !StringUtils.endsWith(currentText, " ")
                && !StringUtils.endsWith(currentText, "-");
    }

    /**
     * Returns true when line {@code i+1} looks like the start of a new block
     * after line {@code i}. Lines whose regions share a font name never do.
     */
    public static boolean mergesAcrossLines(
            ArrayList2<ArrayList2<TextFragment>> allLines,
            List<Line> layoutSegs, int i) {

        // The last line has no successor, so it is never reported as a boundary.
        if (i >= allLines.size() - 1) return false;

        ArrayList2<TextFragment> currentLine = allLines.getItem(i);
        ArrayList2<TextFragment> nextLine = allLines.getItem(i + 1);
        String currentText = currentLine.getItem(currentLine.size() - 1).getText();
        String nextText = nextLine.getItem(0).getText();

        Line curSeg;
        {
            // The one-element array serves as an out-parameter; it stays null when the fragment
            // covers no region enough.
            Line[] curSegRef = new Line[]{null};
            findOverlappingRegion(
                    currentLine.getItem(currentLine.size() - 1), layoutSegs, curSegRef);
            curSeg = curSegRef[0];
        }
        Line nextSeg;
        {
            Line[] nextSegRef = new Line[]{null};
            findOverlappingRegion(nextLine.getItem(0), layoutSegs, nextSegRef);
            nextSeg = nextSegRef[0];
        }

        // When both boundary regions use the same font name, the lines are treated as one block
        // and no text pattern is checked. If either region is missing, this shortcut is skipped.
        if (curSeg != null
                && nextSeg != null
                && StringUtils.equal(curSeg.getFontName(), nextSeg.getFontName()))
            return false;

        // A short boundary fragment is replaced by more of its own line: the last 25 characters of
        // the current line and the first 10 of the next, so that a fragment such as a lone "1." is
        // judged with its context.
        if (currentText.length() < 25) currentText = tailText(currentLine, 25);
        if (nextText.length() < 10) nextText = headText(nextLine, 10);

        return isSentenceBoundary(currentText, nextText);
    }

    /** Appends two spaces + newline (paragraph break) to sb. */
    public static void appendParagraphBreak(CharBuffer sb) {
        // In Markdown, two trailing spaces before a newline mark a hard line break.
        sb.append(' ').append(' ');
        sb.append('\n');
    }

    /**
     * Returns true if {@code nextText} looks like the start of a new list item or paragraph.
     */
    private static boolean isSentenceBoundary(String currentText, String nextText) {
        // Checks run in order and the first match returns true: a list number at the start of the
        // next text; a ':' or ';' ending followed by a bullet-like start; a letter-dot run such as
        // "a."; or an ordinal after a '.' ending or after a dotted-number ending.
        if (TextPatterns.isListNumber(nextText))
            return true;
        if (endsWithColonToken(currentText) && startsWithBullet(nextText))
            return true;
        if (hasDottedNumber(nextText))
            return true;

        // Computed once and shared by the last two checks.
        boolean ordinal = TextPatterns.isOrdinal(nextText);
        if (ordinal && endsWithDotSegment(currentText))
            return true;
        if (ordinal && isDottedNumeric(currentText))
            return true;
        return false;
    }

    /**
     * Skips trailing whitespace and returns true only if the first other character is '.'. So
     * "end. " is true, while "end" and an all-space string are false.
     */
    private static boolean endsWithDotSegment(String s) {
        if (StringUtils.isNullOrEmpty(s)) return false;
        for (int i = s.length() - 1; i >= 0; i--) {
            if (CharUtils.same(s.charAt(i), '.')) return true;
            if (!CharUtils.isWhitespace(s.charAt(i))) return false;
        }
        return false;
    }

    /**
     * Same backward scan as endsWithDotSegment, but it matches a trailing ':' or ';', so "Items:
     * " qualifies.
     */
    private static boolean endsWithColonToken(String s) {
        if (StringUtils.isNullOrEmpty(s)) return false;
        for (int i = s.length() - 1; i >= 0; i--) {
            if (CharUtils.same(s.charAt(i), ':')) return true;
            if (CharUtils.same(s.charAt(i), ';')) return true;
            if (!CharUtils.isWhitespace(s.charAt(i))) return false;
        }
        return false;
    }

    /**
     * Skips leading whitespace and returns true if the first other character is a letter, '*' or
     * '-'. So both "  - x" and "word" qualify.
     */
    private static boolean startsWithBullet(String s) {
        if (StringUtils.isNullOrEmpty(s)) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (CharClass.isLetter(c) || CharUtils.contains(c, "*") || CharUtils.same(c, '-'))
                return true;
            if (!CharUtils.isWhitespace(c)) return false;
        }
        return false;
    }

    /**
     * Accepts letter runs each closed by one dot such as "a.b.", followed by
     * whitespace. A digit or other symbol, a leading or doubled dot, or no whitespace at all gives
     * false. So "a. item" qualifies and "Hello world" does not.
     */
    private static boolean hasDottedNumber(String s) {
        if (StringUtils.isNullOrEmpty(s)) return false;
        boolean hasLetter = false, hasDot = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (CharClass.isLetter(c)) {
                hasLetter = true;
                hasDot = false;
            } else if (CharUtils.same(c, '.')) {
                if (hasDot || !hasLetter) return false;
                hasDot = true;
                hasLetter = false;
            } else if (CharUtils.isWhitespace(c)) {
                // The first whitespace after a token decides the result: true only if that token
                // closed with a dot. Leading whitespace is simply skipped.
                if (hasLetter || hasDot) return hasDot;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * True when s ends, after optional whitespace, with a run of digits that has at least three
     * dots before it, allowing whitespace between them. For example, in "Intro .... 12" the digits
     * 12 are found, the space is skipped and 4 dots are counted, so the result is true; "Intro 12"
     * counts 0 dots and is false.
     */
    public static boolean isDottedNumeric(String s) {
        if (StringUtils.isNullOrEmpty(s)) return false;
        int i = s.length() - 1;
        while (i >= 0 && CharUtils.isWhitespace(s.charAt(i))) i--;
        if (i < 0) return false;
        int digits = 0;
        while (i >= 0 && CharUtils.isDigit(s.charAt(i))) {
            i--;
            digits++;
        }
        // Text with no trailing digits, such as "Intro ...", is false.
        if (digits == 0) return false;
        while (i >= 0 && CharUtils.isWhitespace(s.charAt(i))) i--;
        // Digits with nothing before them, such as "12", are false.
        if (i < 0) return false;

        int dots = 0;
        // Each pass skips whitespace and takes one '.'; the first other character ends the count.
        while (i >= 0) {
            while (i >= 0 && CharUtils.isWhitespace(s.charAt(i))) i--;
            if (i < 0 || s.charAt(i) != '.') break;
            i--;
            dots++;
            for (int k = 0; i >= 0 && CharUtils.isWhitespace(s.charAt(i)) && k < 4; k++)
                i--;
        }
        return dots >= 3;
    }

    /**
     * Returns false if either style is null, even when both are null. Otherwise it compares only
     * underline, size, superscript, subscript and colour; other attributes do not affect the
     * result.
     */
    public static boolean sameFontStyle(FontStyle f1, FontStyle f2) {
        if (ObjectComparer.referenceEquals(null, f1)) return false;
        if (ObjectComparer.referenceEquals(null, f2)) return false;
        return f1.isUnderline() == f2.isUnderline()
                && f1.getFontSize() == f2.getFontSize()
                && f1.isSuperscript() == f2.isSuperscript()
                && f1.isSubscript() == f2.isSubscript()
                && f1.getFontColor() == f2.getFontColor();
    }

    /**
     * Measures how much of a lies inside b: the intersection area divided by a's own area must
     * reach threshold, so swapping a and b can change the result. For example, a 10×10 box with an
     * 8×10 part inside b gives 0.8, which passes 0.7.
     */
    static boolean overlapsEnough(ContentElement a, ContentElement b, float threshold) {
        // Boxes separated on either axis are rejected before any area is computed.
        if (b.getTop() > a.getBottom()) return false;
        if (b.getBottom() < a.getTop()) return false;
        if (b.getLeft() > a.getRight()) return false;
        if (b.getRight() < a.getLeft()) return false;

        double top = a.getTop() > b.getTop() ? a.getTop() : b.getTop();
        double bottom = a.getBottom() < b.getBottom() ? a.getBottom() : b.getBottom();
        if (!(top <= bottom)) return false;

        double left = a.getLeft() > b.getLeft() ? a.getLeft() : b.getLeft();
        double right = a.getRight() < b.getRight() ? a.getRight() : b.getRight();
        if (!(left <= right)) return false;

        double intArea = (right - left) * (bottom - top);
        double aArea = (a.getRight() - a.getLeft()) * (a.getBottom() - a.getTop());
        return intArea / aArea >= threshold;
    }

    /**
     * Writes to outRegion[0] the first region, in list order, that holds at least 70% of the
     * target fragment's area, and returns true. Later regions are not checked even if they overlap
     * more. The slot is reset to null first, so a miss leaves null and returns false.
     */
    public static boolean findOverlappingRegion(TextFragment target,
                                                List<Line> regions, Line[] outRegion)
    {
        outRegion[0] = null;
        for (Line region : regions) {
            if (overlapsEnough(target.getBounds(),
                    region.getBounds(), 0.7f)) {
                outRegion[0] = region;
                return true;
            }
        }
        return false;
    }
}
