package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.EncryptionDetails;

/**
 * Represents encryption details for PDF document.
 */
public class PdfEncryptionDetails {
    /**
     * Get user password for PDF document.
     */
    private String userPassword;

    /**
     * Gets owner password for PDF document.
     */
    private String ownerPassword;

    /**
     * Gets permissions for PDF document.
     */
    private int permissions;

    /**
     * Gets user password for PDF document.
     */
    public String getUserPassword() {
        return userPassword;
    }

    /**
     * Gets owner password for PDF document.
     */
    public String getOwnerPassword() {
        return ownerPassword;
    }

    /**
     * Gets permissions for PDF document.
     */
    public int getPermissions() {
        return permissions;
    }

    /**
     * Both passwords and the permissions value are handed over exactly as stored. Nothing here
     * checks for null passwords or validates the permissions.
     */
    final EncryptionDetails toInternalDetails() {
        return new EncryptionDetails(getUserPassword(), getOwnerPassword(), getPermissions());
    }
}
