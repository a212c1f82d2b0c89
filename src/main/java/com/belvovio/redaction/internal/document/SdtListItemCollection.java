/*
 * An ordered list of SdtListItem entries with a selection stored as an index and an optional
 * owning tag. Changing the selection or the placeholder text calls CharUtils.updateTagContent on
 * the owner so the tag's shown content follows the list. deepCopy gives the copy its own list of
 * copied items but keeps the same owner, placeholder text and selected index.
 */
package com.belvovio.redaction.internal.document;

import java.util.ArrayList;
import java.util.Iterator;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

public class SdtListItemCollection implements Cloneable, Iterable<SdtListItem> {
    /**
     * Index into items, where -1 means nothing is selected; getSelectedValue depends on this
     * sentinel.
     */
    private int selectedIndex = -1;
    private ArrayList<SdtListItem> items = new ArrayList<>();
    private String placeholderText;
    private StructuredDocumentTag owner;

    SdtListItemCollection() {
    }

    @Override
    public Iterator<SdtListItem> iterator() {
        return this.items.iterator();
    }

    public void add(SdtListItem item) {
        ListUtil.add(this.items, item);
    }

    final SdtListItemCollection deepCopy() {
        // The clone at first shares the items list with this collection. The list must be replaced
        // before adding, otherwise the copied items would be appended to the original's list.
        SdtListItemCollection collection = (SdtListItemCollection)this.memberwiseClone();
        collection.items = new ArrayList<>(this.items.size());

        for(int i = 0; i < this.items.size(); ++i) {
            collection.add(this.get(i).copy());
        }

        return collection;
    }

    /**
     * Linear scan that returns the index of the first item whose value matches, or -1 when none
     * does.
     */
    final int indexOfValue(String value) {
        for(int i = 0; i < this.getCount(); ++i) {
            if (StringFormatter.areEqual(this.get(i).getValue(), value)) {
                return i;
            }
        }

        return -1;
    }

    final void setOwner(StructuredDocumentTag owner) {
        this.owner = owner;
    }

    /**
     * SdtListItem declares no equals, so contains and indexOf match by identity: an equal-looking
     * item that is not in the list throws. null clears the selection.
     */
    final void selectItem(SdtListItem item) {
        if (item == null) {
            this.selectedIndex = -1;
        } else if (this.items.contains(item)) {
            this.selectedIndex = this.items.indexOf(item);
        } else {
            throw new IllegalArgumentException("Can not find such LastValue in this collection.");
        }
    }

    public SdtListItem getSelectedValue() {
        return this.selectedIndex != -1 ? this.get(this.selectedIndex) : null;
    }

    public void setSelectedValue(SdtListItem value) {
        this.selectItem(value);
        // The refresh is skipped only when an owner exists, an item is selected and the owner's
        // text already equals that item's display text. For example, if the owner shows "Red" and
        // "Red" is selected, nothing is redrawn. Selecting null always refreshes.
        if (this.owner == null || this.getSelectedValue() == null || !StringFormatter.areEqual(this.owner.getContentText(), this.getSelectedValue().getDisplayText())) {
            CharUtils.updateTagContent(this.owner);
        }
    }

    final String getPlaceholderText() {
        return this.placeholderText;
    }

    final void setPlaceholderText(String placeholderText) {
        this.placeholderText = placeholderText;
        // Unlike setSelectedValue, this always refreshes the owner's content.
        CharUtils.updateTagContent(this.owner);
    }

    public SdtListItem get(int index) {
        return this.items.get(index);
    }

    public int getCount() {
        return this.items.size();
    }

    final int getSelectedIndex() {
        return this.selectedIndex;
    }

    protected Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
