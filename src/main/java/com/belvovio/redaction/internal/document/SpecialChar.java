/*
 * Inline node for a single character, stored with a one-character string copy that getText
 * returns. Visitors reach it through visitSpecialChar, whose action is converted to a boolean.
 */
package com.belvovio.redaction.internal.document;

/**
 Represents a special character within a document's content.
**/
public class SpecialChar extends Inline
{
    private char ch;
    private String text;
    
    SpecialChar(final DocumentBase documentBase, final char ch, final RunProperties runProperties) {
        super(documentBase, runProperties);
        this.ch = ch;
        // Built once here, so getText returns the same string on every call.
        this.text = Character.toString(ch);
    }
    
    @Override
    public int getNodeType() {
        return 26;
    }
    
    final char getChar() {
        return this.ch;
    }
    
    @Override
    public boolean accept(final DocumentVisitor documentVisitor) throws Exception {
        return visitorActionToBool(documentVisitor.visitSpecialChar(this));
    }
    
    @Override
    public String getText() {
        return this.text;
    }
}
