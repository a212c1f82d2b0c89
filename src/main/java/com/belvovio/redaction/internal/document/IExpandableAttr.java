package com.belvovio.redaction.internal.document;

/**
 * Attribute that can be expanded and collapsed.
 */
interface IExpandableAttr extends ComplexAttribute
{
    /**
     * Both operations work with values of this same interface, and collapse returns nothing.
     */
    IExpandableAttr expand(IExpandableAttr value);
    void collapse(IExpandableAttr nextRound);
}
