package com.belvovio.redaction.internal.font.internal.truetype;

/**
 * Two name kinds, as the constants read: ASCII string or Int32 index.
 */
public enum NameKind {

    ASCIIStringName,
    Int32Index
}
