package com.belvovio.redaction.internal.c.a.pd.operators;

import org.apache.pdfbox.contentstream.operator.Operator;

import java.util.List;

/**
 * Stands in for the PDF engine's Q operator (restore graphics state).
 */
public final class RestoreGraphicsState extends ContentOperator {
    @Override
    public void appendTo(List<Object> tokens) {
        tokens.add(Operator.getOperator("Q"));
    }
}
