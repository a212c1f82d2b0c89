/*
 * Declares the fileencoding operator with a single PsName operand; it can be constructed only from
 * within this package.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

class FileEncodingOperator extends PsOperator implements Serializable {

    /**
     * <p>Constructor for FileEncodingOperator.</p>
     */
    FileEncodingOperator() {
        paramTypes = new Class<?>[] { PsName.class };
    }

    @Override
    public String getName() {
        return "fileencoding";
    }
}
