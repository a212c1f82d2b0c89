/*
 * Mutable record of one product's details, filled through setters and read through public fields.
 * Five values (used value, limit, enabled flag, price item and min value) live in one-element
 * arrays. Their setters copy element 0 of the argument into this object's own array rather than
 * replacing the array, so any reference to that array sees the new value. featureItems has the
 * same form but no setter.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.engine.metered.billing.resources;

import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.ArrayList2;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.DateTime;

/*
	Product
 */
public class Product {
    public String code;
    /**
     * Each holder array starts with its one slot null until a setter or direct field access fills
     * it.
     */
    public Long usedValues[] = new Long[1];
    public String title;
    public String category;
    public Long[] limits = new Long[1];
    public String unit;
    public String period;
    public Boolean enabledFlags[] = new Boolean[1];
    public DateTime priceItems[] = new DateTime[1];

    public Long minValues[] = new Long[1];
    public DateTime featureItems[] = new DateTime[1];
    public String sku;
    public String vendor;
    public String product;
    public String edition;
    /**
     * Unlike the holder arrays, descriptors and entries start null, and their setters keep the
     * caller's list object itself, so later changes to that list show here.
     */
    public ArrayList2<Descriptor> descriptors;
    public ArrayList2<Entry> entries;
    public long expiry;

    /**
     * Both dates start as new DateTime objects. setStartDate and setEndDate store
     * value.cloneValue() rather than the argument, and a null argument throws
     * NullPointerException.
     */
    public DateTime startDate = new DateTime();
    public DateTime endDate = new DateTime();
    public int quantity;

    public String note;
    public boolean trial;
    public String currency;
    public long created;
    public String description;
    public boolean hidden;
    public String owner;

    public final void setCode(String value) {
        code = value;
    }

    /**
     * Reads only value[0], so extra elements are ignored. An empty array throws
     * ArrayIndexOutOfBoundsException and a null array throws NullPointerException, and the other
     * holder setters behave the same.
     */
    public final void setUsedValue(Long value[]) {
        usedValues[0] = value[0];
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final void setCategory(String value) {
        category = value;
    }

    public final void setLimit(Long value[]) {
        limits[0] = value[0];
    }

    public final void setUnit(String value) {
        unit = value;
    }

    public final void setPeriod(String value) {
        period = value;
    }

    public final void setEnabledFlag(Boolean value[]) {
        enabledFlags[0] = value[0];
    }

    public final void setPriceItem(DateTime value[]) {
        priceItems[0] = value[0];
    }

    public final void setMinValue(Long value[]) {
        minValues[0] = value[0];
    }

    public final void setSku(String value) {
        sku = value;
    }

    public final void setVendor(String value) {
        vendor = value;
    }

    public final void setProduct(String value) {
        product = value;
    }

    public final void setEdition(String value) {
        edition = value;
    }

    public final void setDescriptors(ArrayList2<Descriptor> value) {
        descriptors = value;
    }

    public final void setEntries(ArrayList2<Entry> value) {
        entries = value;
    }

    public final void setExpiry(long value) {
        expiry = value;
    }

    public final void setStartDate(DateTime value) {
        startDate = value.cloneValue();
    }

    public final void setEndDate(DateTime value) {
        endDate = value.cloneValue();
    }

    public final void setQuantity(int value) {
        quantity = value;
    }

    public final void setNote(String value) {
        note = value;
    }

    public final void setTrial(boolean value) {
        trial = value;
    }

    public final void setCurrency(String value) {
        currency = value;
    }

    public final void setCreated(long value) {
        created = value;
    }

    public final void setDescription(String value) {
        description = value;
    }

    public final void setHidden(boolean value) {
        hidden = value;
    }

    public final void setOwner(String value) {
        owner = value;
    }
}
