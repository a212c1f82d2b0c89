/*
 * Runs the inherited validation and then works through four steps in order. It warns about XFA
 * forms and checks the xref for the JPXDecode filter. It reports every ref-table entry as a
 * compressed object and reports an xref-stream trailer. Finally it re-encrypts revision-4
 * documents with RC4 128. In fix mode the ref-table entries and the trailer's Type and XRef keys
 * are removed; otherwise these are only reported.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.compliance;

import com.belvovio.redaction.internal.c.a.markdown.ConversionContext;
import com.belvovio.redaction.internal.c.a.markdown.Document2;
import com.belvovio.redaction.internal.c.a.markdown.EncryptionAlgorithm;
import com.belvovio.redaction.internal.c.a.markdown.PdfVersion;
import com.belvovio.redaction.internal.c.a.pd.internal.logging.ComplianceLog;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.xref.ObjectEntry;

import java.util.Iterator;

public class JpxFilterValidator extends EncryptionUpgrader {

    /**
     * Reports compressed objects and the xref stream; in fix mode removes them.
     */
    private void checkCrossRefStreams() {
        // Every entry the ref table yields is reported under its object number, with no test on
        // the entry. In fix mode the entry is also removed from the object store before the
        // report.
        Iterator iterator = getObjectStore().getRefTable().entryIterator();
        while (iterator.hasNext()) {
            ObjectEntry objectEntry = (ObjectEntry) iterator.next();
            if (isFixMode()) {
                getObjectStore().remove(objectEntry);
            }

            report("Error", null, String.valueOf(objectEntry.getObjectNumber()),
                    null, "Object is compressed", true);
        }

        //contains xref stream
        if (getState().getTrailerDict().containsKey("Type") &&
                getState().getTrailerDict().get("Type").toString().equals("XRef")) {

            // A trailer whose Type is XRef counts as an xref stream. In fix mode both the Type and
            // XRef keys are dropped before the report.
            if (isFixMode()) {
                getState().getTrailerDict().remove("Type");
                getState().getTrailerDict().remove("XRef");
            }

            report("Error", null, null,
                    null, "The xref stream is prohibited", true);
        }
    }

    /**
     * Check that XFA is missing to pass compliance test
     */
    private void checkXfaForms() {
        // This check only warns. It never changes the form, even in fix mode.
        if (document.getCatalog().getAcroForm() != null && document.getCatalog().getAcroForm().getDictionary().get("XFA") != null) {
            report("Warning", null, null,
                    null, "XFA Form is not allowed", false);
        }
    }


    /**
     * @return true
     */
    @Override
    public boolean validateDocument(ComplianceLog log, PdfVersion version, Document2 document, boolean fix, ConversionContext context) {
        super.validateDocument(log, version, document, fix, context);

        checkXfaForms();

        checkFilter(this.document.getXref(), "JPXDecode");

        checkCrossRefStreams();

        // Only revision 4 is acted on here, and AES 128 is replaced with RC4 128.
        upgradeEncryption(4, EncryptionAlgorithm.RC4x128,
                StringUtils.format("Encryption type changed from {0} to {1}", new Object[]{"AES 128", "RC4 128"})
        );

        return true;
    }
}
