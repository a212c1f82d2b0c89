package com.belvovio.redaction.internal.c.a.pd.operators;

import java.util.List;

/**
 * A content-stream operator with its operands, as the PDF engine's operator classes (F, n, s, D)
 * append them to a page (markdown.OperatorCollection).
 */
public abstract class ContentOperator {
    /** Adds the operands and the operator, as PDFBox content tokens. */
    public abstract void appendTo(List<Object> tokens);
}
