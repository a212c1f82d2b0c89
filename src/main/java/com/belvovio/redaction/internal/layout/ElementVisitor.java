/*
 * Double-dispatch callbacks for table rows and cells; TableCell.accept calls the cell overload.
 */
package com.belvovio.redaction.internal.layout;

public interface ElementVisitor {

    void visit(TableRow tableRow);

    void visit(TableCell tableCell);
}
