/*
 * Sorts LayoutElement objects by casting both arguments and delegating to
 * LayoutElement.compareWith; other argument types fail the cast.
 */
package com.belvovio.redaction.internal.document;

import java.util.Comparator;

final class ElementComparator implements Comparator {
    @Override
    public final int compare(Object leftObj, Object rightObj) {
        LayoutElement left = (LayoutElement)leftObj;
        LayoutElement right = (LayoutElement)rightObj;
        return left.compareWith(right);
    }
}
