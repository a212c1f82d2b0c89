/*
 * Read-only view of a quota record whose public fields are set directly, since it has no setters.
 * usedValues, items and limits are one-element arrays whose getters return the arrays themselves,
 * so writing element 0 through a getter changes this quota.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.engine.metered.billing.resources;

import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Decimal;

/*
    Resource Quota
 */
public class ResourceQuota {
    public long id;
    public Long usedValues[] = new Long[1];

    public Decimal items[] = new Decimal[1];
    public boolean active;

    public Long[] limits = new Long[1];
    public Flag flag;
    public Resource resource;

    public final long getId() {
        return id;
    }

    public final Long[] getUsedValues() {
        return usedValues;
    }

    public final Decimal[] getItems() {
        return items;
    }

    public final boolean isActive() {
        return active;
    }

    public final Long[] getLimits() {
        return limits;
    }

    public final Flag getFlag() {
        return flag;
    }

    public final Resource getResource() {
        return resource;
    }
}
