package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.markdown.XmpMetadata;
import com.belvovio.redaction.internal.c.a.markdown.XmpValue;

import java.util.Iterator;

/**
 * Abstraction that represents an intermediate node in metadata tree.
 */
class MetadataTreeItem extends MetadataNode
{
    private XmpMetadata valueStore;

    public final XmpMetadata getValueStore()
    {
        return valueStore;
    }

    private void setValueStore(XmpMetadata value)
    {
        valueStore = value;
    }

    public MetadataTreeItem(MetadataItem context, XmpValue accept,
                            XmpMetadata valueStore)
    {
        super(context, accept);
        setValueStore(valueStore);
    }

    /**
     * Traverses the tree and extracts metadata items into the collection.
     *
     * @param collection The metadata collection to fill in.
     * @param itemsLinks The set of hash codes of collected items with keys to ease update.
     * @param prefix     The prefix to add to an item key.
     */
    public final void collectItems(MetadataCollection collection, com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<Integer, MetadataNode> itemsLinks, String prefix) {
        collectItems(this, collection, itemsLinks, prefix);
    }

    /**
     * Walks the subtree depth first. Only leaves are written to collection; inner nodes only
     * extend the prefix passed to their children.
     */
    private void collectItems(MetadataNode node, MetadataCollection collection, com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<Integer, MetadataNode> itemsHashes, String prefix)
    {
        Iterator<MetadataNode> iterator = node.getChildren().getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                MetadataNode child = iterator.next();
                String currPrefix = prefix;
                if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(child, IndexedMetadataItem.class))
                {
                    IndexedMetadataItem item = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(child, IndexedMetadataItem.class);
                    // Array children get "-Array" and their index appended to the prefix inherited
                    // from the parent.
                    currPrefix = StringExtensions.concat(currPrefix, StringExtensions.concat("-Array", com.belvovio.redaction.internal.c.a.ms.System.Int32.toString(item.getIndex())));
                }
                else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(child, KeyedMetadataItem.class))
                {
                    KeyedMetadataItem keyedItem = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(child, KeyedMetadataItem.class);
                    // Keyed children get a dash, the current prefix, and then Dict with the key.
                    // For example, an empty prefix with key Title gives -Dict["Title"].
                    currPrefix = StringExtensions.format("-{0}Dict[\"{1}\"]", currPrefix, keyedItem.getKey());
                }
                if (child.getChildren().size() == 0)
                {
                    // The collection key is the leaf's dictionary key combined with the
                    // accumulated prefix, so equal items under different parents get distinct
                    // keys.
                    collection.put(StringExtensions.concat(child.getDictionaryKey(), currPrefix), child.getItem());
                    // itemsHashes is keyed by the item's hash code. An existing key goes through
                    // setItem, and a new key goes through add.
                    int hashCode = child.getItem().hashCode();
                    if (itemsHashes.containsKey(hashCode))
                    {
                        itemsHashes.setItem(hashCode, child);
                    }
                    else
                    {
                        itemsHashes.add(hashCode, child);
                    }
                }
                else
                {
                    collectItems(child, collection, itemsHashes, currPrefix);
                }
            }
        }
        finally
        {
            // The iterator is disposed only when it is an IDisposable.
            if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(iterator, com.belvovio.redaction.internal.c.a.ms.System.IDisposable.class))
                ((com.belvovio.redaction.internal.c.a.ms.System.IDisposable) iterator).dispose();
        }

    }

    /**
     * Searches items with the given name and updates their values.
     *
     * @param item Metadata item holding new values to assign to the leaf.
     */
    @Override
    public void process(MetadataItem item)
    {
        // A leaf writes the item's first value under its original name.
        if (getChildren().size() == 0)
        {
            getValueStore().set(item.getOriginalName(), new XmpValue(item.getActualValue()));
        }
        else if (getContext().isArray() || getContext().isStructure())
        {
            Iterator<MetadataNode> iterator = getChildren().getEnumerator();
            try
            {
                while (iterator.hasNext())
                {
                    iterator.next().process(item);
                }
            }
            finally
            {
                if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(iterator, com.belvovio.redaction.internal.c.a.ms.System.IDisposable.class))
                    ((com.belvovio.redaction.internal.c.a.ms.System.IDisposable) iterator).dispose();
            }
        }
        else
        {
            throw new com.belvovio.redaction.internal.c.a.ms.System.InvalidOperationException("This method requires a simple metadata item to update.");
        }
    }

    /**
     * Updates the metadata storage with the object value;
     */
    public final void writeValue(MetadataNode node, MetadataItem item)
    {
        getValueStore().set(getItem().getOriginalName(), getContext());
    }
}
