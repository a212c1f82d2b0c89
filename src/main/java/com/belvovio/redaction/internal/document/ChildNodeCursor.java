/*
 * Steps forward and backward through a list of child nodes with an index that starts before the
 * first node.
 */
package com.belvovio.redaction.internal.document;

import java.util.ArrayList;

/**
 Cursor for child nodes.

 */
final class ChildNodeCursor extends NodeCursorBase
{
    private ArrayList<CursorNode> nodes;
    private int index;

    ChildNodeCursor(ArrayList<CursorNode> nodes)
    {
        this.nodes = nodes;
        this.index = -1;
    }

    /**
     * Past the end, the index stops at size and next keeps returning END; back undoes one step, so
     * the following next returns the same item again.
     */
    @Override
    final CursorNode next()
    {
        if (index < nodes.size())
        {
            index++;
        }
        return index < nodes.size() ? nodes.get(index) : CursorNode.END;
    }

    @Override
    final void back()
    {
        if (index >= 0)
        {
            index--;
        }
    }
}
