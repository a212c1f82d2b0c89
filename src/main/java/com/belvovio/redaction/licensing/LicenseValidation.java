/*
 * Counts the changes one operation makes and stops allowing them at a fixed limit. A handler calls
 * hit(int), or one of its aliases, before each change. It reads isValid() afterwards to tell
 * whether any change was refused. The count and the refused flag belong to this one object, so
 * each operation needs its own instance from LicenseManager.
 */
package com.belvovio.redaction.licensing;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

/**
 * The licence check of one operation (one redaction applied to one document). In trial mode an
 * operation may make a limited number of changes; each change is checked with {@link #hit(int)},
 * and once the limit is reached every further check refuses and the operation reports a partial
 * result with {@link #getMessage()}.
 */
public final class LicenseValidation
{
    private final int limit;
    private int used;
    private boolean refused;

    LicenseValidation(int limit)
    {
        this.limit = limit;
    }

    /**
     * Checks one change and counts it. Refuses every change past the trial limit.
     *
     * @param usageType The kind of change (3 text, 4 metadata, 5 annotation, 6 image area; 0 and
     *                  other codes count the same).
     * @return True when the change may be made.
     */
    public synchronized boolean hit(int usageType)
    {
        // Returns before counting, so a licensed run never touches used or refused and isValid()
        // stays true.
        if (License.isLicensed())
            return true;
        // With a limit of 25, the first 25 calls raise used from 0 to 25 and return true. The 26th
        // call sets refused and returns false.
        if (used < limit)
        {
            used++;
            return true;
        }
        // Once refused is set, nothing clears it. isValid() stays false for the rest of this
        // object's life, even if no further hits are made.
        refused = true;
        return false;
    }

    /**
     * True while no change of this operation was refused; checking it counts nothing.
     */
    public synchronized boolean isValid()
    {
        return !refused;
    }

    /**
     * Explains the trial limit.
     */
    public String getMessage()
    {
        return StringExtensions.format("Trial mode allows up to {0} changes per redaction. Get a temporary license at https://purchase.example/pricing/", Integer.valueOf(limit));
    }

    /**
     * Checks one change, as {@link #hit(int)}.
     */
    public boolean isAllowed()
    {
        // Each alias counts a change just as hit does. Calling one only to ask whether a change is
        // allowed uses up one unit of the limit.
        return hit(0);
    }

    /**
     * Checks one change, as {@link #hit(int)}.
     */
    public boolean canRedact()
    {
        return hit(0);
    }

    /**
     * Checks one change, as {@link #hit(int)}.
     */
    public boolean isRedactionAllowed()
    {
        return hit(0);
    }

    /**
     * Checks one change, as {@link #hit(int)}.
     */
    public boolean hasQuotaLeft()
    {
        return hit(0);
    }
}
