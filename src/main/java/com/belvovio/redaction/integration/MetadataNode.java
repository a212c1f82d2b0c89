/*
 * Abstract tree node that pairs a metadata item with an XmpValue context and owns a list of child
 * nodes. The constructor fixes the context and children through private setters, while setItem can
 * replace the item; subclasses supply process.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.markdown.XmpValue;

abstract class MetadataNode {
	private MetadataItem item;
	private XmpValue context;
    private com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<MetadataNode> children;
    
    public String getDictionaryKey() {
    	// Delegates to the item, so it throws NullPointerException while the item is null.
    	return this.getItem().getDictionaryKey();
    }
    
    public final MetadataItem getItem()
    {
        return item;
    }

    public final void setItem(MetadataItem value)
    {
        this.item = value;
    }
    public final XmpValue getContext()
    {
        return context;
    }

    private void setContext(XmpValue value)
    {
        this.context = value;
    }
    public final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<MetadataNode> getChildren()
    {
        return children;
    }

    private void setChildren(com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<MetadataNode> value)
    {
        this.children = value;
    }

    protected MetadataNode(MetadataItem neighbor, XmpValue context) {
    	setItem(neighbor);
        setContext(context);
        // Children start as an empty list and have no public setter, so getChildren never returns
        // null.
        setChildren(new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<>());
    }
	public abstract void process(MetadataItem match);
}
