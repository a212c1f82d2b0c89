/*
 * Delegate type whose handle method receives a MetadataNode sender and a MetadataItem.
 */
package com.belvovio.redaction.integration;

abstract class MetadataItemHandler extends com.belvovio.redaction.internal.c.a.ms.System.Delegate {
    public abstract void handle(MetadataNode sender, MetadataItem item);
}
