/*
 * A PostScript dictionary over a PsMap keyed by PsObject that keeps backlinks, so nested values
 * know who holds them. When a dictionary value is stored, the holder and its key are recorded in
 * the nested dictionary's children map; for an array value they go in the array's dictionary map.
 * putEntry and putNamedEntry keep these links in step when an entry is overwritten, while the
 * typed put helpers write the map directly. putEntry, putNamedEntry and putString on a dictionary
 * named GlyphDirectory call setChanged(true), which stores a Changed flag.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import com.belvovio.redaction.internal.core.base.pdf.internal.comparison.PsComparator;
import com.belvovio.redaction.internal.core.base.pdf.internal.collections.PsMap;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PsDictionary extends PsNamedObject implements PsLiteralHolder, PsArrayRef, Serializable {
    /**
     * Null values are allowed here and are skipped by the backlink bookkeeping.
     */
    protected PsMap<PsObject, PsObject> entries;
    protected boolean indirect = false;
    /**
     * Mirrors the last value passed to setChanged.
     */
    protected boolean changed;
    /**
     * When set, setChanged forwards to it instead of writing a Changed entry.
     */
    private PsLiteralHolder delegate;
    /**
     * Arrays this dictionary is tracked with; putEntry and putNamedEntry test new values against
     * them, and lookups use the shared comparator's ordering.
     */
    TreeMap<PsArray, Character> parents = new TreeMap<PsArray, Character>(objectComparator());
    /**
     * Despite its name, this maps each dictionary that stores this one as a value to the key it is
     * stored under; the holder's constructor and put methods fill it.
     */
    private TreeMap<PsDictionary, PsObject> children = new TreeMap<PsDictionary, PsObject>(dictComparator());
    /**
     * Comparators created on first use and shared by every instance's tree maps.
     */
    private static PsComparator<PsArray> objectComparatorCache;
    private static PsComparator<PsDictionary> dictComparatorCache;

    protected PsDictionary(PsMap<PsObject, PsObject> map, boolean indirect) {
        this("dictionary", map, indirect);
    }

    /**
     * The given map is kept as is, not copied, so later changes made through the caller's
     * reference skip the backlink bookkeeping.
     */
    protected PsDictionary(String ps_name, PsMap<PsObject, PsObject> map, boolean indirect) {
        super(ps_name, true);
        this.entries = map;
        this.indirect = indirect;
        // register this dictionary with every nested dictionary or array it holds
        for (Map.Entry<PsObject, PsObject> entry : this.entries.entrySet()) {
            if (entry.getValue() == null) continue;
            PsDictionary dict = entry.getValue().asDictionary();
            if (dict != null) {
                // A holder that is already registered keeps its first key, so a dictionary stored
                // under two keys of one holder records only one of them.
                if (dict.children.containsKey(this)) continue;
                dict.children.put(this, entry.getKey());
                continue;
            }
            // Arrays get the same registration, in their own dictionary map.
            PsArray array = entry.getValue().asReference();
            if (array == null || array.dictionary.containsKey(this)) continue;
            array.dictionary.put(this, entry.getKey());
        }
    }

    public PsDictionary(int ncapacity, boolean indirect) {
        this(new PsMap<PsObject, PsObject>(ncapacity), indirect);
    }

    public PsDictionary(boolean indirect) {
        this(new PsMap<PsObject, PsObject>(), indirect);
    }

    public int entryCount() {
        return this.entries.size();
    }

    public void putEntry(PsObject key, PsObject value) {
        // This dictionary is removed from the replaced value's backlinks, so that value no longer
        // lists it as a holder.
        if (this.entries.containsKey(key)) {
            PsObject obj = this.entries.get(key);
            if (obj != null) {
                if (obj.isDictionary()) {
                    obj.asDictionary().children.remove(this);
                } else if (obj.isReference()) {
                    obj.asReference().dictionary.remove(this);
                }
            }
        }
        this.entries.put((PsObject)key, (PsObject)value);
        if (this.name.equals("GlyphDirectory")) {
            this.setChanged(true);
        }
        // Storing the dictionary in itself, or storing null, registers nothing, which also keeps
        // this dictionary out of its own children map.
        if (value == this || value == null) {
            return;
        }
        // For an array value, each parent array other than the new one that references it gets
        // indexOfElement called with this dictionary. Each holder that has the new array among its
        // parents loses the entry under which it held this dictionary.
        if (value.isReference()) {
            PsArray array = value.asReference();
            for (Map.Entry<PsArray, Character> entry : this.parents.entrySet()) {
                if (entry.getKey() == array || !entry.getKey().referencesArray(array)) continue;
                entry.getKey().indexOfElement(this);
            }
            for (Map.Entry<PsDictionary, PsObject> entry : this.children.entrySet()) {
                if (!entry.getKey().hasParent(array)) continue;
                entry.getKey().getEntries().removeEntry(entry.getValue());
            }
        } else if (value.isDictionary()) {
            // This dictionary is recorded as a holder of the nested dictionary under key, unless
            // it is already recorded.
            PsDictionary dict = value.asDictionary();
            if (!dict.children.containsKey(this)) {
                dict.children.put(this, (PsObject)key);
            }
            // the entry is dropped again if any parent array already holds the nested dictionary
            for (Map.Entry<PsArray, Character> entry : this.parents.entrySet()) {
                if (!entry.getKey().hasKey(dict)) continue;
                this.entries.removeEntry(key);
                return;
            }
        }
    }

    /**
     * Follows the same steps as putEntry with a PsName key built from name, except that a
     * dictionary value is never dropped because a parent array holds it.
     */
    public void putNamedEntry(String name, PsObject value) {
        PsName key = new PsName(name);
        if (this.entries.containsKey(key)) {
            PsObject tmp = (PsObject)this.entries.get(key);
            if (tmp != null) {
                if (tmp.isDictionary()) {
                    tmp.asDictionary().children.remove(this);
                } else if (tmp.isReference()) {
                    tmp.asReference().dictionary.remove(this);
                }
            }
        }
        this.entries.put((PsObject)key, (PsObject)value);
        if (this.name.equals("GlyphDirectory")) {
            this.setChanged(true);
        }
        if (value == this || value == null) {
            return;
        }
        if (value.isReference()) {
            PsArray array = value.asReference();
            for (Map.Entry<PsArray, Character> entry : this.parents.entrySet()) {
                if (entry.getKey() == array || !entry.getKey().referencesArray(array)) continue;
                entry.getKey().indexOfElement(this);
            }
            for (Map.Entry<PsDictionary, PsObject> entry : this.children.entrySet()) {
                if (!entry.getKey().hasParent(array)) continue;
                entry.getKey().getEntries().removeEntry(entry.getValue());
            }
        } else if (value.isDictionary()) {
            PsDictionary dict = value.asDictionary();
            if (!dict.children.containsKey(this)) {
                dict.children.put(this, key);
            }
        }
    }

    /**
     * Writes straight to the map, skipping putEntry's backlink steps; the new string takes this
     * dictionary's indirect flag.
     */
    public void putString(String key, String value) {
        this.entries.put(new PsName(key), new PsString(value, this.indirect));
        if (this.name.equals("GlyphDirectory")) {
            this.setChanged(true);
        }
    }

    /**
     * Like putReal and putBoolean, this writes straight to the map and, unlike putString, never
     * marks a GlyphDirectory dictionary as changed.
     */
    public void putInt(String key, int value) {
        this.entries.put(new PsName(key), new PsInteger(value));
    }

    public void putReal(String key, double value) {
        this.entries.put(new PsName(key), new PsReal(value));
    }

    public void putBoolean(String key, boolean value) {
        this.entries.put(new PsName(key), new PsBoolean(value));
    }

    /**
     * Returns a new array of keys in the map's iteration order; changing the array leaves the
     * dictionary alone.
     */
    public PsObject[] keyArray() {
        return this.entries.keySet().toArray(new PsObject[0]);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public PsObject lookup(PsObject key) {
        return (PsObject)this.entries.get(key);
    }

    public PsObject lookupByName(String key) {
        return (PsObject)this.entries.get(new PsName(key));
    }

    public String getString(String key) {
        return this.getStringEntry(new PsName(key));
    }

    /**
     * A PsString gives its string and any other value is cast to PsName, so a value of another
     * type throws ClassCastException; getTextEntry returns null instead.
     */
    public String getStringEntry(PsName key) {
        PsObject obj = (PsObject)this.entries.get(key);
        if (obj != null) {
            if (obj instanceof PsString) {
                return ((PsString)obj).getString();
            }
            return ((PsName)obj).getText();
        }
        return null;
    }

    public String getText(String composite) {
        return this.getTextEntry(new PsName(composite));
    }

    public String getTextEntry(PsName key) {
        PsObject value = this.lookup(key);
        if (value != null) {
            if (value instanceof PsString) {
                return ((PsString)value).getString();
            }
            if (value instanceof PsName) {
                return ((PsName)value).getText();
            }
        }
        return null;
    }

    /**
     * A missing key returns 0, the same as a stored 0; a value that is not a PsInteger throws
     * ClassCastException.
     */
    public int getIntValue(String key) {
        PsObject value = this.lookupByName(key);
        if (value != null) {
            return ((PsInteger)value).getValue();
        }
        return 0;
    }

    /**
     * Casts without checking, so a value of another type throws ClassCastException; getDictionary
     * behaves the same way.
     */
    public PsArray getObject(String key) {
        PsObject value = this.lookupByName(key);
        if (value != null) {
            return (PsArray)value;
        }
        return null;
    }

    public PsDictionary getDictionary(String key) {
        PsObject value = this.lookupByName(key);
        if (value != null) {
            return (PsDictionary)value;
        }
        return null;
    }

    /**
     * Follows the entries, so the hash changes whenever the dictionary is modified.
     */
    @Override
    public int hashCode() {
        return this.entries.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PsDictionary) {
            if (this == obj) {
                return true;
            }
            HashMap<PsObject, PsObject> that = ((PsDictionary)obj).entries;
            if (this.entries.size() != that.size()) {
                return false;
            }
            // Each key must also be in the other map. Values match when both are null, when the
            // other value is a PsArrayRef that is not a PsString (accepted without comparison), or
            // when equals agrees.
            for (PsObject key : this.entries.keySet()) {
                PsObject thisValue = this.entries.get(key);
                if (that.containsKey(key)) {
                    PsObject thatValue = that.get(key);
                    if (thisValue == null && thatValue == null || thatValue instanceof PsArrayRef && !(thatValue instanceof PsString) || thisValue != null && thisValue.equals(thatValue)) continue;
                    return false;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The copy shares this entry map, so writes through either dictionary show in both, and its
     * constructor runs the registration loop for the copy.
     */
    @Override
    public Object clone() {
        return new PsDictionary(this.entries, this.indirect);
    }

    public PsMap<PsObject, PsObject> getEntries() {
        return this.entries;
    }

    @Override
    public String toDebugString() {
        return this.toString();
    }

    /**
     * Prints the fixed word and the entry count, e.g. --dictionary (3)-- for a literal with three
     * entries, whatever the object's name.
     */
    @Override
    public String toString() {
        return "--" + (this.isDirect() ? "*" : "") + "dictionary (" + this.entryCount() + ")" + "--";
    }

    /**
     * Records val, then either forwards it to the delegate or stores it as a PsBoolean Changed
     * entry.
     */
    @Override
    public void setChanged(boolean val) {
        this.changed = val;
        if (this.delegate != null) {
            this.delegate.setChanged(val);
        } else {
            PsObject changed;
            PsDictionary privateDict;
            // With a Private subdictionary the flag goes there as Private/Changed; otherwise it
            // goes into this dictionary.
            PsObject privateEntry = this.lookupByName("Private");
            if (privateEntry != null) {
                privateDict = (PsDictionary)privateEntry;
                changed = privateDict.lookupByName("Changed");
                // An existing Changed value is cast to PsBoolean and updated in place.
                if (changed != null) {
                    ((PsBoolean)changed).setValue(val);
                } else {
                    privateDict.putNamedEntry("Changed", new PsBoolean(val));
                }
            } else {
                changed = this.lookupByName("Changed");
                if (changed != null) {
                    ((PsBoolean)changed).setValue(val);
                } else {
                    // Written to the map directly, so no backlink steps and no further setChanged
                    // call run.
                    this.entries.put(new PsName("Changed"), new PsBoolean(val));
                }
            }
        }
    }

    /**
     * Built on the first call and then reused by all instances.
     */
    private static PsComparator<PsArray> objectComparator() {
        if (objectComparatorCache == null) {
            objectComparatorCache = new PsComparator<PsArray>();
        }
        return objectComparatorCache;
    }

    private static PsComparator<PsDictionary> dictComparator() {
        if (dictComparatorCache == null) {
            dictComparatorCache = new PsComparator<PsDictionary>();
        }
        return dictComparatorCache;
    }

    /**
     * Looks the array up with the parents map's comparator.
     */
    private boolean hasParent(PsArray array) {
        return this.parents.containsKey(array);
    }

    /**
     * Lets code holding a PsObject reach the dictionary without instanceof, where the base class
     * returns null and false.
     */
    @Override
    public PsDictionary asDictionary() {
        return this;
    }

    @Override
    public boolean isDictionary() {
        return true;
    }
}
