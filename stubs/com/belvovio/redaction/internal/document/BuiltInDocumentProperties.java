package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's BuiltInDocumentProperties: the core and extended
 * properties under their built-in names (Author, Title, LastSavedBy, CreatedTime ...).
 */
public class BuiltInDocumentProperties extends DocumentPropertyCollection {
}
