/*
 * Callback receiving a chart model with a zone and direction.
 */
package com.belvovio.redaction.internal.document;

interface LayoutVisitor {
    void visit(ChartModel model, int zone, int direction) throws Exception;
}
