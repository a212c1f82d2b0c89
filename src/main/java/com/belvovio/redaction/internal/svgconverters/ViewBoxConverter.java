/*
 * Writes a ViewBox as two names separated by one space. Each name comes from a reverse lookup: the
 * first and second integer values are matched against the value side of
 * SvgAttributeKeys.FIRST_VALUE_NAMES and SECOND_VALUE_NAMES, and the key of the matching entry
 * becomes the text. The generic findKeyByValue helper does both lookups.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.datatypes.ViewBox;
import com.belvovio.redaction.internal.c.a.pd.internal.html.utils.MapEntry;
import com.belvovio.redaction.internal.c.a.pd.internal.attributes.SvgAttributeKeys;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;
import com.belvovio.redaction.internal.c.a.pd.internal.collections.MapLike;
import com.belvovio.redaction.internal.c.a.pd.internal.lang.DisposableIterator;
import com.belvovio.redaction.internal.c.a.pd.internal.lang.StringFormatter;
import com.belvovio.redaction.internal.c.a.pd.internal.runtime.Instantiator;

import java.util.Iterator;

public class ViewBoxConverter extends ValueFormatter<ViewBox> {

    // Reverse lookup: returns the key of the first entry matching the value, or a new key instance if none matches.
    private static <TKey, TValue> TKey findKeyByValue(Class<TKey> keyClass, Class<TValue> valueClass, MapLike<TKey, TValue> map, TValue value) {
        // The scan is linear over the entries, so when two entries share a value, the one met
        // first in iteration order wins.
        Iterator iterator = map.iterator();
        try {
            while (iterator.hasNext()) {
                MapEntry pair = (MapEntry) iterator.next();
                // Each entry's value is compared with the value, and the key of the first matching
                // entry is returned.
                if (pair.getValue().equals(value)) {
                    return (TKey) pair.getKey();
                }
            }
        } finally {
            // This runs in finally, so disposal also happens on the early return from inside the
            // loop, but only when the iterator is a DisposableIterator.
            if (Instantiator.isInstance(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
        return (TKey) Instantiator.createInstance(keyClass);
    }


    @Override
    public String format(ViewBox value, FormatOptions options) {
        // Each value is looked up in its own table, the first value in FIRST_VALUE_NAMES and the
        // second in SECOND_VALUE_NAMES. The same integer can therefore map to different names in
        // the two positions.
        return StringFormatter.format("{0} {1}", findKeyByValue(String.class, Integer.class, SvgAttributeKeys.FIRST_VALUE_NAMES, value.getFirstValue()), findKeyByValue(String.class, Integer.class, SvgAttributeKeys.SECOND_VALUE_NAMES, value.getSecondValue()));
    }
}
