/*
 * Runs the inherited validation and then, if the document's encryption revision is 5, re-encrypts
 * it with AES 128 in fix mode and reports the change. The base call has to come first, because it
 * sets the document, state and fix mode that upgradeEncryption reads.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.compliance;

import com.belvovio.redaction.internal.c.a.markdown.ConversionContext;
import com.belvovio.redaction.internal.c.a.markdown.Document2;
import com.belvovio.redaction.internal.c.a.markdown.EncryptionAlgorithm;
import com.belvovio.redaction.internal.c.a.markdown.PdfVersion;
import com.belvovio.redaction.internal.c.a.pd.internal.logging.ComplianceLog;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.StringUtils;

/**
 * A converter from AES/256 to AES/128.
 */
public class Aes128Converter extends EncryptionUpgrader {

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

        // Revision 5 is the only value acted on. Any other revision leaves the document unchanged
        // and reports nothing.
        upgradeEncryption(5, EncryptionAlgorithm.AESx128,
                StringUtils.format("Encryption type changed from {0} to {1}", new Object[]{"AES 256", "AES 128"}));

        return true;
    }
}
