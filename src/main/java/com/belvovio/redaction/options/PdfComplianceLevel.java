package com.belvovio.redaction.options;

/**
 * Compliance level of PDF result document.
 */
public enum PdfComplianceLevel
{
    /**
     * Compliance requirements are selected and verified automatically.
     */
    Auto,
    
    /**
     * PDF/A level 1a is required.
     */
    PdfA1a
}
