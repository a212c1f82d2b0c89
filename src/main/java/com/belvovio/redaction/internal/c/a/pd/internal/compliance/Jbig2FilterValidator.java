/*
 * Runs the inherited validation, checks the xref for the JBIG2Decode filter, and then strips
 * structure information from the catalog. removeStructInfo deletes MarkInfo, then walks the struct
 * tree from its root through processStructElement, which adds every element it reaches to the
 * object store. Only after that walk does it remove StructTreeRoot from the catalog.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.compliance;

import com.belvovio.redaction.internal.c.a.markdown.ConversionContext;
import com.belvovio.redaction.internal.c.a.markdown.Document2;
import com.belvovio.redaction.internal.c.a.markdown.PdfVersion;
import com.belvovio.redaction.internal.c.a.pd.internal.saving.LogUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.logging.ComplianceLog;
import com.belvovio.redaction.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.redaction.internal.c.a.pd.internal.objects.PdfArrayObject;
import com.belvovio.redaction.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.redaction.internal.c.a.pd.internal.objects.StructElement;
import com.belvovio.redaction.internal.c.a.pd.internal.runtime.TypeChecks;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Jbig2FilterValidator extends EncryptionUpgrader {
    private static final Logger logger = LogUtils.getLogger(Jbig2FilterValidator.class.getName());

    /**
     * The walk follows the K entry. Array children that are struct elements are visited
     * recursively. A single struct-element child is added without descending into it. The element
     * itself is added last, after its children.
     */
    private void processStructElement(StructElement structElement) {
        PdfDictionary dictionary = null;

        // If reading the dictionary throws, the exception is logged at INFO, and the element is
        // neither walked nor added.
        try {
            dictionary = structElement.getDictionary();
        } catch (Exception ex) {
            logger.log(Level.INFO, "Exception occur.", ex);
        }

        if (dictionary == null) return;

        if (dictionary.get("K") instanceof PdfArrayObject) {
            PdfArray list = dictionary.get("K").getArray();

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof StructElement) {
                    processStructElement(TypeChecks.cast(list.get(i), StructElement.class));
                }
            }
        } else if (dictionary.get("K") instanceof StructElement) {
            getObjectStore().add(TypeChecks.cast(dictionary.get("K"), StructElement.class));
        }

        getObjectStore().add(structElement);
    }

    private void removeStructInfo() {
        if (document.getCatalog().getDictionary().get("MarkInfo") != null) {
            document.getCatalog().getDictionary().remove("MarkInfo");
        }

        // The root is reached through the catalog, so the tree is walked before StructTreeRoot is
        // removed.
        if (document.getCatalog().getStructTreeRoot() != null) {
            processStructElement(document.getCatalog().getStructTreeRoot());
            document.getCatalog().getDictionary().remove("StructTreeRoot");
        }
    }

    @Override
    public boolean validateDocument(ComplianceLog log, PdfVersion version, Document2 document, boolean fix, ConversionContext context) {
        super.validateDocument(log, version, document, fix, context);

        checkFilter(this.document.getXref(), "JBIG2Decode");

        removeStructInfo();

        return true;
    }
}
