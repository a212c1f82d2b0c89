/*
 * Node for the field separator character U+0014, which divides a field's code from its result,
 * with node type 23. It can carry OLE object data, which only the second constructor sets and
 * which stays null otherwise.
 */
package com.belvovio.redaction.internal.document;

/**
 * Represents the separator between the field code and the field result.
 */
public class FieldSeparator extends FieldChar {
    private OleObjectData oleObject = null;

    FieldSeparator(DocumentBase doc, RunProperties runPr, int fieldId) {
        super(doc, '\u0014', runPr, fieldId);
    }

    FieldSeparator(DocumentBase doc, RunProperties runPr, int fieldId, OleObjectData oleObject) {
        super(doc, '\u0014', runPr, fieldId);
        this.oleObject = oleObject;
    }

    @Override
    public int getNodeType() {
        return 23;
    }

    final OleObjectData getOleObject() {
        return oleObject;
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        // Lets the visitor handle the separator and turns its action into the boolean that accept
        // returns.
        return this.visitorActionToBool(visitor.visitFieldSeparator(this));
    }
}
