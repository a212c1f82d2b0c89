package com.belvovio.redaction.internal.c.a.pd.operators;

import org.apache.pdfbox.contentstream.operator.Operator;

import java.util.List;

/**
 * Stands in for the PDF engine's q operator (save graphics state).
 */
public final class SaveGraphicsState extends ContentOperator {
    @Override
    public void appendTo(List<Object> tokens) {
        tokens.add(Operator.getOperator("q"));
    }
}
