package com.belvovio.redaction.internal.document;

import java.util.Objects;

public class SaveOutputParameters {
    private String contentType;

    /**
     * contentType must be non-null; requireNonNull rejects null before it is stored.
     */
    SaveOutputParameters(String contentType) {
        this.setContentType(contentType);
    }

    private void setContentType(String contentType) {
        Objects.requireNonNull(contentType, "contentType");
        this.contentType = contentType;
    }
}
