/*
 * Static licence state: isLicensed always returns false, and every path through setLicense ends in
 * an exception, so no call changes the state.
 */
package com.belvovio.redaction.licensing;

import com.belvovio.redaction.exception.BelvoVioRuntimeException;

import java.io.IOException;
import java.io.InputStream;

/**
 * The licence state of the library. A licence is valid only when its signature can be verified,
 * and this build holds no key to verify one, so the library always runs in trial mode.
 */
public final class License
{
    private License()
    {
    }

    /**
     * True when a verified licence is applied: never in this build, which can verify none.
     */
    public static boolean isLicensed()
    {
        return false;
    }

    /**
     * Reads the licence and tries to verify it. No licence can be verified here, so the state
     * stays unlicensed and the caller learns why.
     *
     * @param licenseStream The licence data.
     * @throws BelvoVioRuntimeException when the licence cannot be read or verified.
     */
    public static void setLicense(InputStream licenseStream)
    {
        byte[] data;
        try
        {
            // Reads to the end of the stream but does not close it, so the caller still owns it; a
            // null stream fails here.
            data = licenseStream.readAllBytes();
        }
        catch (IOException e)
        {
            // The IOException is kept as the cause.
            throw new BelvoVioRuntimeException("The license could not be read.", e);
        }
        // Empty input gets its own message, separate from unreadable data.
        if (data.length == 0)
            throw new BelvoVioRuntimeException("The license is empty.");
        // Reached for any non-empty input, so setLicense never returns normally.
        throw new BelvoVioRuntimeException("The license could not be verified: this build has no key to verify licenses, so it stays in trial mode.");
    }
}
