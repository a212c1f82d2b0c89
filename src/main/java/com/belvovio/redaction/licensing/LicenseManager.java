/*
 * Holds the licence state of the whole process. It has one static document counter, shared by
 * every caller, and it creates a fresh change check for each operation. It also supplies the
 * header text for saved text files. Each check first asks License.isLicensed(), so every limit
 * here applies only while that returns false.
 */
package com.belvovio.redaction.licensing;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entry point of the licence checks. Trial mode (always on in this build):
 * <ul>
 * <li>a process may open up to {@value #TRIAL_DOCUMENT_LIMIT} documents; the next one throws
 * TrialLimitationsException;</li>
 * <li>one redaction may make up to {@value #TRIAL_CHANGE_LIMIT} changes in a document; further
 * matches are left and the redaction reports PartiallyApplied with the trial message;</li>
 * <li>saved text files begin with {@link #getTextHeader()}, and saved HTML carries the banner of
 * {@link LicenseInfoProvider}.</li>
 * </ul>
 */
public final class LicenseManager
{
    /**
     * Documents a process may open in trial mode.
     */
    static final int TRIAL_DOCUMENT_LIMIT = 25;

    /**
     * Changes one redaction may make in a document in trial mode.
     */
    static final int TRIAL_CHANGE_LIMIT = 25;

    /**
     * Static, so every document opened anywhere in the process counts against the same limit. The
     * count never resets while the class stays loaded.
     */
    private static final TrialCounter trialCounter = new TrialCounter(TRIAL_DOCUMENT_LIMIT);

    private LicenseManager()
    {
    }

    /**
     * Gets the counter of documents opened by this process.
     */
    public static TrialCounter getTrialCounter()
    {
        return trialCounter;
    }

    /**
     * Gets the text written at the top of saved text documents: empty when licensed.
     */
    public static String getTextHeader()
    {
        // When licensed, the header is empty, so saved text starts with the document's own first
        // character.
        if (License.isLicensed())
            return StringExtensions.EMPTY;
        return "Redacted in trial mode. Get a temporary license at https://purchase.example/pricing/\r\n";
    }

    /**
     * Gets the licence check of a new operation.
     */
    public static LicenseValidation getLicense()
    {
        // Returns a new LicenseValidation on every call, just as createValidation does. Two
        // operations therefore never share a change count.
        return createValidation();
    }

    /**
     * Creates the licence check of a new operation.
     */
    public static LicenseValidation createValidation()
    {
        return new LicenseValidation(TRIAL_CHANGE_LIMIT);
    }

    /**
     * Counts the documents opened by the process.
     */
    public static final class TrialCounter
    {
        private final int limit;
        private final AtomicInteger count = new AtomicInteger();

        TrialCounter(int limit)
        {
            this.limit = limit;
        }

        /**
         * Counts one opened document.
         *
         * @param usageType The kind of use (0 opens a document).
         * @return False once the process has opened more documents than trial mode allows.
         */
        public boolean hit(int usageType)
        {
            // The counter goes up before the comparison and also when licensed. With a limit of
            // 25, calls 1 to 25 return true, call 26 returns false, and every later call keeps
            // counting and keeps returning false.
            int opened = count.incrementAndGet();
            return License.isLicensed() || opened <= limit;
        }
    }
}
