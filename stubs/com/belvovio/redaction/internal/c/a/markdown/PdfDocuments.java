package com.belvovio.redaction.internal.c.a.markdown;

import com.belvovio.redaction.internal.c.a.pd.exceptions.PdfPasswordException;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens and creates the PDF engine's documents (PdfDocument) with PDFBox; the loaders in the licensing
 * package call these.
 */
public final class PdfDocuments {
    private PdfDocuments() {
    }

    /**
     * Opens a PDF; a null password opens an unprotected one. A missing or wrong password raises
     * the engine's password exception. The security of a protected document is removed, so its
     * redacted copy is saved without a password.
     */
    public static PdfDocument open(InputStream stream, String password) throws IOException {
        byte[] bytes = stream.readAllBytes();
        try {
            PDDocument document = password == null ? Loader.loadPDF(bytes) : Loader.loadPDF(bytes, password);
            if (document.isEncrypted()) {
                document.setAllSecurityToBeRemoved(true);
            }
            return new PdfDocument(document);
        } catch (InvalidPasswordException ex) {
            throw new PdfPasswordException(ex.getMessage());
        }
    }

    public static PdfDocument create() {
        return new PdfDocument(new PDDocument());
    }
}
