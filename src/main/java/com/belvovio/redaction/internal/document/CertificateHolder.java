package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.CertificateHolderInternal;
import com.belvovio.redaction.internal.chart.axis.internal.CertificateData;

/**
 * Wraps an internal holder that may be null; the certificate is then reported as null.
 */
public class CertificateHolder {
    private CertificateHolderInternal holderInternal;

    /**
     Certificate.
     Returns null if there is no internal holder.
     */
    final CertificateData getCertificate() {
        if (holderInternal != null) {
            return holderInternal.getCertificate();
        }

        return null;
    }

    /**
     Returns the wrapped internal holder.
     */
    final CertificateHolderInternal getHolderInternal() {
        return holderInternal;
    }

    /**
     Wraps the given internal holder.

     @param holderInternal internal holder object to wrap
     */
    CertificateHolder(CertificateHolderInternal holderInternal) {
        this.holderInternal = holderInternal;
    }
}
