/*
 * Applies to an element that has a child with the rule's name, unless the rule's item list is
 * fixed and non-empty.
 */
package com.belvovio.redaction.internal.document;

final class ChartEmptyValueRule extends ChartRule {

    ChartEmptyValueRule(ChartContext ctx, String name) {
        super(ctx, name, null, null);
    }

    @Override
    final boolean isApplicable(ChartElement2 element, int index) {
        if (getItems().isFixed() && !getItems().isEmpty()) {
            return false;
        }

        return element.findByName(getName()) != null;
    }
}
