package com.belvovio.redaction.internal.document;

/**
 * Base class for complex attributes that notify their owner before they change.
 */
public abstract class InternableComplexAttr {
    private AttrOwner owner;

    /**
     * Notifies the owner, if any, that this object is about to change and detaches from it.
     */
    protected void notifyChanging() {
        // Notifies at most once per owner. After the callback the owner is cleared, so later
        // changes go unreported until setOwner is called again.
        if(owner != null)
        {
            owner.onAttrChanging();
            owner = null;
        }
    }

    final void setOwner(AttrOwner value) {
        owner = value;
    }

    final void clearOwner() {
        owner = null;
    }
}
