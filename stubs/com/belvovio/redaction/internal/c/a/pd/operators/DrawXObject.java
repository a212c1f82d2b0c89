package com.belvovio.redaction.internal.c.a.pd.operators;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSName;

import java.util.List;

/**
 * Stands in for the PDF engine's Do operator (draw the named XObject).
 */
public final class DrawXObject extends ContentOperator {
    private final String name;

    public DrawXObject(String name) {
        this.name = name;
    }

    @Override
    public void appendTo(List<Object> tokens) {
        tokens.add(COSName.getPDFName(name));
        tokens.add(Operator.getOperator("Do"));
    }
}
