package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.TimestampHashAlgorithm;
import com.belvovio.redaction.internal.chart.axis.internal.TimestampSettings;

/**
 * Gets timestamp settings.
 */
public class PdfDigitalSignatureTimestampSettings {
    /**
     * Gets timestamping server url.
     */
    private String serverUrl;

    /**
     * Gets user name for timestamping server.
     */
    private String userName;

    /**
     * Gets password for timestamping server.
     */
    private String password;

    /**
     * Gets hash algorithm to use for timestamps.
     */
    private TimestampHashAlgorithm hashAlgorithm;

    /**
     * Gets timestamping server url.
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Gets user name for timestamping server.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Gets password for timestamping server.
     */
    public String getPassword() {
        return password;
    }

    /**
     * A missing server URL turns timestamping off by returning null. With a URL set, the user
     * name, password and hash algorithm are passed on unchanged, even when they are null.
     */
    final TimestampSettings toInternalSettings() {
        if (serverUrl == null) {
            return null;
        }
        return new TimestampSettings(getServerUrl(), getUserName(), getPassword(), hashAlgorithm);
    }
}
