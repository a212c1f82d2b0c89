/*
 * Base for the per-version validators that may have to replace a document's encryption with
 * another algorithm. A subclass first calls the inherited validateDocument, which sets the
 * document, state and fix mode, and then calls upgradeEncryption with the revision it targets. In
 * fix mode, upgradeEncryption turns security off and drops the trailer's Encrypt entry. It then
 * writes the document once to a memory stream. Finally it builds a new encryption dictionary from
 * the trailer ID and the saved user password, and turns security back on. Because shouldSkipStream
 * returns false for every stream, no stream is skipped.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.compliance;

import com.belvovio.redaction.internal.c.a.markdown.ContentCollector;
import com.belvovio.redaction.internal.c.a.markdown.ContentSource;
import com.belvovio.redaction.internal.c.a.markdown.EncryptionAlgorithm;
import com.belvovio.redaction.internal.c.a.markdown.PageNode;
import com.belvovio.redaction.internal.c.a.pd.internal.factory.DocumentFactory;
import com.belvovio.redaction.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.redaction.internal.c.a.pd.internal.objects.PdfEntry;
import com.belvovio.redaction.internal.c.a.pd.internal.objects.StructElement;
import com.belvovio.redaction.internal.c.a.pd.internal.output.CryptoUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.output.DocumentWriter;
import com.belvovio.redaction.internal.c.a.pd.internal.resources.CatalogUpdater;
import com.belvovio.redaction.internal.c.a.pd.internal.security.EncryptionFactory;
import com.belvovio.redaction.internal.c.a.pd.internal.trailer.XrefUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.StreamEntry;

/**
 * A base of validators changing encryption algorithm.
 */
public abstract class EncryptionUpgrader extends ValidatorBase {

    /**
     * @return {@code false}.
     */
    @Override
    protected boolean shouldSkipStream(
            ContentSource context,
            PageNode content,
            StreamEntry resourceStream) {
        return false;
    }

    /**
     * Re-encrypts the document with the given algorithm when its encryption revision equals the given one.
     *
     * @param expectedVersion Encryption revision to look for. If the document has another one, do nothing.
     * @param expectedAlgorithm Algorithm the document is re-encrypted with.
     * @param errorMessage A message to report.
     */
    protected void upgradeEncryption(int expectedVersion, EncryptionAlgorithm expectedAlgorithm, String errorMessage) {

        // With no trailer or no encryption dictionary, the document is left as it is and nothing
        // is reported.
        if (document.getTrailer() == null) return;

        if (document.getEncryptDict() == null) return;

        PdfDictionary encryptDict = document.getEncryptDict();
        PdfEntry rev = encryptDict.getEntry("R");

        // Without an R entry there is nothing to compare, so the missing revision is reported and
        // the method returns.
        if (!rev.isPresent()) {
            report("Error", null, null, null, "Encryption dictionary does not contain 'Revision'", false);
            return;
        }

        // The revision is cast to a byte before the comparison, so only its low eight bits count.
        // For example, 5 matches an expectedVersion of 5, and so would 261.
        if ((byte) rev.getNumber().asInt() == expectedVersion) {
            if (isFixMode()) {
                // Permissions, the user password and the current O string are read while security
                // is still on and the old Encrypt entry still exists. The rebuild below uses these
                // saved values.
                int permissions = encryptDict.get("P").getNumber().asInt();
                String userPass = getState().getSecurity().getPassword();
                String ownerPass = StringUtils.EMPTY;
                String ownerPassBytes = encryptDict.get("O").toString();

                getState().getSecurity().setEnabled(false);

                CatalogUpdater.of(document.getCatalog()).cleanup();

                // The old Encrypt value is added to the xref and then removed from the trailer, so
                // the write below runs with no Encrypt entry.
                if (getState().getTrailerDict().containsKey("Encrypt")) {
                    getState().getXref().add(getState().getTrailerDict().get("Encrypt").getRawValue());
                    getState().getTrailerDict().remove("Encrypt");
                }

                // The document is written once, with security off. The writer and the stream are
                // released in finally blocks, so this happens even if writing throws.
                MemoryStream stream = new MemoryStream();
                try {
                    DocumentWriter writer = DocumentFactory.createWriter(stream, document);
                    try {
                        writer.writeDocument(new ContentCollector());
                    } finally {
                        if (writer != null) {
                            writer.dispose();
                        }
                    }
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }

                // The trailer is normalized before the first element of its ID array is decoded
                // into the bytes handed to the encryption factory.
                XrefUtils.normalize(getState().getTrailerDict());

                byte[] id = CryptoUtils.decodeId(getState().getTrailerDict().getEntry("ID").getArray().get(0).getString().toString());

                // The new dictionary is built from the saved user password, an empty owner
                // password and the original permissions, all for expectedAlgorithm.
                PdfDictionary dict = EncryptionFactory.create(getState(), id, expectedAlgorithm, false)
                        .withPasswords(userPass, ownerPass, permissions, expectedAlgorithm);

                // The new Encrypt object is added to the xref and linked from the trailer before
                // security is turned back on with the saved user password.
                StructElement encryptStructure = DocumentFactory.createEncryptDict(getState(),
                        getState().getXref().getTrailerRef(), 0, dict);

                getState().getXref().addObject(encryptStructure);
                getState().getTrailerDict().put("Encrypt", encryptStructure);

                getState().getSecurity().setPassword(userPass);
                getState().getSecurity().setEnabled(true);

                // The O entry of the dictionary read at the start is set again from the string
                // saved before the rebuild.
                encryptDict.set("O", DocumentFactory.encodeString(ownerPassBytes, getState()));
            }

            // The message is reported whenever the revision matched, in fix mode or not.
            report("Error", null, null, null, errorMessage, true);
        }
    }
}
