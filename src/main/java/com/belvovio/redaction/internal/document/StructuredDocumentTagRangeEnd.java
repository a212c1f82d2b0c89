/*
 * Node marking the end of a structured document tag range and carrying an integer id. Callers can
 * read the id, while setIdInternal lets package code change it after construction.
 */
package com.belvovio.redaction.internal.document;

/**
 Represents the end of a structured document tag range.
**/
public class StructuredDocumentTagRangeEnd extends Node
{
    private int id;
    
    public StructuredDocumentTagRangeEnd(final DocumentBase documentBase, final int id) {
        super(documentBase);
        this.id = id;
    }
    
    @Override
    public int getNodeType() {
        return 30;
    }
    
    @Override
    public boolean accept(final DocumentVisitor documentVisitor) throws Exception {
        return visitorActionToBool(documentVisitor.visitStructuredDocumentTagRangeEnd(this));
    }
    
    public int getId() {
        return this.id;
    }
    
    final void setIdInternal(final int id) {
        this.id = id;
    }
}
