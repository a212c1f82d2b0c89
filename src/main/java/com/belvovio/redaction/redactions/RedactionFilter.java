package com.belvovio.redaction.redactions;

/**
 * Represents the abstract filter used to exclude various objects from redaction.
 */
public abstract class RedactionFilter {
}
