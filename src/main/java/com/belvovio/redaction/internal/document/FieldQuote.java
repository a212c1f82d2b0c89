/*
 * Builds the QUOTE result by handing the whole job to a ResultBuilder created for this field.
 */
package com.belvovio.redaction.internal.document;

/**
 * Represents a QUOTE field.
 */
public class FieldQuote extends Field {

    @Override
    final FieldResult buildResult() throws Exception {
        ResultBuilder builder = new ResultBuilder(this);
        return builder.buildResult();
    }
}
