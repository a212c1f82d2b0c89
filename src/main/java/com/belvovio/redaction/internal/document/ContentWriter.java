/*
 * Contract for a writer that creates child writers, writes elements and layout-node content,
 * builds frame nodes from bounds, and reports whether it is empty.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;
import com.belvovio.redaction.internal.document.internal.FrameNode;

interface ContentWriter {
    ContentWriter createChild();

    void writeElement(RenderContext2 context, boolean flag);

    FrameNode createFrame(BoundsRect bounds, LayoutNode node, boolean flag);

    void writeContent(LayoutNode node) throws Exception;

    boolean isEmpty();
}
