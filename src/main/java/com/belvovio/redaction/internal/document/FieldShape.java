/*
 * Builds the SHAPE result by handing the whole job to a ResultBuilder created for this field.
 */
package com.belvovio.redaction.internal.document;

/**
 * Represents a SHAPE field.
 */
public class FieldShape extends Field {
    @Override
    final FieldResult buildResult() throws Exception {
        ResultBuilder builder = new ResultBuilder(this);
        return builder.buildResult();
    }
}
