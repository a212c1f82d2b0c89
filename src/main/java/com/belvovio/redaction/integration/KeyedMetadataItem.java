/*
 * Binds a metadata item to one named field of an XMP value. process writes the parent item's
 * actual value into that field under the stored key, then notifies the handler taken from the
 * chain that the constructor sets up.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.markdown.XmpValue;

class KeyedMetadataItem extends MetadataNode {
    private final MetadataItemHandler listener;

    private XmpValue sourceData;
    public final XmpValue getSourceData() {
        return sourceData;
    }

    public final void setSourceData(XmpValue value) {
        sourceData = value;
    }

    private String key;
    public final String getKey() {
        return key;
    }

    public final void setKey(String value) {
        key = value;
    }

    @Override
    public String getDictionaryKey() {
        return getItem().getDictionaryKey();
    }

    public KeyedMetadataItem(MetadataItem item, XmpValue container, String key, XmpValue sourceData) {
        super(item, container);
        MetadataHandlerChain chain = new MetadataHandlerChain();
        listenerRef = chain;
        this.listener = chain.broadcaster;
        setKey(key);
        setSourceData(sourceData);
    }

    @Override
    public void process(MetadataItem parentItem) {
        // Converts the parent's actual value with XmpValue.fromString and stores it under getKey()
        // before any listener runs, so the handler sees the updated field.
        getSourceData().getFields().set(getKey(), XmpValue.fromString(parentItem.getActualValue()));
        if (listener != null) {
            listener.handle(this, parentItem);
        }
    }

    public final com.belvovio.redaction.internal.c.a.ms.lang.Event<MetadataItemHandler> listenerRef;
}
