/*
 * Abstract layout block that reports whether it is merged and exposes its primary Paragraph2.
 */
package com.belvovio.redaction.internal.layout;

public abstract class Block implements LayoutItem
{
    public abstract boolean isMerged();

    public abstract Paragraph2 getPrimary();
}
