/*
 * A LayoutContainer that adds nothing of its own: its constructor hands the rows of text fragments
 * and the child segments straight to the parent constructor.
 */
package com.belvovio.redaction.internal.layout;

import com.belvovio.redaction.internal.core.engine.markdown.Segment;
import com.belvovio.redaction.internal.core.engine.markdown.TextFragment;
import com.belvovio.redaction.internal.core.engine.markdown.internal.ms.System.Collections.Generic.ArrayList2;

public class ContainerBlock extends LayoutContainer
{
    public ContainerBlock(ArrayList2<ArrayList2<TextFragment>> rows, Segment[] children)
    {
        super(rows, children);
    }
}
