/*
 * Callback contract with two operations: connecting two line segments under a transform, and
 * connecting a pair of graph nodes.
 */
package com.belvovio.redaction.internal.c.a.markdown;

interface PairHandler {

    void connect(com.belvovio.redaction.internal.c.a.pd.internal.lines.LineSegment ln,
                 com.belvovio.redaction.internal.c.a.pd.internal.lines.LineSegment lnl,
                 com.belvovio.redaction.internal.c.a.pd.internal.transforms.Transform mv);

    void connectPair(com.belvovio.redaction.internal.c.a.pd.internal.nodes.GraphNode another,
                     com.belvovio.redaction.internal.c.a.pd.internal.nodes.GraphNode left);
}
