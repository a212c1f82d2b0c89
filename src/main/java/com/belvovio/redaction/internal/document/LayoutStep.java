/*
 * Declares three layout phases; only prepare and complete may throw.
 */
package com.belvovio.redaction.internal.document;

interface LayoutStep {
    void prepare() throws Exception;

    void reset();

    void complete() throws Exception;
}
