/*
 * Joins the items of a list into one string. Each item is formatted through FormatUtils under the
 * ListItem class name, and neighbouring items are separated by a single space.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.datatypes.ListItem;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;
import com.belvovio.redaction.internal.c.a.pd.internal.generic.ListIterable;
import com.belvovio.redaction.internal.c.a.pd.internal.collections.ItemIterator;
import com.belvovio.redaction.internal.c.a.pd.internal.text.TextBuilder;

public class ListConverter extends ValueFormatter<ListIterable<ListItem>> {
    @Override
    public String format(ListIterable<ListItem> value, FormatOptions options) {
        TextBuilder builder=new TextBuilder();
        ItemIterator<ListItem> iterator = value.iterator();
        try {
            // The first item is written without a separator, so the result has no leading space.
            // An empty list skips both branches and returns an empty string.
            if (iterator.hasNext()) {
                builder.append(FormatUtils.format(ListItem.class.getName(), iterator.next()));
            }
            while (iterator.hasNext()) {
                // Example: three items that format as a, b and c produce a b c, with no trailing
                // space.
                builder.append(" ").append(FormatUtils.format(ListItem.class.getName(), iterator.next()));
            }
        } finally {
            // Disposal sits in finally, so the iterator is released even when formatting an item
            // throws.
            if (iterator != null) {
                iterator.dispose();
            }
        }
        return builder.toString();
    }
}
