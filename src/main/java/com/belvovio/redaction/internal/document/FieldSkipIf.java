/*
 * The SKIPIF result is a fixed placeholder built by CharUtils.createSkipResult, while
 * getSkipCondition evaluates the field's switches through FieldEvaluator in a new FieldContext.
 */
package com.belvovio.redaction.internal.document;

/**
 * Represents a SKIPIF field.
 */
public class FieldSkipIf extends Field {

    @Override
    final FieldResult buildResult() throws Exception {
        return CharUtils.createSkipResult(this, "\u00abSkip Record If...\u00bb");
    }
    final FieldValue getSkipCondition() throws Exception {
        return FieldEvaluator.read(this, new FieldContext(getSwitches()));
    }
}
