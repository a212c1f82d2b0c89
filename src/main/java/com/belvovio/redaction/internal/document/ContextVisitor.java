/*
 * Declaration that binds a CSS value list to a target and forwards its value to that target,
 * together with whichever table, row, cell format, document or shape is being visited. The
 * property name comes from the target, and the extra context list is only stored and handed back
 * by getContext.
 */
package com.belvovio.redaction.internal.document;

class ContextVisitor extends CssDeclaration {
    private CssValueList context;
    private TargetVisitor target;

    ContextVisitor(TargetVisitor target, final CssValueList values, final boolean important, final CssValueList context) {
        super(values, important);
        this.target = target;
        this.context = context;
    }

    final void visitTable(final Table table) throws Exception {
        this.target.accept(this.getValue(), table);
    }

    final void visitRow(final Row row) throws Exception {
        this.target.accept(this.getValue(), row);
    }

    final void visitCellFormat(final CellFormat cellFormat) throws Exception {
        this.target.accept(this.getValue(), cellFormat);
    }

    final void visitDocument(final Document document) {
        this.target.accept(this.getValue(), document);
    }

    final void visitShape(final Shape shape) throws Exception {
        this.target.accept(this.getValue(), shape);
    }

    /**
     * Detailed shape visits go through the target's acceptDetailed instead of accept.
     */
    final void visitShapeDetailed(final Shape shape) throws Exception {
        this.target.acceptDetailed(this.getValue(), shape);
    }

    final CssValueList getContext() {
        return this.context;
    }

    @Override
    final String getProperty() {
        return this.target.getName();
    }
}
