/*
 * Tree node contract: add or remove children, reach the parent, and accept a Visitor.
 */
package com.belvovio.redaction.internal.layout;

public interface LayoutNode
{
    void addChild(LayoutNode node);

    LayoutNode getParent();

    void removeChild(LayoutNode node);

    void accept(Visitor visitor);
}
