/*
 * Opens presentations by constructing the engine's Presentation from a stream, either with load
 * options or with the engine's defaults. Any DocumentFormatException the constructor throws
 * reaches the caller.
 */
package com.belvovio.redaction.licensing;

import com.belvovio.redaction.exceptions.DocumentFormatException;
import com.belvovio.redaction.internal.codesets.LoadOptions;
import com.belvovio.redaction.internal.codesets.Presentation;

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
    public static Presentation load(InputStream stream, LoadOptions options) throws DocumentFormatException
    {
        // The stream and options go to the constructor unchanged; a wrong password is reported by
        // the engine, not here.
        return new Presentation(stream, options);
    }

    /**
     * Opens a presentation that needs no password.
     */
    public static Presentation open(InputStream stream) throws DocumentFormatException
    {
        // Uses the one-argument constructor, so whatever defaults the engine applies to a stream
        // alone take effect.
        return new Presentation(stream);
    }
}
