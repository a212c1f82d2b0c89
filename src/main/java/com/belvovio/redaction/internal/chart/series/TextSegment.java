/*
 * LayoutNode subclass whose constructor sets the inherited id and type and starts count at zero;
 * getKind reports 1.
 */
package com.belvovio.redaction.internal.chart.series;

import java.util.ArrayList;

class TextSegment extends LayoutNode {
    int startIndex;
    int bound;
    int count;
    ArrayList children;

    TextSegment(int segmentType, int nodeId) {
        id = nodeId;
        type = segmentType;
        count = 0;
    }

    @Override
    int getKind() {
        return 1;
    }
}
