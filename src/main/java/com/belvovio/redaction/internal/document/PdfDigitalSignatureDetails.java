package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.DocDateTime;
import com.belvovio.redaction.internal.chart.axis.internal.InternalSignatureDetails;

public class PdfDigitalSignatureDetails {
    /**
     * Gets the digital signature certificate.
     */
    private CertificateHolder certificateHolder;

    /**
     * Gets the reason for signing.
     */
    private String reason;

    /**
     * Gets the location where signing has been executed.
     */
    private String location;

    /**
     * Gets the object which represents the signing date.
     */
    private DocDateTime signingCertificate;

    /**
     * Gets the timestamp settings.
     */
    private PdfDigitalSignatureTimestampSettings timestampSettings;

    /**
     * Gets the digest algorithm.
     */
    private int digestAlgorithm;

    /**
     * certificateHolder must be set, since it is dereferenced on every call. Without timestamp
     * settings the internal details receive null, and the settings may themselves yield null.
     */
    final InternalSignatureDetails toInternalDetails() {
        return new InternalSignatureDetails(certificateHolder.GetHolderInternal(), reason, location, signingCertificate, CharUtils.fromCode(digestAlgorithm), timestampSettings != null ? timestampSettings.toInternalSettings() : null);
    }
}
