package com.belvovio.redaction.internal.document;

/**
 * Represents a SECTIONPAGES field.
 */
public class FieldSectionPages extends Field {
}
