package com.belvovio.redaction.licensing;

import com.belvovio.redaction.exceptions.DocumentFormatException;
import com.belvovio.redaction.internal.codesets.lT;
import com.belvovio.redaction.internal.codesets.nN;

import java.io.InputStream;

/**
 * Opens presentations through the presentation engine.
 */
public final class PresentationLoader
{
    private PresentationLoader()
    {
    }

    /**
     * Opens a presentation with the given load options (password).
     */
    public static nN load(InputStream stream, lT options) throws DocumentFormatException
    {
        return new nN(stream, options);
    }

    /**
     * Opens a presentation that needs no password.
     */
    public static nN open(InputStream stream) throws DocumentFormatException
    {
        return new nN(stream);
    }
}
