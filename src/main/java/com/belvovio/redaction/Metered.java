package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.c.c;
import com.belvovio.redaction.internal.c.a.ms.d.ao;

public class Metered extends Q {

    static {
        // Runs once, when the class is first loaded.
        initUserAgent();
    }

    /**
     Sets the public and private metering keys.
     */
    public final void setMeteredKey(String publicKey, String privateKey) throws Exception {
        super.setMeteredKey(publicKey, privateKey);
    }

    /**
     Returns the consumption quantity of the current metered credentials.
     */
    public static double getConsumptionQuantity() throws Exception {
        return Q.getConsumptionQuantity();
    }

    /**
     Returns the consumption credit of the current metered credentials.
     */
    public static double getConsumptionCredit() throws Exception {
        return O.bY().bZ();
    }

    // Counts the processed bytes as megabytes
    static void countMegabytes(long bytes) {
        // 1048576 is 1024 * 1024, so 3145728 bytes count as 3.0. Fractions are kept.
        R.ca().increaseCount(bytes / 1048576.0);
    }

    static void countBytes(long bytes) {
        R.ca().G(bytes);
    }

    private static void initUserAgent() {
        try {
            com.belvovio.redaction.internal.c.a.ms.d.f.b assemblyName = c.r(aa.class).aOV();

            String product = aa.cf().getProduct();
            String productVersion = ao.replace(assemblyName.aTd().aTe().toString(), ".0", ao.Empty);

            // Any exception in this block is swallowed. The user agent is then left unset, and
            // class loading still completes.
            P.setUserAgent(ao.format("{0} {1}", product, productVersion));
        } catch (Exception e) {
        }
    }
}
