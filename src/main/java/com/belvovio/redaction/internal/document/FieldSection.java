package com.belvovio.redaction.internal.document;

/**
 * Represents a SECTION field.
 */
public class FieldSection extends Field {
}
