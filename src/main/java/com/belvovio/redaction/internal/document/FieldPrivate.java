package com.belvovio.redaction.internal.document;

/**
 * Represents a PRIVATE field.
 */
public class FieldPrivate extends Field {
}
