/*
 * Declares two merge hooks: one takes FieldMergingArgs, the other ImageFieldMergingArgs.
 */
package com.belvovio.redaction.internal.document;

public interface IFieldMergingCallback
{
    void fieldMerging(FieldMergingArgs e) throws Exception;

    void imageFieldMerging(ImageFieldMergingArgs e) throws Exception;
}
