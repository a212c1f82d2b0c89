/*
 * Delegate type whose compare method takes two metadata items and returns nothing.
 */
package com.belvovio.redaction.integration;

abstract class MetadataItemComparer extends com.belvovio.redaction.internal.c.a.ms.System.Delegate {
    public abstract void compare(MetadataItem first, MetadataItem second);
}
