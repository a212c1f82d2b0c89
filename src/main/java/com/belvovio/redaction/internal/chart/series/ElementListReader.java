/*
 * Reads child elements from a TokenReader into a fresh ElementListReader, leaving this instance's
 * items untouched, and returns it when a kind 0 token arrives. Kind 2 tokens become ElementItems,
 * and any other token is skipped to its level.
 */
package com.belvovio.redaction.internal.chart.series;

import java.util.ArrayList;

class ElementListReader {
    ArrayList items = new ArrayList();

    ElementListReader readFrom(TokenReader reader) {
        ElementListReader list = new ElementListReader();
        reader.beginElement();
        while (true) {
            Token tag = reader.nextToken();
            switch (tag.kind) {
                case 0:
                    return list;
                case 2:
                    list.items.add(new ElementItem().read(reader));
                    break;
                default:
                    reader.skipTo(tag.level);
                    break;
            }
        }
    }
}
