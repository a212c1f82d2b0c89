package com.belvovio.redaction.internal.codesets;

import org.apache.poi.sl.usermodel.TextRun;

/**
 * Stands in for the presentation engine's editable portion: a text portion (Portion) whose text can
 * be changed and which can be copied with its format.
 */
public class EditablePortion extends Portion
{
    EditablePortion(TextRun run)
    {
        super(run);
    }

    /** A new portion with the source's text and format. */
    public EditablePortion(EditablePortion source)
    {
        super(source);
    }

    public void setText(String text)
    {
        setPortionText(text);
    }
}
