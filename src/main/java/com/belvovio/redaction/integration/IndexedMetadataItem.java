package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.markdown.XmpValue;

/**
 * Points at one slot, by index, in the array returned by value's getArray(). process overwrites that
 * slot.
 */
class IndexedMetadataItem extends MetadataNode {

    private int index;
    private XmpValue value;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final XmpValue getValue() {
        return value;
    }

    public final void setValue(XmpValue value) {
        this.value = value;
    }

    @Override
    public String getDictionaryKey() {

        return getItem().getDictionaryKey();
    }

    public IndexedMetadataItem(MetadataItem item, XmpValue sourceNode, int index, XmpValue inDoc) {
        super(item, sourceNode);
        setIndex(index);
        setValue(inDoc);
    }

    @Override
    public void process(MetadataItem other) {
        // The index must lie within the getArray() array, or ArrayIndexOutOfBoundsException is thrown.
        // The listener is told only after the write.
        getValue().getArray()[getIndex()] = new XmpValue(other.getActualValue());
        if (changeListener != null) {
            changeListener.handle(this, other);
        }
    }

    private final MetadataItemHandler changeListener;
    public final com.belvovio.redaction.internal.c.a.ms.lang.Event<MetadataItemHandler> listenerRef;

    {
        // Runs before the constructor body. listenerRef and changeListener come from the same
        // chain.
        MetadataHandlerChain chain = new MetadataHandlerChain();
        listenerRef = chain;
        changeListener = chain.broadcaster;
    }

}
