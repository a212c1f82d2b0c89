/*
 * Estimates the width and height of cell text in points by word-wrapping it against a width.
 * splitIntoRuns first cuts each formatted source run into words, spaces, carriage returns,
 * hyphen-ended pieces and tab groups. measureText then measures each run with font metrics from
 * the document and places runs on lines, breaking at spaces, carriage returns and hyphens, or
 * inside a word when the word alone is wider than the line. The heights of the closed lines are
 * summed through selectLineMetric, whose mode decides whether a given line height is a minimum, a
 * fixed value or a scale. The public measure methods are thin wrappers that choose the width, the
 * fit flag and the line-height mode.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FontMetrics2;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.MeasureSurface;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.TextMeasureContext;

import java.util.ArrayList;

final class LineLayout
{
    private Document document;
    private LineMetrics layoutOptions;

    LineLayout(Document document, LineMetrics layoutOptions)
    {
        this.document = document;
        this.layoutOptions = layoutOptions;
    }

    /**
     * With content, the result is the wrapped text height; with null content, it is the
     * single-line height that layoutOptions gives for defaultFormat. The heightCorrection argument
     * is not read.
     */
    final double measureLineHeight(CellContent content, double width, boolean fitText, double heightCorrection,
                                   RunFontFormat defaultFormat)
    {
        if (content != null)
        {
            return measureHeight(content, width, fitText);
        }
        else if (!Double.isNaN(Double.NaN))
        {
            return Double.NaN;
        }
        else
        {
            return layoutOptions.lineHeight(defaultFormat, fitText);
        }
    }

    /**
     * Uses mode 2 with a line height of 12, so each line counts as autofitHeight*12/12, which is
     * its measured height unchanged. A fitText of false narrows the wrap width before measuring.
     */
    final double measureHeight(CellContent content, double width, boolean fitText)
    {
        TextSize textSize = measureText(content, width, fitText, 2, 12, null);
        return textSize.getHeight();
    }

    /**
     * Always measures at the given width, and the caller's mode and lineHeight decide each line's
     * height. A non-null font also sets a minimum height for the last line.
     */
    final double measureHeightWithFont(CellContent content, double width, int lineHeightBehavior, double lineHeight,
                                       Font font)
    {
        TextSize textSize = measureText(content, width, true, lineHeightBehavior, lineHeight, font);
        return textSize.getHeight();
    }

    /**
     * With Double.MAX_VALUE as the width, no run overflows, so lines end only at carriage returns
     * and the result is the widest of those lines.
     */
    final double measureWidth(CellContent content)
    {
        TextSize textSize = measureText(content, Double.MAX_VALUE, true, 0, 0, null);
        return textSize.getWidth();
    }

    /**
     * totalWidth and runHeight hold the committed width and tallest height of the current line.
     * nextRunWidth and nextRunHeight hold the pending word, which is not yet placed because no
     * break point has followed it. lineHeights is the current run's line height, and maxWidth is
     * the widest line seen so far. Each closed line adds its height to totalHeight through
     * selectLineMetric.
     */
    private TextSize measureText(CellContent content, double width, boolean fixWidth,
                                 int lineHeightBehavior, double lineHeight, Font defaultFont)
    {
        ArrayList<TextRun> runs = splitIntoRuns(content);
        if (runs.size() == 0)
        {
            // With no runs, the result is a single line: its width is 0 and its height is
            // defaultFont's line spacing, or 0 when there is no font.
            return new TextSize(0, defaultFont == null ? 0 : getFontLineSpacing(defaultFont));
        }
        if (!fixWidth)
        {
            // A non-fixed width is narrowed before wrapping. For example, 100 becomes 100*0.9125-3
            // = 88.25, and the result never drops below 1.
            width = Math.max(width * 0.9125 - 3, 1);
        }
        double totalHeight = 0;
        double runHeight = 0;
        double totalWidth = 0;
        double nextRunHeight = 0;
        double nextRunWidth = 0;
        double lineHeights = 0;
        double maxWidth = 0;

        MeasureSurface context = new MeasureSurface(1, 1);
        try
        {

            TextMeasureContext metrics = new TextMeasureContext(context);
            try
            {
                for (TextRun run : runs)
                {
                    RunFontFormat itemFormat = run.getFormat();
                    // A run whose format size fails MathUtil.isValid is skipped completely and
                    // adds neither width nor height.
                    if (MathUtil.isValid(itemFormat.getSize()))
                    {
                        String text = run.getText();
                        double runWidth = 0;
                        if (!run.isCarriageReturn())
                        {
                            FontMetrics2 base = document.zzZq4()
                                                        .getMetrics(itemFormat.getName(), ((float)itemFormat.getSize()),
                                                                    itemFormat
                                                                            .getBoldItalicFlags());
                            long spaceSize = TextMeasureContext.measure(" ", base);
                            // Only the low 32 bits of the measured long are read, as float bits,
                            // to get the pixel width of one space.
                            double spaceWidth = Float.intBitsToFloat((int) spaceSize);
                            double pixelWidth;
                            if (run.isSpace())
                            {
                                pixelWidth = spaceWidth;
                            }
                            else if (run.isTab())
                            {
                                // A tab group is sized from the space width. For example, two tabs
                                // with a 4 px space come to 4*2*3.3333 ≈ 26.67 px.
                                pixelWidth = spaceWidth * text.length() * 3.3333;
                            }
                            else
                            {
                                long textSize = TextMeasureContext.measure(text, base);
                                // the measured text is reduced by the width of one space
                                pixelWidth = Float.intBitsToFloat((int) textSize) -
                                             Float.intBitsToFloat((int) spaceSize);
                                // When the width is not fixed, text of size 9.9 or less is widened
                                // by 6%.
                                if (!fixWidth && itemFormat.getSize() <= 9.9)
                                {
                                    pixelWidth *= 1.06;
                                }
                            }
                            runWidth = ObjectUtils.pixelToPoint(pixelWidth);
                        }
                        // Carriage-return runs have zero width, but they still give their format's
                        // line height. That height is used when a trailing carriage return sets
                        // the height of the last line.
                        lineHeights = layoutOptions.lineHeight(itemFormat, fixWidth);
                        // Flags for the current run. newLine is true when nothing is committed on
                        // the line yet. newNextLine means that adding the pending word and this
                        // run would pass the width. splitAfter marks a break point after the run.
                        // splitBefore pushes an overflowing non-space run off a non-empty line.
                        // splitCurrentLine closes the line at a carriage return or at an
                        // overflowing space. tooWide means the pending word plus this run cannot
                        // fit even on an empty line.
                        boolean newLine = MathUtil.approxEquals(totalWidth, 0);
                        boolean newNextLine = totalWidth + nextRunWidth + runWidth > width;
                        boolean endWithItem = run.isSpace();
                        boolean splitAfter = run.isCarriageReturn() || run.isSpace() || run.endsWithHyphen();
                        boolean splitBefore = !endWithItem && newNextLine && !newLine;
                        boolean splitCurrentLine = run.isCarriageReturn() || endWithItem && newNextLine;
                        boolean tooWide = !endWithItem && nextRunWidth + runWidth > width;

                        // Closes the current line so that the pending word and this run start the
                        // next one; the pending values are kept.
                        if (splitBefore)
                        {
                            totalHeight += selectLineMetric(runHeight, lineHeightBehavior, lineHeight);
                            runHeight = 0;
                            totalWidth = 0;
                        }
                        // A non-space run that fits joins the pending word, which grows its width
                        // and raises its height if this run is taller.
                        if (!endWithItem && !tooWide)
                        {
                            if (lineHeights > nextRunHeight)
                            {
                                nextRunHeight = lineHeights;
                            }
                            nextRunWidth += runWidth;
                        }

                        if (!tooWide)
                        {
                            // At a break point, the pending word moves onto the line and maxWidth
                            // is updated. A space run does reach this commit, because spaces are
                            // never tooWide.
                            if (splitAfter)
                            {
                                if (nextRunHeight > runHeight)
                                {
                                    runHeight = nextRunHeight;
                                }
                                totalWidth += nextRunWidth;

                                if (totalWidth > maxWidth)
                                {
                                    maxWidth = totalWidth;
                                }
                                nextRunWidth = 0;
                                nextRunHeight = 0;
                            }
                        }
                        // A carriage return or an overflowing space closes the line after the
                        // pending word has been committed to it.
                        if (splitCurrentLine)
                        {
                            totalHeight += selectLineMetric(runHeight, lineHeightBehavior, lineHeight);
                            runHeight = 0;
                            totalWidth = 0;
                        }
                        // A space is added after any line close. An overflowing space therefore
                        // starts the width of the next line, while a space that fits stays on its
                        // current line.
                        if (endWithItem)
                        {
                            if (splitAfter)
                            {
                                if (lineHeights > runHeight)
                                {
                                    runHeight = lineHeights;
                                }
                                totalWidth += runWidth;
                                if (totalWidth > maxWidth)
                                {
                                    maxWidth = totalWidth;
                                }
                            }
                            else
                            {
                                nextRunWidth = runWidth;
                                nextRunHeight = lineHeights;
                            }
                        }
                        // Breaks a word that is too wide, using the average character width. For
                        // example, with width 50 and an empty pending word, a 12-char run 120 wide
                        // gives 10 per char. Two passes each close a line of 5 chars, and the
                        // remaining 20 becomes the pending word. When a pass takes 0 chars on an
                        // empty line, it takes 1 instead.
                        if (tooWide)
                        {
                            double oneCharWidth = (runWidth / text.length());
                            while (nextRunWidth + runWidth > width)
                            {
                                int breakedChars = (int) ((width - nextRunWidth) / oneCharWidth);
                                if (breakedChars == 0 && MathUtil.approxEquals(nextRunWidth, 0))
                                    breakedChars = 1;//take at least one char on an empty line so the loop advances
                                double breakedWidth = nextRunWidth + breakedChars * oneCharWidth;
                                if (breakedWidth > maxWidth)
                                    maxWidth = breakedWidth;
                                totalHeight += selectLineMetric(Math.max(nextRunHeight, lineHeights), lineHeightBehavior,
                                                                lineHeight);
                                nextRunWidth = 0;
                                nextRunHeight = 0;
                                runWidth -= breakedChars * oneCharWidth;
                            }
                            nextRunWidth = runWidth;
                            nextRunHeight = lineHeights;
                        }
                    }
                }
                // Folds the leftover pending word into the last line, which is still open and is
                // added to totalHeight below.
                if (nextRunHeight > runHeight)
                {
                    runHeight = nextRunHeight;
                }
                // When the text ends with a carriage return, the empty last line takes the
                // carriage return's own line height instead of the tallest height on the line.
                if (runs.size() > 0 && runs.get(runs.size() - 1).isCarriageReturn())
                {
                    runHeight = lineHeights;
                }
                double defLineHeight = 0;

                // A default font's line spacing acts as a minimum for the last line only.
                if (defaultFont != null && ((defLineHeight = getFontLineSpacing(defaultFont))) > runHeight)
                {
                    runHeight = defLineHeight;
                }
                if (totalWidth + nextRunWidth > maxWidth)
                {
                    maxWidth = totalWidth + nextRunWidth;
                }
                // The last line is always counted, so non-empty content always measures at least
                // one line.
                totalHeight += selectLineMetric(runHeight, lineHeightBehavior, lineHeight);
            }
            finally
            {
                metrics.dispose();
            }
        }
        finally
        {
            context.dispose();
        }
        return new TextSize(maxWidth, totalHeight);
    }

    /**
     * Returns line spacing in points from the document's metrics for the font's name, size and
     * zzXcI style value.
     */
    private double getFontLineSpacing(Font font)
    {
        FontMetrics2 metrics =
                document.zzZq4().getMetrics(font.getName(), ((float)font.getSize()),
                                            font.zzXcI());

        return metrics.getLineSpacingPoints();
    }
    /**
     * Mode 0 returns the larger of the measured and given heights. Mode 1 returns the given
     * height. Mode 2 scales the measured height by the given height divided by 12, so 15 with 24
     * gives 30. Any other mode throws IllegalArgumentException.
     */
    private static double selectLineMetric(double autofitHeight, int mode, double adjustedHeight)
    {
        switch (mode)
        {
            case 0:
                return Math.max(autofitHeight, adjustedHeight);
            case 1:
                return adjustedHeight;
            case 2:
                return autofitHeight*adjustedHeight/12;
                default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Splits each source run independently and keeps its format, so a run never spans two source
     * items. For example, "ab-c d\t\te" becomes "ab-", "c", " ", "d", "\t\t" and "e". Every run
     * produced has at least one character, which the TextRun checks on its first and last
     * character rely on.
     */
    private static ArrayList<TextRun> splitIntoRuns(CellContent content)
    {
        ArrayList<TextRun> runs = new ArrayList<TextRun>();

        for (TextRun3 item : content.getRuns())
        {
            // CRLF and lone LF are both reduced to CR, so only CR needs to be handled as a line
            // break.
            String text = item.getText().replace("\r\n", "\r").replace("\n", "\r");
            int runBegin = 0;
            char lastChar = (char)0;
            for (int i = 0; i < text.length(); i++)
            {
                switch (text.charAt(i))
                {
                    case ' ':
                    case '\r':
                        if (runBegin < i)
                        {
                            ListUtil.add(runs, new TextRun(text.substring(runBegin, runBegin + (i - runBegin)), item.getFormat()));
                        }
                        ListUtil.add(runs, new TextRun(text.substring(i, i + 1), item.getFormat()));
                        runBegin = i + 1;
                        break;
                    case '-':
                        ListUtil.add(runs, new TextRun(text.substring(runBegin, runBegin + (i - runBegin + 1)), item.getFormat()));
                        runBegin = i + 1;
                        break;
                    default:
                        // A new run starts whenever the text switches between tab and non-tab
                        // characters, so a tab run holds only tabs.
                        if (text.charAt(i) == '\t' != (lastChar == '\t') && runBegin < i)
                        {
                            ListUtil.add(runs, new TextRun(text.substring(runBegin, runBegin + (i - runBegin)), item.getFormat()));
                            runBegin = i;
                        }
                        break;
                }
                lastChar = text.charAt(i);
            }
            if (runBegin < text.length())
            {
                ListUtil.add(runs, new TextRun(text.substring(runBegin, runBegin + (text.length() - runBegin)), item.getFormat()));
            }
        }
        return runs;
    }

    /**
     * A piece of text with one format. Its kind is read from the first character, and a trailing
     * hyphen is read from the last character.
     */
    static final class TextRun
    {
        private String text;
        private RunFontFormat format;

        public TextRun(String text, RunFontFormat format)
        {
            this.text = text;
            this.format = format;
        }

        final String getText()
        {
            return text;
        }

        final RunFontFormat getFormat()
        {
            return format;
        }

        final boolean isSpace()
        {
            return text.charAt(0) == ' ';
        }

        final boolean isTab()
        {
            return text.charAt(0) == '\t';
        }

        final boolean isCarriageReturn()
        {
            return text.charAt(0) == '\r';
        }

        final boolean endsWithHyphen()
        {
            return text.charAt(text.length() - 1) == '-';
        }
    }
}
