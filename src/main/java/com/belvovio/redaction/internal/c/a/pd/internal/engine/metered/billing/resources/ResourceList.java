/*
 * Wraps a list of Product items. The constructor stores a new ArrayList2, so getItems returns a
 * non-null list until setItems replaces it, possibly with null.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.engine.metered.billing.resources;

import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.ArrayList2;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.IList;

/*
	List of resources
 */
public class ResourceList {
    public ResourceList() {
        setItems(new ArrayList2<Product>());
    }

    public IList<Product> items;

    public final IList<Product> getItems() {
        return items;
    }

    public final void setItems(IList<Product> value) {
        items = value;
    }
}
