/*
 * Opens a document from a stream by passing it to DocumentLoader with a new default LoadOptions.
 * The format is left for the loader to decide from the content.
 */
package com.belvovio.redaction.licensing;

import com.belvovio.redaction.internal.document.Document;
import com.belvovio.redaction.internal.document.LoadOptions;

import java.io.InputStream;

/**
 * Opens a document with default load options, the format detected from its content; hands on to
 * DocumentLoader.
 */
public final class WordsDocumentLoader {

    private WordsDocumentLoader() {
    }

    public static Document load(InputStream stream) throws Exception {
        // A fresh LoadOptions is made on every call, so no setting carries over from one load to
        // the next.
        return DocumentLoader.load(stream, new LoadOptions());
    }
}
