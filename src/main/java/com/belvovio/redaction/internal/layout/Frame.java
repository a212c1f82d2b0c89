/*
 * A Block that collects Paragraph items in the order they are added. It never reports itself as
 * merged and has no primary paragraph, so getPrimary returns null.
 */
package com.belvovio.redaction.internal.layout;

import com.belvovio.redaction.internal.core.engine.markdown.internal.ms.System.Collections.Generic.ArrayList2;

import java.util.List;

public class Frame extends Block
{
    private final ArrayList2<Paragraph> items = new ArrayList2<Paragraph>();

    /**
     * Returns the backing list itself, so changes made through it alter the frame's items.
     */
    public final List<Paragraph> getItems()
    {
        return this.items;
    }

    public final void addItem(Paragraph item)
    {
        this.items.addItem(item);
    }

    @Override
    public boolean isMerged() {
        return false;
    }

    @Override
    public Paragraph2 getPrimary() {
        return null;
    }

}
