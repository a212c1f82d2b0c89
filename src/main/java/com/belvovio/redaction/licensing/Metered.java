/*
 * Keeps two running totals for the whole process in atomic counters, one of credits and one of
 * bytes, so concurrent handlers can add to them without locks. Every byte-reporting name ends in
 * addUsage. The getters turn the totals into doubles, bytes as megabytes.
 */
package com.belvovio.redaction.licensing;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the use of the library: credits (one per document operation up to 20 MB) and bytes
 * processed. The handlers report under several names; each hands on to one counter.
 */
public final class Metered
{
    private static final AtomicLong credits = new AtomicLong();
    private static final AtomicLong bytes = new AtomicLong();

    private Metered()
    {
    }

    /**
     * Counts credits.
     */
    public static void trackUsage(long credit)
    {
        // Adds the value as given, so a negative credit lowers the total.
        credits.addAndGet(credit);
    }

    /**
     * Counts bytes processed; the other byte names hand on to this one.
     */
    public static void addUsage(long byteCount)
    {
        bytes.addAndGet(byteCount);
    }

    public static void recordUsage(long byteCount)
    {
        addUsage(byteCount);
    }

    public static void trackConsumption(long byteCount)
    {
        addUsage(byteCount);
    }

    public static void registerUsage(long byteCount)
    {
        addUsage(byteCount);
    }

    /**
     * Gets the bytes processed, in megabytes (1 MB = 1048576 bytes).
     */
    public static double getConsumptionQuantity()
    {
        // Divides as a double, so 3145728 bytes gives 3.0 and 524288 bytes gives 0.5, not 0.
        return bytes.get() / 1048576.0;
    }

    /**
     * Gets the credits used.
     */
    public static double getConsumptionCredit()
    {
        // Widens the long count to a double; small counts convert exactly.
        return credits.get();
    }
}
