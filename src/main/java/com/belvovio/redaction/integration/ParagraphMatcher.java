package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Match;
import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.redaction.internal.document.Node;
import com.belvovio.redaction.internal.document.Paragraph;
import com.belvovio.redaction.internal.document.Run;

/**
 * Finds regex matches across the runs of one paragraph, splitting runs so that each match is
 * covered by whole nodes of its own.
 */
class ParagraphMatcher
{
    /**
     * Gets the paragraph that contains the current node we're inspecting.
     */
    public final Paragraph getCurrentParagraph()
    {
        return currentParagraph;
    }

    private void setCurrentParagraph(Paragraph value)
    {
        currentParagraph = value;
    }

    private Paragraph currentParagraph;

    /**
     * Gets the original text of the paragraph.
     */
    public final String getOriginalText()
    {
        return originalText;
    }

    private void setOriginalText(String value)
    {
        originalText = value;
    }

    private String originalText;

    /**
     * Initializes a new instance of the <see cref="ParagraphMatcher"/> class.
     */
    ParagraphMatcher(Paragraph paragraph)
    {
        this.setCurrentParagraph(paragraph);
        // The text is read once; splitting runs leaves the paragraph text unchanged, so offsets
        // into it stay valid.
        this.setOriginalText(this.getCurrentParagraph().getText());
    }

    /**
     * Traverse paragraph and get next run node within match
     */
    public final GenericList<Node> findMatches(Regex regex)
    {
        GenericList<Node> matchedRuns = new GenericList<Node>();

        // Unless both checks on the original text pass, the returned list stays empty.
        if (!StringExtensions.isNullOrEmpty(this.getOriginalText()) && regex.isMatch(this.getOriginalText()))
        {
            collectMatches(regex, matchedRuns);
        }

        return matchedRuns;
    }

    /**
     * Traverse paragraph and get next run node within match
     */
    private void collectMatches(Regex regex, GenericList<Node> matchedRuns)
    {
        // Match receiver variable to track the current match
        Match match = null;

        // Create a text cursor for the given text
        TextCursor cursor = new TextCursor(this.getOriginalText());

        // Each pass matches the text after the cursor's position, so offsets are relative to it; a
        // fresh builder starts at zero. The loop ends at the first failed or empty match.
        do
        {
            // Find the next match in the remaining text
            match = regex.match(cursor.getRemainder());

            // Proceed only on a successful match
            if (match != null && match.isSuccess() && match.getLength() > 0)
            {
                // Create a replacement builder for the match
                ReplacementBuilder builder = new ReplacementBuilder();

                // First text before the match
                appendTextBeforeMatch(match, builder, cursor);

                // Collect the nodes that will be included in the match
                matchedRuns.addRange(collectMatchNodes(match, builder, cursor));
                // marks the end of this match's runs
                matchedRuns.addItem(null);

                // Advance the position the length of the match so that next match won't check this one again
                cursor.setPosition(cursor.getPosition() + builder.getIndex());
            }
        } while (match != null && match.isSuccess() && match.getLength() > 0);
    }

    /**
     * Handle text before match
     */
    private void appendTextBeforeMatch(Match match, ReplacementBuilder builder, TextCursor cursor)
    {
        // Add the text before the match. This will be before the first match and in between two matches
        while (builder.getIndex() < match.getIndex())
        {
            // Nodes are fetched again each pass because splitting inserts runs and shifts node
            // indexes.
            Node[] nodes = this.getCurrentParagraph().getChildNodes(0, false).toArray();
            Run run = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(nodes[cursor.getIndex()], Run.class);
            if (run != null)
            {
                String s = run.getText();
                // A run straddling the match start is split there, and again at the match end if
                // text remains: "abcSECRETxyz", match at 3, length 6, gives "abc", "SECRET",
                // "xyz"; only "abc" is added.
                if (s.length() > match.getIndex() - builder.getIndex())
                {
                    int index = match.getIndex() - builder.getIndex();
                    Run[] runs = splitRun(run, index);
                    if (s.length() - index > match.getLength())
                    {
                        splitRun(runs[1], match.getLength());
                    }
                    s = StringExtensions.substring(s, 0, index);
                }
                builder.addText(s);
            }
            else
            {
                builder.addText(nodes[cursor.getIndex()].getText());
            }

            // Advance the cursor
            cursor.advance();
        }
    }

    /**
     * Collect match nodes
     */
    private GenericList<Node> collectMatchNodes(Match match, ReplacementBuilder builder, TextCursor cursor)
    {
        GenericList<Node> matchedRuns = new GenericList<Node>();
        ReplacementBuilder matchBuilder = new ReplacementBuilder();
        // Examine the nodes in turn until the whole match is covered
        while (builder.getIndex() < match.getIndex() + match.getLength())
        {
            Node[] nodes = this.getCurrentParagraph().getChildNodes(0, false).toArray();
            String s = nodes[cursor.getIndex()].getText();

            // A node reaching past the match end is split at the remaining length: 4 of 6 matched
            // and "CRxy" give "CR" and "xy"; "xy" is where the next match is looked for.
            if (s.length() + matchBuilder.getIndex() > match.getLength())
            {
                // Split run to our character borders
                Run[] runs = splitRun(
                    com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(nodes[cursor.getIndex()], Run.class),
                                    match.getLength() - matchBuilder.getIndex());

                // Add Part1 to matched runs
                matchedRuns.addItem(runs[0]);
                matchBuilder.addText(runs[0].getText());
                builder.addText(runs[0].getText());
            }
            else
            {

                matchedRuns.addItem(nodes[cursor.getIndex()]);
                matchBuilder.addText(s);
                builder.addText(s);
            }
            // Advance the cursor
            cursor.advance();
        }

        return matchedRuns;
    }

    /**
     * Splits the run at the given position and returns both parts.
     */
    static Run[] splitRun(Run run, int atPosition)
    {
        // The clone keeps the formatting and holds the second part; inserted right after the
        // original, it leaves document order and text unchanged.
        Run newRun = (Run)run.deepClone(true);

        try
        {
            newRun.setText(StringExtensions.substring(run.getText(), atPosition));
            run.setText(StringExtensions.substring(run.getText(), 0, atPosition));

            run.getParentNode().insertAfter(newRun, run);

            return new Run[] { run, newRun };
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
