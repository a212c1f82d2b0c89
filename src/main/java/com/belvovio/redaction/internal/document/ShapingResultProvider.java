/*
 * Supplies a shaped run's properties and its metrics; both calls may throw.
 */
package com.belvovio.redaction.internal.document;

interface ShapingResultProvider {
    RunProperties getShapedRun() throws Exception;

    ParagraphFormat2 getRunMetrics() throws Exception;
}
