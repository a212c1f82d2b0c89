/*
 * Builds a content property from a parsed CSS value list by turning each value into a content
 * item, and later replays those items in list order into a value sink. Strings and the accepted
 * keyword values become string items, and the functions attr, counter and counters become items
 * parsed from their arguments. fromValues yields null rather than a partial property when any
 * value is rejected or nothing was produced.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import java.util.ArrayList;

final class ContentProperty {
    private ContentItem[] items;
    /**
     * Positions matter: indexOf results 0, 1 and 2 pick the parser in fromValues, so reordering
     * these names changes which item each function builds.
     */
    private static final NameTable2 KEYWORDS = new NameTable2("attr", "counter", "counters");

    private ContentProperty(final ContentItem[] items0) {
        this.items = items0;
    }

    /**
     * Null also comes back for an empty list, so callers must treat null as no usable content; a
     * list holding a string and a counter function gives two items in that order.
     */
    static ContentProperty fromValues(final CssValueList values) {
        boolean failed = false;
        ArrayList items = new ArrayList();

        for (int index = 0; index < values.getCount(); ++index) {
            ColorValue value;
            switch ((value = values.getItem(index)).getValueType()) {
                case 0: {
                    // Type 0 is accepted only with one of these four flags, and then adds an empty
                    // string item; any other type 0 value fails the property.
                    boolean isKeyword = value.hasFlag(ColorValue.FLAG_NONE) || value.hasFlag(ColorValue.FLAG_INHERIT) || value.hasFlag(ColorValue.FLAG_INITIAL) || value.hasFlag(ColorValue.FLAG_UNSET);

                    if (isKeyword) {
                        ListUtil.add(items, new StringItem(""));
                    }

                    failed = !isKeyword;
                    break;
                }
                case 1: {
                    String item = ((SvgStringValue) value).getValue();
                    ListUtil.add(items, new StringItem(item));
                    break;
                }
                case 6: {
                    ListUtil.add(items, new StringItem(""));
                    break;
                }
                case 9: {
                    ColorFunction function = (ColorFunction) value;
                    ContentItem item = null;
                    // The function name picks the parser: index 1 goes to CountersItem.parse and
                    // index 2 to CounterFunction.parse, while a name not in the table, or a parser
                    // returning null, fails the whole property.
                    switch (KEYWORDS.indexOf(function.getName())) {
                        case 0: {
                            item = AttrItem.parse(function);
                            break;
                        }
                        case 1: {
                            item = CountersItem.parse(function);
                            break;
                        }
                        case 2: {
                            item = CounterFunction.parse(function);
                            break;
                        }
                        default: {
                            item = null;
                        }
                    }

                    if (item != null) {
                        ListUtil.add(items, item);
                    } else {
                        failed = true;
                    }
                    break;
                }
                default: {
                    failed = true;
                }
            }

            // one unsupported value invalidates the whole property
            if (failed) {
                items.clear();
                break;
            }
        }

        if (!failed && items.size() != 0) {
            ContentItem[] array = new ContentItem[0];
            return new ContentProperty((ContentItem[]) items.toArray(array));
        } else {
            return null;
        }
    }

    final void apply(final ValueSink sink) {
        for (ContentItem item : this.items) {
            item.apply(sink);
        }
    }
}
