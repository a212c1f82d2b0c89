/*
 * A validator step that only runs the inherited validation with the given arguments and applies no
 * encryption change of its own.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.compliance;

import com.belvovio.redaction.internal.c.a.markdown.ConversionContext;
import com.belvovio.redaction.internal.c.a.markdown.Document2;
import com.belvovio.redaction.internal.c.a.markdown.PdfVersion;
import com.belvovio.redaction.internal.c.a.pd.internal.logging.ComplianceLog;

/**
 * A validator that does only the steps of its base.
 */
public class PlainValidator extends EncryptionUpgrader {

    /**
     * @param log {@link ComplianceLog} object.
     * @param version {@link PdfVersion} of compliance.
     * @param document {@link Document2} document.
     * @param fix {@code true} for validation, {@code false} for conversion.
     * @param context {@link ConversionContext} object.
     * @return {@code true}.
     */
    @Override
    public boolean validateDocument(ComplianceLog log, PdfVersion version, Document2 document, boolean fix, ConversionContext context) {
        super.validateDocument(log, version, document, fix, context);
        // True is returned whatever happened in the base call.
        return true;
    }
}
