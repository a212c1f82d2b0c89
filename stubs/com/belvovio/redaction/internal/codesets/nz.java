package com.belvovio.redaction.internal.codesets;

import org.apache.poi.sl.usermodel.TextRun;

/**
 * Stands in for the presentation engine's editable portion: a text portion (iP) whose text can
 * be changed and which can be copied with its format.
 */
public class nz extends iP
{
    nz(TextRun run)
    {
        super(run);
    }

    /** A new portion with the source's text and format. */
    public nz(nz source)
    {
        super(source);
    }

    public void setText(String text)
    {
        setPortionText(text);
    }
}
