package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

public class SaveOutputParameters {
    private String contentType;

    /**
     * contentType must be non-null; requireNotNull rejects null before it is stored.
     */
    SaveOutputParameters(String contentType) {
        this.setContentType(contentType);
    }

    private void setContentType(String contentType) {
        ObjectUtils.requireNotNull(contentType, "contentType");
        this.contentType = contentType;
    }
}
