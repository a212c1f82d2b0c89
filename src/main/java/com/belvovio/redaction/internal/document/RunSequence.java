/*
 * Enumerates runs between a start and an end content node, where each run pairs a node with a
 * character offset. The constructor narrows the range through LayoutUtil.resolveRange, which also
 * supplies the count. The iterator then walks sibling nodes from the resolved start to the
 * resolved end. hasNext does all the work and stores the next run, while next only wraps that
 * stored run, so hasNext must be called before every next.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.c.a.w.ref.Ref;

import java.util.Iterator;

final class RunSequence implements Iterable<NodeRun> {

    private ContentNode startNode;
    private ContentNode endNode;
    private boolean includeSingle;
    private int count;

    public RunSequence(ContentNode start, ContentNode end, boolean includeSingle, boolean flag) throws Exception {
        this.includeSingle = includeSingle;

        // The Ref holders start from the fields, which are still null at this point, and receive
        // the resolved start and end nodes from resolveRange.
        Ref startRef = new Ref(startNode);
        Ref endRef = new Ref(endNode);
        count = LayoutUtil.resolveRange(start, end, flag, includeSingle, startRef, endRef);
        startNode = (ContentNode)startRef.get();
        endNode = (ContentNode)endRef.get();
    }

    public RunSequence(LayoutContext context, boolean includeSingle, boolean flag) throws Exception {
        this((ContentNode)context.getStartNode(), (ContentNode)context.getEndNode(), includeSingle, flag);
    }

    @Override
    public final Iterator<NodeRun> iterator() {
        return new RunIterator(startNode, endNode, includeSingle);
    }

    final int getCount() {
        return count;
    }

    static final class RunIterator implements Iterator {

        private ContentNode startNode;
        private ContentNode endNode;
        private boolean includeSingle;

        private ContentNode current;
        /**
         * A second run found in the same step; the following hasNext delivers it before the cursor
         * moves on.
         */
        private ContentNode pending;
        private int currentOffset;
        private int pendingOffset;
        /**
         * Set once the cursor reaches the end node, so no node beyond it is examined.
         */
        private boolean exhausted;
        private ContentNode cursor;
        /**
         * The last non-inline container seen. A following break or special character run is
         * preceded by a run of this container at offset 1.
         */
        private ContentNode previousNode;

        public RunIterator(ContentNode startNode, ContentNode endNode, boolean includeSingle) {
            this.includeSingle = includeSingle;
            this.startNode = startNode;
            this.endNode = endNode;
        }

        @Override
        public final boolean hasNext() {
            if (startNode == null || endNode == null) {
                return false;
            }

            if (pending != null) {
                advancePending();
                return true;
            }

            if (exhausted) {
                return false;
            }

            if (cursor == null) {
                cursor = startNode;
            } else {
                cursor = (ContentNode)cursor.getNextNode();
            }

            current = null;
            currentOffset = 0;

            boolean result = false;

            try {
                if (cursor == endNode) {
                    exhausted = true;
                    result = computeSingleRun();
                } else {
                    result = scanSegment();
                }
            } catch (Exception e) {
                return false;
            }

            return result;
        }

        private void advancePending() {
            current = pending;
            currentOffset = pendingOffset;
            pending = null;
            pendingOffset = 0;
        }

        /**
         * A text or special character run at the end yields its length, minus one when it ends in
         * a break; for example, a length-5 run ending in a break gives offset 4. A run that is
         * only a single break yields nothing.
         */
        private boolean computeSingleRun() throws Exception {
            if (CharUtils.isTextRun(endNode) || CharUtils.isSpecialCharRun(endNode)) {
                if (endNode.getLength() == 1 && endNode.getEndChar().isBreak()) {
                    return false;
                }

                current = endNode;
                currentOffset = endNode.getEndChar().isBreak() ? endNode.getLength() - 1 : endNode.getLength();

                return true;
            }

            if (!CharUtils.isBreakRun(endNode)) {
                return false;
            }

            // With includeSingle set and a break run of length 1, the preceding container is not
            // emitted.
            boolean useFullRun = includeSingle && endNode.getLength() == 1;

            if (previousNode != null && !useFullRun && previousNode instanceof ContainerNode) {
                current = previousNode;
                currentOffset = 1;
            }

            // A break run longer than one character is emitted at length minus one, queued as
            // pending when a container run was already chosen.
            if (endNode.getLength() > 1) {
                if (current != null) {
                    pending = endNode;
                    pendingOffset = endNode.getLength() - 1;
                } else {
                    current = endNode;
                    currentOffset = endNode.getLength() - 1;
                }
            }
            if (current != null) {
                return true;
            }
            return false;
        }

        /**
         * Empty nodes, owned nodes and non-inline nodes are skipped by calling hasNext again,
         * which advances the cursor.
         */
        private boolean scanSegment() throws Exception {

            if (cursor.getContentLength() == 0) {
                return hasNext();
            }

            if (cursor.getOwner() != null) {
                return hasNext();
            }

            if (!CharUtils.isInlineContent(cursor)) {
                previousNode = cursor instanceof ContainerNode ? cursor : null;
                return hasNext();
            }

            // After a container, this run is split into two: the container at offset 1 is returned
            // now, and this run at full length is queued as pending.
            if (previousNode != null && (CharUtils.isBreakRun(cursor) || CharUtils.isSpecialCharRun(cursor))) {
                CharUtils.isInlineContent(previousNode);
                current = previousNode;
                currentOffset = 1;
                pending = cursor;
                pendingOffset = cursor.getLength();
            } else {
                current = cursor;
                currentOffset = cursor.getLength();
            }

            previousNode = null;
            return true;
        }

        /**
         * Uses only the stored fields, so calling next again without hasNext repeats the same run.
         */
        private NodeRun buildRun() {
            return new NodeRun(current, currentOffset);
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Object next() {
            return buildRun();
        }

    }

}
