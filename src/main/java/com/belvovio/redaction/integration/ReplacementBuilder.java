/*
 * Accumulates plain text pieces and replacements in order, keeping a running character index
 * measured in the resulting text, so replacement length counts rather than original length. The
 * texts and originalTexts lists grow in step, one slot per piece. replacementIndexes records which
 * slots hold replacements. applyRedactions later asks a handler about each replacement and writes
 * the original text back into the slots of rejected ones.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList;
import com.belvovio.redaction.redactions.RedactionActionType;
import com.belvovio.redaction.redactions.RedactionDescription;
import com.belvovio.redaction.redactions.TextReplacement;

class ReplacementBuilder
{
    /**
     * Sum of the lengths of added pieces and replacement strings; addText("ab") then
     * addReplacement("secret", "X") leaves it at 3.
     */
    private int _index = 0;

    /**
     * Gets the resulting texts, including those for replacements.
     */
    public final String[] getTexts()
    {
        return texts.toArray(new String[0]);
    }

    private final GenericList<String> texts = new GenericList<String>();

    /**
     * Gets the index, taking replacement length into account.
     */
    public final int getIndex()
    {
        return _index;
    }

    /**
     * Gets the info about replacements.
     */
    public final TextReplacement[] getReplacements()
    {
        return replacements.toArray(new TextReplacement[0]);
    }

    private final GenericList<TextReplacement> replacements = new GenericList<TextReplacement>();

    /**
     * Slot positions in texts of each replacement, in the order added, so the n-th entry pairs
     * with the n-th entry of replacements.
     */
    private final GenericList<Integer> replacementIndexes = new GenericList<Integer>();
    /**
     * Same slots as texts, but replacement slots hold the original text instead of the
     * replacement.
     */
    private final GenericList<String> originalTexts = new GenericList<String>();

    /**
     * Appends the specified string to the string representation.
     */
    public final void addText(String text)
    {
        // Null or empty text adds no slot and leaves the index unchanged, keeping texts and
        // originalTexts aligned.
        if (!StringExtensions.isNullOrEmpty(text))
        {
            _index += text.length();
            texts.addItem(text);
            originalTexts.addItem(text);
        }
    }

    /**
     * Adds the specified replacement.
     */
    public final void addReplacement(String originalText, String replacement)
    {
        // The replacement is recorded at the index before it is appended; a null replacement
        // becomes empty, so it still takes a slot but adds nothing to the index.
        TextReplacement textReplacement = new TextReplacement(_index, originalText,
                                                                replacement != null ? replacement : "");
        this.replacements.addItem(textReplacement);
        _index += textReplacement.getReplacement().length();
        texts.addItem(textReplacement.getReplacement());
        // The slot just appended is the last one in texts.
        replacementIndexes.addItem(texts.size() - 1);
        originalTexts.addItem(originalText);
    }

    /**
     * Determines whether the specified position is a replacement.
     */
    public final boolean hasReplacement(int position)
    {
        // The position is a slot number in texts, not a character offset.
        return replacementIndexes.containsItem(position);
    }

    private TextReplacement getReplacementAt(int position)
    {
        if (hasReplacement(position))
        {
            // With slots [text, replacement, text, replacement], the list holds [1, 3]; position 3
            // yields order 1 and so the second TextReplacement.
            int replacementIndex = replacementIndexes.indexOf(position);
            if (replacementIndex >= 0 && replacementIndex < replacements.size())
            {
                return replacements.getItem(replacementIndex);
            }
        }

        return null;
    }

    /**
     * Returns a string containing text with all replacements.
     */
    @Override
    public String toString()
    {
        return StringExtensions.concat(texts.toArray(new String[0]));
    }

    /**
     * Returns a string containing original text without any replacements.
     */
    public final String getOriginalText()
    {
        return StringExtensions.concat(originalTexts.toArray(new String[0]));
    }

    private void restoreOriginal(int index)
    {
        TextReplacement replacement = getReplacementAt(index);

        if (replacement != null)
        {
            // Only the slot text changes; the running index and the replacement record keep the
            // values computed from the replacement.
            texts.setItem(index, replacement.getOriginalText());
        }
    }

    /**
     * Asks the handler about each replacement and restores the original text of rejected ones.
     */
    public final boolean applyRedactions(RedactionHandler redactionHandler, int index)
    {
        // Every replacement is offered to the handler even after one is rejected; the result is
        // false if any was rejected.
        boolean success = true;

        for (int i = 0; i < texts.size(); i++)
        {
            if (hasReplacement(i))
            {
                TextReplacement replacement = getReplacementAt(i);
                // Each description carries the caller's index, the full original text of the
                // builder and the single replacement being asked about.
                boolean isAccepted =
                    redactionHandler.accept(new RedactionDescription(index, RedactionActionType.Replacement, getOriginalText(),
                                                        replacement));
                if (!isAccepted)
                {
                    success = false;
                    restoreOriginal(i);
                }
            }
        }

        return success;
    }

    /**
     * Creates new instance.
     */
    public ReplacementBuilder()
    {
    }

    /**
     * Callback whose accept result decides whether each replacement is kept.
     */
    abstract static class RedactionHandler extends com.belvovio.redaction.internal.c.a.ms.System.Delegate
    {
        public abstract boolean accept(RedactionDescription redactionDescription);
    }
}
