package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.BelvoVioRedactionException;

/**
 * Metered licensing. The keys are checked by a licence server that this build cannot reach, so
 * setMeteredKey always refuses and the library stays in trial mode; the consumption counted
 * locally can still be read.
 */
public class Metered {

    /**
     Sets the public and private metering keys.
     */
    public final void setMeteredKey(String publicKey, String privateKey) throws Exception {
        throw new BelvoVioRedactionException("Metered keys are checked by a license server, which this build cannot reach; the library stays in trial mode.");
    }

    /**
     Returns the consumption quantity (megabytes processed) counted by this process.
     */
    public static double getConsumptionQuantity() throws Exception {
        return com.belvovio.redaction.licensing.Metered.getConsumptionQuantity();
    }

    /**
     Returns the consumption credit counted by this process.
     */
    public static double getConsumptionCredit() throws Exception {
        return com.belvovio.redaction.licensing.Metered.getConsumptionCredit();
    }

    // Counts the processed bytes as megabytes
    static void countMegabytes(long bytes) {
        // The quantity is read back in megabytes (bytes / 1048576), so 3145728 bytes count as 3.0.
        com.belvovio.redaction.licensing.Metered.addUsage(bytes);
    }

    static void countBytes(long bytes) {
        com.belvovio.redaction.licensing.Metered.addUsage(bytes);
    }
}
