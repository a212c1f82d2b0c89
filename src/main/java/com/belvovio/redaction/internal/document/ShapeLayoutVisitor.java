/*
 * Callbacks that resolve a field pair, lay out an item at an indent and report placement.
 */
package com.belvovio.redaction.internal.document;

interface ShapeLayoutVisitor {
    FieldInfo2 resolvePair(Field field, Field cached) throws Exception;

    void layoutShape(LayoutItem item, int indent) throws Exception;

    boolean isPlaced(LayoutItem item) throws Exception;
}
