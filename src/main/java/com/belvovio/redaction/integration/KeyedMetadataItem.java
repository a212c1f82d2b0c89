package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.markdown.gd;

class KeyedMetadataItem extends MetadataNode {
    private final MetadataItemHandler listener;

    private gd sourceData;
    public final gd getSourceData() {
        return sourceData;
    }

    public final void setSourceData(gd value) {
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
        // Delegates to the wrapped item, so the keyed wrapper is looked up under the same key as
        // its item.
        return getItem().getDictionaryKey();
    }

    public KeyedMetadataItem(MetadataItem item, gd container, String key, gd sourceData) {
        super(item, container);
        MetadataHandlerChain chain = new MetadataHandlerChain();
        // listenerRef and listener both come from this one chain, so process notifies through that
        // chain's broadcaster.
        listenerRef = chain;
        this.listener = chain.broadcaster;
        setKey(key);
        setSourceData(sourceData);
    }

    @Override
    public void process(MetadataItem parentItem) {
        // Writes the parent's actual value into the source data under this item's key before
        // notifying the listener.
        getSourceData().dBK().e(getKey(), gd.uh(parentItem.getActualValue()));
        if (listener != null) {
            listener.handle(this, parentItem);
        }
    }

    public final com.belvovio.redaction.internal.c.a.ms.lang.Event<MetadataItemHandler> listenerRef;
}
