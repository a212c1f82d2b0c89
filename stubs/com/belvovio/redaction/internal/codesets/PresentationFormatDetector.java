package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.slides.PresentationFiles;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Stands in for the presentation engine's format detector: recognises the presentation formats
 * from the content (PresentationFiles.detect); 255 for anything else.
 */
public class PresentationFormatDetector
{
    private static final PresentationFormatDetector INSTANCE = new PresentationFormatDetector();

    public static PresentationFormatDetector getInstance()
    {
        return INSTANCE;
    }

    public LoadInfo detect(InputStream stream)
    {
        try
        {
            return new LoadInfo(PresentationFiles.detect(stream));
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public static class LoadInfo
    {
        private final int loadFormat;

        LoadInfo(int loadFormat)
        {
            this.loadFormat = loadFormat;
        }

        /** 1 ppt, 3 pptx, 4 ppsx, 5 odp, 6 potx, 7 pptm, 8 ppsm, 9 potm, 10 otp, 255 unknown. */
        public int getLoadFormat()
        {
            return loadFormat;
        }
    }
}
