package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.d.a.a.l;
import com.belvovio.redaction.internal.c.a.ms.d.ao;

import java.util.List;

/**
 Represents a metadata item.
 */
public final class MetadataItem {
    private String originalName;
    private int filter;
    /**
     * Starts as an empty list from the constructor.
     */
    private l<String> valueList;
    private boolean custom;

    /**
     Gets or sets the original name of the metadata item (key in a built-in/custom property dictionary).
     */
    public final String getOriginalName() {
        return originalName;
    }

    public final void setOriginalName(String value) {
        originalName = value;
    }

    /**
     Gets or sets the type of sensitive information stored in this metadata item.
     <p/>
     Items with no type are only affected by the filter that includes all items.
     */
    public final int getFilter() {
        return filter;
    }

    public final void setFilter(int value) {
        filter = value;
    }

    /**
     Gets or sets the list of the actual values of the metadata item.
     */
    public final List<String> getValues() {
        return l.g(getValueList());
    }

    final l<String> getValueList() {
        return valueList;
    }

    public final void setValues(List<String> value) {
        setValueList(l.s(value));
    }

    final void setValueList(l<String> value) {
        valueList = value;
    }

    /**
     Gets or sets a flag indicating whether this metadata item is a custom one.
     */
    public final boolean isCustom() {
        return custom;
    }

    public final void setCustom(boolean value) {
        custom = value;
    }

    /// <summary>
    /// <para>Gets the dictionary key of this metadata item.</para>
    /// </summary>
    /// <value>The key in the format <c>{Type}-{Name}</c>.</value>
    public final String getDictionaryKey() {
        // Custom and built-in items with the same name get different keys, e.g. "Custom-Author"
        // and "BuiltIn-Author".
        return ao.format("{0}-{1}", isCustom() ? "Custom" : "BuiltIn", getOriginalName());
    }

    /**
     Initializes a new instance of the {@link MetadataItem} class.
     */
    public MetadataItem() {
        setValueList(new l<String>());
    }

    /**
     Creates a new {@link MetadataItem} with the same data as the current one.
     <p/>
     The new instance is independent of the current one.
     */
    public final MetadataItem createClone() {
        // The clone keeps the name, filter and custom flag, so it has the same dictionary key and
        // is matched by the same filters.
        MetadataItem clone = new MetadataItem();
        clone.setOriginalName(this.getOriginalName());
        clone.setFilter(this.getFilter());

        clone.setCustom(this.isCustom());
        // The clone's list comes from its own constructor, so the two items never share one list
        // object.
        clone.getValueList().b(this.getValueList());

        return clone;
    }

    public final String getActualValue() {
        // Only the first value counts. An item with no values yields an empty string.
        return getValueList().size() > 0 ? getValueList().get_Item(0) : ao.Empty;
    }
}
