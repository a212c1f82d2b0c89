/*
 * Opens documents from a stream by building a Document with the given load options;
 * loadWordDocument forwards to load.
 */
package com.belvovio.redaction.licensing;

import com.belvovio.redaction.internal.document.Document;
import com.belvovio.redaction.internal.document.LoadOptions;

import java.io.InputStream;

/**
 * Opens word-processing, HTML, Markdown and text documents through the word-processing engine.
 */
public final class DocumentLoader {

    /**
     * The private constructor keeps the class static-only.
     */
    private DocumentLoader() {
    }

    /**
     * Loads a word-processing document; a wrong or missing password surfaces as the engine's
     * IncorrectPasswordException.
     */
    public static Document loadWordDocument(InputStream stream, LoadOptions loadOptions) throws Exception {
        return load(stream, loadOptions);
    }

    /**
     * Loads a document in the format the options name, or the one detected when they name none.
     */
    public static Document load(InputStream stream, LoadOptions loadOptions) throws Exception {
        // Any exception from the Document constructor reaches the caller unchanged, since both
        // methods declare throws Exception.
        return new Document(stream, loadOptions);
    }
}
