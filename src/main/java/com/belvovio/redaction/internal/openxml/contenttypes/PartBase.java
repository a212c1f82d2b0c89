package com.belvovio.redaction.internal.openxml.contenttypes;

/**
 * Empty abstract root type with no members and no behavior of its own.
 */
public abstract class PartBase {
}
