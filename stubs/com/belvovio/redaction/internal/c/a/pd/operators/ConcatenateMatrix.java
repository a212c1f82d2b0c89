package com.belvovio.redaction.internal.c.a.pd.operators;

import com.belvovio.redaction.internal.c.a.markdown.NumberArray;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSFloat;

import java.util.List;

/**
 * Stands in for the PDF engine's cm operator (concatenate matrix a b c d e f).
 */
public final class ConcatenateMatrix extends ContentOperator {
    private final NumberArray matrix;

    public ConcatenateMatrix(NumberArray matrix) {
        this.matrix = matrix;
    }

    @Override
    public void appendTo(List<Object> tokens) {
        for (double value : matrix.values()) {
            tokens.add(new COSFloat((float) value));
        }
        tokens.add(Operator.getOperator("cm"));
    }
}
