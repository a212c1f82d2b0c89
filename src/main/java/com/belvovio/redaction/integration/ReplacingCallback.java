package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Match;
import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.redaction.internal.document.Document;
import com.belvovio.redaction.internal.document.DocumentBuilder;
import com.belvovio.redaction.internal.document.Font;
import com.belvovio.redaction.internal.document.IReplacingCallback;
import com.belvovio.redaction.internal.document.Node;
import com.belvovio.redaction.internal.document.Paragraph;
import com.belvovio.redaction.internal.document.ReplacingArgs;
import com.belvovio.redaction.internal.document.Run;
import com.belvovio.redaction.internal.document.Shape;
import com.belvovio.redaction.redactions.RedactionActionType;
import com.belvovio.redaction.redactions.RedactionDescription;
import com.belvovio.redaction.redactions.RedactionState;
import com.belvovio.redaction.redactions.RedactionType;
import com.belvovio.redaction.redactions.ReplacementOptions;
import com.belvovio.redaction.redactions.ReplacementType;
import com.belvovio.redaction.redactions.TextReplacement;

import java.util.Iterator;

/**
 * Called for each search hit: splits the hit into whole matched runs, asks the filter about each,
 * and replaces accepted runs or draws boxes over them.
 */
class ReplacingCallback implements IReplacingCallback
{
    /**
     * Gets the regular expression describing provided search pattern.
     */
    public final Regex getRegex()
    {
        return regex;
    }

    public final void setRegex(Regex value)
    {
        regex = value;
    }

    private Regex regex;

    /**
     * Gets the replacement options.
     */
    public final ReplacementOptions getOptions()
    {
        return options;
    }

    public final void setOptions(ReplacementOptions value)
    {
        options = value;
    }

    private ReplacementOptions options;

    public final WordDocumentInstance getRedactionFilter()
    {
        return redactionFilter;
    }

    public final void setRedactionFilter(WordDocumentInstance value)
    {
        redactionFilter = value;
    }
    private WordDocumentInstance redactionFilter;

    /**
     * Gets the state of replacement.
     */
    public final RedactionState getReplacementState()
    {
        return replacementState;
    }

    private void setReplacementState(RedactionState value)
    {
        replacementState = value;
    }

    private RedactionState replacementState;

    public ReplacingCallback(Regex regularExpression, ReplacementOptions options, WordDocumentInstance redactionFilter)
    {
        this.setOptions(options);
        this.setRegex(regularExpression);
        this.setReplacementState(new RedactionState());
        this.setRedactionFilter(redactionFilter);
    }

    /**
     * The hit node's own text decides the path: if it does not satisfy the regex, the match spans
     * runs and the whole paragraph is rescanned; otherwise only that run is split.
     */
    @Override
    public final int replacing(ReplacingArgs args) throws Exception
    {
        // Check the text where replacement happens
        String text = args.getMatchNode().getText();

        // Initialize list of runs that have to be replaced
        GenericList<Node> runNodes = new GenericList<Node>();

        // The matched node alone does not match the regex, so the match spans several runs
        if (!this.getRegex().isMatch(text))
        {
            // Find paragraph that contains the matched text
            Paragraph paragraph = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(args.getMatchNode().getParentNode(), Paragraph.class);
            if (paragraph != null)
            {
                // Find the runs within the paragraph that hold the searched text
                runNodes.addRange(findParagraphRuns(paragraph));
            }
        }
        else
        {
            // This run contains searched text
            Run matchedRun = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(args.getMatchNode(), Run.class);
            if (matchedRun != null)
            {
                // Save found run
                runNodes.addRange(findMatchingRuns(matchedRun));
            }
        }

        // Only the first collected run of each match receives the replacement; later runs get
        // empty text, so a match split across runs shows its replacement once. A null entry ends
        // a match.
        String internalReplacement = this.getOptions().getReplacement();
        Iterator iterator = runNodes.getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                Node node = (Node) iterator.next();
                if (node == null)
                {
                    internalReplacement = this.getOptions().getReplacement();
                    continue;
                }
                // Get Run
                Run matchedRun = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(node, Run.class);
                // Each run replaced is one change checked by the license; once it refuses, runs
                // are left untouched and the replacement stays unused for the next run.
                if (matchedRun != null && this.getReplacementState().getLicense().isAllowed())
                {
                    // Replace run of text
                    replaceRun(matchedRun, internalReplacement);

                    // Make the string empty for further iterations
                    internalReplacement = StringExtensions.EMPTY;
                }
            }
        }
        finally
        {
            // The iterator is disposed only when it is disposable, even if a replacement throws.
            if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(iterator, com.belvovio.redaction.internal.c.a.ms.System.IDisposable.class))
            {
                ((com.belvovio.redaction.internal.c.a.ms.System.IDisposable) iterator).dispose();
            }
        }

        // Skip
        return 1;
    }

    /**
     * Replaces the run of text.
     */
    private void replaceRun(Run matchedRun, String replacement) throws Exception
    {
        // Describe the replacement of the run's text
        TextReplacement textReplacement = new TextReplacement(0, matchedRun.getText(), replacement);

        // Check if the redaction must be applied
        boolean accept = getRedactionFilter().isRedactionAccepted(new RedactionDescription(RedactionType.Text, RedactionActionType.Replacement,
                                                                                            matchedRun.getText(), textReplacement));
        // A rejected run keeps its text unchanged.
        if (accept)
        {
            // Depending on the replace action type, we will replace the text or draw the box.
            if (this.getOptions().getActionType() == ReplacementType.DrawBox)
            {
                // Draw box with specified color
                // builder is being positioned at node that contains the
                // text to be removed so then image will be inserted in the same place
                DocumentBuilder builder = new DocumentBuilder(com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(matchedRun.getDocument(), Document.class));
                builder.moveTo(matchedRun);

                // The box is sized from the run's text, so it must be rendered before the text is
                // cleared below.
                Shape shape = builder.insertImage(renderBoxImage(matchedRun));

                if (!StringExtensions.isNullOrEmpty(replacement))
                {
                    shape.setAlternativeText(replacement);
                }

                // Set text replacement as empty string, otherwise we receive DrawBox text and box simultaneously
                matchedRun.setText(StringExtensions.EMPTY);
            }
            else
            {
                // Replace with the provided string
                matchedRun.setText(replacement);
            }
        }

        // The state hears about every run, accepted or not, with the negated decision.
        getReplacementState().setRejectedByUser(!accept);
    }

    /**
     * Find all runs withing this paragraph node that can contain provided expression.
     */
    private GenericList<Node> findParagraphRuns(Paragraph paragraph)
    {
        // The matcher splits runs as it goes, so the paragraph changes even before any replacement
        // is made.
        return new ParagraphMatcher(paragraph).findMatches(this.getRegex());
    }

    /**
     * Find all runs withing this node that can contain provided expression.
     */
    private GenericList<Node> findMatchingRuns(Run run)
    {
        // Initialize list of runs that have to be replaced
        GenericList<Node> runNodes = new GenericList<Node>();
        Run currentRun = run;
        // A run failing this check yields an empty list.
        if (!StringExtensions.isNullOrEmpty(currentRun.getText()))
        {
            Match match = null;
            do
            {
                // Take the current text of the run
                String nodeText = currentRun.getText();

                // Try to match
                match = getRegex().match(nodeText);

                // Proceed only on a successful match
                if (match != null && match.isSuccess() && match.getLength() > 0)
                {
                    // Split first part of string if we have one
                    if (match.getIndex() != 0)
                    {
                        // Offsets are relative to the current run's text. Example: "ab123cd" with
                        // a digit pattern splits into "ab", "123", "cd"; "123" is collected and
                        // matching continues on "cd".
                        Run[] parts = ParagraphMatcher.splitRun(currentRun, match.getIndex());
                        // Next iteration will refer to the second part
                        currentRun = parts[1];
                    }

                    // Now split the second part (match)
                    Run[] parts = ParagraphMatcher.splitRun(currentRun, match.getValue().length());
                    // Add Part1 to matched runs, and the end of this match
                    runNodes.addItem(parts[0]);
                    runNodes.addItem(null);
                    // Next iteration will refer to the third part
                    currentRun = parts[1];
                }
            } while (match != null && match.isSuccess() && match.getLength() > 0);
        }

        return runNodes;
    }

    /**
     * Render image with box of specified color
     */
    private byte[] renderBoxImage(Run run)
    {
        // Get text bounding size
        com.belvovio.redaction.internal.c.a.ms.System.Drawing.Size size = measureRun(run).copy();

        // Create a bitmap of the text size
        com.belvovio.redaction.internal.c.a.ms.System.Drawing.Bitmap bmp = new com.belvovio.redaction.internal.c.a.ms.System.Drawing.Bitmap(size.getWidth(), size.getHeight());
        // The bitmap has the measured text size and is filled completely with the box colour;
        // graphics, stream and bitmap are each disposed even on failure.
        try
        {
            // Paint all the img with the specified color
            com.belvovio.redaction.internal.c.a.ms.System.Drawing.Graphics gr = com.belvovio.redaction.internal.c.a.ms.System.Drawing.Graphics.fromImage(bmp);
            try
            {
                // Paint the entire picture
                gr.fillRectangle(new com.belvovio.redaction.internal.c.a.ms.System.Drawing.SolidBrush(com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingColor.fromAwtColor(getOptions().getBoxColor())), 0.0F, 0.0F, size.getWidth(), size.getHeight());
            }
            finally
            {
                if (gr != null)
                    gr.dispose();
            }

            // convert to byte array
            com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream memStream = new com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream();
            try
            {
                bmp.save(memStream, com.belvovio.redaction.internal.c.a.ms.System.Drawing.Imaging.ImageFormat.getPng());
                return memStream.toArray();
            }
            finally
            {
                if (memStream != null)
                    memStream.dispose();
            }
        }
        finally
        {
            if (bmp != null)
                bmp.dispose();
        }
    }

    /**
     * Build and get the font for measure
     */
    private com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingFont buildFont(Font font)
    {
        // Get the font name
        com.belvovio.redaction.internal.c.a.ms.System.Drawing.FontFamily fontName = new com.belvovio.redaction.internal.c.a.ms.System.Drawing.FontFamily(font.getName());

        // Get the style
        String fontStyle = "Regular";
        // Only one style is used, first of italic, bold, underline, strikeout, so bold italic text
        // is measured as italic. The size is reduced by half a point, so 12 becomes 11.5.
        if (font.getItalic())
            fontStyle = "Italic";
        else if (font.getBold())
            fontStyle = "Bold";
        else if (font.getUnderline() != 0)
            fontStyle = "Underline";
        else if (font.getDoubleStrikeThrough() || font.getStrikeThrough())
            fontStyle = "Strikeout";

        // Build font
        return new com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingFont(fontName.getName(), com.belvovio.redaction.internal.c.a.ms.System.Convert.toInt32(Double.valueOf(font.getSize() - 0.5)), fontStyle);
    }

    /**
     * This measurement decides the drawn box, so the box follows the run's font, style and
     * all-caps setting.
     */
    private com.belvovio.redaction.internal.c.a.ms.System.Drawing.Size measureRun(Run run)
    {
        return RedactionUtils.renderText(run.getText(), buildFont(run.getFont()), run.getFont().getAllCaps());
    }
}
