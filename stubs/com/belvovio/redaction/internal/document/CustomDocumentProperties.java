package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's CustomDocumentProperties: the user-defined
 * properties of the document.
 */
public class CustomDocumentProperties extends DocumentPropertyCollection {
}
