/*
 * Finds candidate break points in a run of layout content and decides whether one may be used at a
 * given position. Each public entry point resets the shared cursor to its start. collectSpans then
 * walks it node by node until it reaches the target position, recording split candidates in a
 * BreakInfo. findRedactableSpan weighs the leftover width, the nodes around the stopping point and
 * an EditPolicy before returning those spans, while findFittingSpan checks width alone.
 * measureWidthTo estimates width over the same walk on a separate cursor, so the shared cursor is
 * left where it was.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

/**
 * Collects break spans from a layout cursor up to a given position
 * and decides whether they can be used.
 */
final class MathSpanFinder {
    /**
     * Shared by the find methods: each resets it, and collectSpans leaves it on the target
     * position, where findRedactableSpan reads its neighbours.
     */
    private LayoutCursor2 cursor;

    MathSpanFinder(LayoutCursor2 cursor) {
        // Works on its own LayoutCursor2 built from the argument, so later moves go through that
        // object rather than the one passed in.
        this.cursor = new LayoutCursor2(cursor);
    }

    /**
     * Returns the collected spans when the edit policy allows a break at the given position,
     * otherwise null.
     */
    final BreakInfo findRedactableSpan(NodePosition pos, int c,
                                       boolean isFormatFull, EditPolicy editPolicy, boolean ignoreLimit) throws Exception {
        // The reset must come first, because collectSpans advances this cursor and the neighbour
        // checks below depend on where it stops.
        this.cursor.reset();
        BreakInfo redactableSpans = collectSpans(this.cursor, pos, ignoreLimit);
        int charClass = CharUtils.getCharClass(pos.getNode());
        boolean flag;
        // b is the width left after the spans and b2 is half the font size; for example c = 100,
        // spans 90, font size 24 gives b = 10 and b2 = 12.
        int b = c - redactableSpans.getWidth();
        int b2 = pos.getNode().getFormat().getFontSize() / 2;
        // Cursors one step back and one step forward from the stopping point, used for the break
        // and separator tests below.
        LayoutCursor2 layoutCursor2 = new LayoutCursor2(this.cursor);
        layoutCursor2.movePrevious();
        LayoutCursor2 layoutCursor22 = new LayoutCursor2(this.cursor);
        layoutCursor22.moveNext();
        // In a line that is not format-full, a non-break position directly after a break and
        // before a non-break is refused outright.
        if (!isFormatFull
                && !this.cursor.getNode().isBreak()
                && layoutCursor2.getNode().isBreak()
                && !layoutCursor22.getNode().isBreak())
            return null;
        // With room left over, the break is accepted only at a matching, non-hyphenated text
        // character with an embedded-free font, when the policy allows it and the slack is under
        // half the font size (10 < 12 in the example above).
        if (b > 0) {
            ContentNode startNode = pos.getNode();
            flag = (StringUtils.hasText(startNode.getText()) && CharUtils.matchesChar(startNode, pos.getCharacter())) &&
                    !((LayoutContext) startNode.getLayout()).isHyphenated();
            flag = flag
                    && editPolicy.allowsBefore(this.cursor)
                    && b < b2
                    && !pos.getNode().getFormat().getStyle().getFont().isEmbedded();
        } else if (CharClass.isSeparator(layoutCursor22.getNode().getNodeType()) && editPolicy.allowsAfter(layoutCursor2)) {
            flag = true;
        } else if (charClass == 1) {
            flag = editPolicy.allowsAt(this.cursor) || (c <= b2 && !isFormatFull);
        } else if (this.cursor.getNode().isBreak() && editPolicy.allowsAfter(this.cursor)) {
            flag = false;
        } else if (layoutCursor2.getNode().isBreak() && editPolicy.allowsAfter(layoutCursor2)) {
            flag = true;
        } else if (!isFormatFull || charClass == 3) {
            flag = true;
            if (isFormatFull) {
                flag = (layoutCursor2.getNode() == pos.getNode()) || (layoutCursor2.getNode().getLine() == pos.getNode().getLine());
            }
        } else {
            flag = false;
        }
        return flag ? redactableSpans : null;
    }

    /**
     * Returns the collected spans if they fit within the given width (no edit policy checks).
     */
    final BreakInfo findFittingSpan(NodePosition pos, int c, boolean ignoreLimit) throws Exception {
        // Resetting is required because the spans are collected from the start of the shared
        // cursor.
        this.cursor.reset();
        BreakInfo spans = collectSpans(this.cursor, pos, ignoreLimit);
        // Accepts only when the spans take no more than c. A zero or positive remainder counts as
        // fitting.
        return ((c - spans.getWidth() >= 0) ? spans : null);
    }

    /**
     * Measures the width of the content from the cursor start to the specified position.
     */
    final int measureWidthTo(NodePosition pos) throws Exception {
        // The walk runs on a separate cursor object, so the shared cursor keeps its position.
        LayoutCursor2 cur = new LayoutCursor2(this.cursor);
        cur.reset();
        return measureWidth(cur, pos);
    }

    /**
     * Adds per-node width estimates from the cursor start until it reaches the position's node and
     * index, and the node holding that position counts only once.
     */
    private static int measureWidth(LayoutCursor2 cursor, NodePosition pos) throws Exception {
        int width = 0;
        ContentNode item = cursor.getNode();
        boolean flag = false;
        while (!flag) {
            int s;
            ContentNode currentNode = cursor.getNode();
            int charClass = flag ? 7 : CharUtils.getCharClass(currentNode);
            // The class is read before this test, so the final node is still measured with its
            // real class and the loop ends after that pass.
            flag = cursor.getNode() == pos.getNode() && cursor.getIndex() == pos.getIndex();
            switch (charClass) {
                case 1:
                case 4:
                case 5:
                case 6:
                    // Classes 1, 4, 5 and 6 take the font size divided by 64 per character, so a
                    // font size of 1280 gives 20.
                    s = (int) ((float) currentNode.getFormat().getFontSize() / 64.0f);
                    break;

                default:
                    s = 0;
                    break;
            }
            ContainerNode containerNode = ObjectUtils.as(currentNode, ContainerNode.class);
            int s2 = 0;
            // Wrapping containers other than the target node add a quarter of the font size and
            // count one character less (see the len-- below).
            if (containerNode != null && containerNode.isWrapping() && currentNode != pos.getNode()) {
                s2 += currentNode.getFormat().getFontSize() / 4;
            }

            // Class 2 nodes other than the start node take half their average character width:
            // width 300 over length 3 gives 50.
            if (charClass == 2 && currentNode != item && !flag)
                s = currentNode.getWidth() / currentNode.getLength() / 2;

            // Inside the target node the cursor steps one character at a time and adds s once. Any
            // other node adds length times s plus s2, and then the walk jumps to its next sibling
            // (5 characters at 20 gives 100).
            if (currentNode == pos.getNode()) {
                width += ((s));
                cursor.moveNext();
            } else {
                int len = currentNode.getLength();
                if (s2 != 0) len--;
                width = width + len * s + s2;
                cursor.moveTo((ContentNode) currentNode.nextSibling());
            }
        }
        return width;
    }

    /**
     * Walks from the cursor to pos and records a NodePair of the previous and current node for
     * every node whose split rule yields a positive split the node needs. The walk ends on the
     * target node and index.
     */
    private static BreakInfo collectSpans(LayoutCursor2 cursor, NodePosition pos, boolean skipOptions) throws Exception {
        int b;
        BreakInfo info = new BreakInfo();
        ContentNode firstNode = cursor.getNode();
        ContentNode breakNode = cursor.getNode();
        boolean end = false;
        // Format-full and hyphenation are read once from the first node and apply to the whole
        // walk.
        boolean formatFull = firstNode.getLineFormat().isFormatFull();
        boolean trailingBreak = false;
        ContentNode maxNode = firstNode;
        boolean isHyphenated = ((LayoutContext) firstNode.getLayout()).isHyphenated();
        // When the target is a separator, the end position is moved one step back so the walk
        // stops just before it.
        boolean alwaysSkip = CharClass.isSeparator(pos.getNode().getNodeType());
        if (alwaysSkip) {
            LayoutCursor2 layoutCursor2 = new LayoutCursor2(cursor);
            layoutCursor2.moveTo(pos.getNode());
            layoutCursor2.movePrevious();
            pos = layoutCursor2.getPosition();
        }

        while (true) {
            ContentNode node = cursor.getNode();
            int charClass = end ? 7 : CharUtils.getCharClass(node);
            end = node == pos.getNode() && cursor.getIndex() == pos.getIndex();
            SplitRule splitRule = null;
            ContentNode breakNode2 = null;
            int c = Integer.MIN_VALUE;
            ContainerNode containerNode = ObjectUtils.as(node, ContainerNode.class);
            // A wrapping container that is not the end becomes class 5 with rule (4, 6), even when
            // options are skipped or the font is embedded.
            boolean s = charClass != 7 && !end && containerNode != null && (node != pos.getNode() || cursor.isAtEnd()) && containerNode.isWrapping();
            if (s) {
                charClass = 5;
                splitRule = new SplitRule(4, 6);
                breakNode2 = node;
            } else if (!skipOptions && !node.getFormat().getStyle().getFont().isEmbedded()) {
                // A trailing break needs the end position in a format-full, non-hyphenated line on
                // a wrappable node whose character matches.
                trailingBreak = end && formatFull && !isHyphenated && LineBreaker.isWrappableNode(node) && CharUtils.matchesChar(node, cursor.getCharacter());

                switch (charClass) {
                    case 4:
                    case 5:
                    case 6:
                        // For classes 4 to 6, rule (0, 1) is used at a trailing break and (1, 2)
                        // otherwise.
                        splitRule = trailingBreak ? new SplitRule(0, 1) : new SplitRule(1, 2);
                        breakNode2 = node;
                        break;
                }
            }

            // A math group after the first node with no break before it becomes class 5, with rule
            // (3, 1) in format-full lines or (2, 1) otherwise. Its c is preset to the node's own
            // width.
            if (charClass == 2 && node != firstNode) {
                if (((GroupNode) node).isMathGroup() && !breakNode.isBreak() && (node.getPreviousSibling() == null || !((ContentNode) node.getPreviousSibling()).isBreak())) {
                    b = formatFull ? 3 : 2;
                    splitRule = new SplitRule(b, 1);
                    charClass = 5;
                    breakNode2 = node;
                    c = node.getWidth();
                }
            }

            // Skipped nodes never produce a span, and neither does a class 4 first node.
            if (node.isSkipped()) splitRule = null;
            if (charClass == 4 && breakNode2 == firstNode) splitRule = null;
            if (splitRule != null) {
                int nodeWidth = breakNode2.getSpanWidth(breakNode2.getFormat().getFontSize(), 1);
                // Unless a math group preset c, the split is computed against the node's span
                // width.
                if (c == Integer.MIN_VALUE)
                    c = nodeWidth;
                int l = splitRule.computeSplitPoint(nodeWidth, c);
                if (needsSplit(breakNode2, charClass, l, s))
                    info.add(new NodePair(breakNode, node), charClass, splitRule.getKind(), l, end, trailingBreak);
            }

            // Returning here keeps the cursor on the end position for the caller.
            if (charClass == 7 || end) return info;

            // Within the target node the cursor moves by character, and elsewhere it jumps a whole
            // node and remembers that node as the left side of the next pair.
            if (node == pos.getNode())
                cursor.moveNext();
            else {
                breakNode = node;
                cursor.moveTo((ContentNode) node.nextSibling());
                // Leading class 0 nodes move firstNode forward, so the first-node checks apply to
                // the first node that is not class 0.
                if (charClass == 0 && firstNode == node)
                    firstNode = cursor.getNode();
            }
        }
    }

    /**
     * Determines whether a content node requires splitting at the given width.
     */
    private static boolean needsSplit(ContentNode nd, int charKey, int breakWidth, boolean flag) throws Exception {
        // A zero or negative split width never needs a split, and node types other than the two
        // listed always return false.
        if (breakWidth <= 0) return false;
        switch (nd.getNodeType()) {
            case 9217:
                ContainerNode cellNode = ObjectUtils.as(nd, ContainerNode.class);
                boolean isLocked = cellNode.isLocked() && charKey == 5;
                // A container is not split when it is locked under class 5, or when its limit fits
                // the width and it is either wrapping or does not end with a break character.
                return !(isLocked || cellNode.getLimit() <= breakWidth && (flag || !endsWithBreakChar(cellNode)));

            case 10754:
                // This node type needs a split only when its width exceeds the split width.
                boolean b = nd.getWidth() - breakWidth > 0;
                return b;
        }
        return false;
    }

    /**
     * Determines whether the container ends with a break character.
     */
    private static boolean endsWithBreakChar(ContainerNode cell) throws Exception {
        // Passes the last character of the container's text to the container's own endsWith test.
        return cell.endsWith(cell.getText().charAt(cell.getText().length() - 1));
    }
}
