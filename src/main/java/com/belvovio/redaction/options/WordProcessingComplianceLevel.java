package com.belvovio.redaction.options;

/**
 * WordProcessing compliance level. 
 */
public enum WordProcessingComplianceLevel
{
    /**
     * ECMA 376 standard - common WordProcessingML format (.docx, .dotx, .docm, .dotm).
     */
    Ecma,

    /**
     * ISO/IEC 29500 Transitional standard - overal same as Ecma format, some advanced features support differ, for example: 
     * ClosingDocument is supported only in the Ecma compliance. 
     */
    Transitional,

    /**
     * ISO/IEC 29500 Strict standard with feature support differs.
     * For example, new MathML functions (bevelledFraction, eqArr, phantom) are  supported only in the Transitional compliance. 
     */
    Strict
}
