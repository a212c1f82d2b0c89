package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import com.belvovio.redaction.internal.c.a.pd.internal.comparators.ObjectComparator;

import java.io.Serializable;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The Class PsArray.
 */
public class PsArray extends PsNamedObject implements LiteralAware, PsArrayRef,
        Serializable {

    private int capacity = -1;
    /**
     * This map records the arrays that contain this one. referencesArray reads only the keys, so
     * the '0' value is just a placeholder.
     */
    private Map<PsArray, Character> parents = new TreeMap<PsArray, Character>(
            getKeyComparator());
    /** A cached comparator for search keys */
    private static ObjectComparator<PsArray> KEY_COMPARATOR;

    /**
     * The keys of this map are what hasKey tests.
     */
    Map<PsDictionary, PsObject> dictionary = new TreeMap<PsDictionary, PsObject>(
            getDictComparator());
    /** A cached comparator for dictionary keys */
    private static ObjectComparator<PsDictionary> DICT_COMPARATOR;
    protected PsObject[] elements;
    protected int offset = 0;
    protected int length = 0;
    protected boolean executable = false;
    protected boolean literalFlag;
    protected LiteralAware delegate;


    /**
     * <p>Constructor for PsArray.</p>
     *
     * @param name the name
     * @param list the list
     * @param offset the offset
     * @param length the length
     * @param executable the executable flag
     */
    protected PsArray(String name, PsObject[] list, int offset,
                      int length, boolean executable) {
        super(name, true);

        this.elements = list;
        this.offset = offset;
        this.length = length;
        this.level = 2;
        this.executable = executable;

        // Every nested array or dictionary in the whole list gets this array registered as a
        // parent, including slots outside the offset..length window. An existing entry is not
        // replaced.
        for (PsObject e : list) {
            if (e != null) {
                if (e.isArray()) {
                    PsArray child = e.asArray();
                    if (!child.parents.containsKey(this)) {
                        child.parents.put(this, '0');
                    }
                } else if (e.isDictionary()) {
                    PsDictionary d = e.asDictionary();
                    if (!d.parents.containsKey(this)) {
                        d.parents.put(this, '0');
                    }
                }
            }
        }
    }

    /**
     * <p>Constructor for PsArray.</p>
     *
     * @param length the length
     * @param executable the executable
     */
    public PsArray(int length, boolean executable) {
        super("packedarray", true);
        this.elements = new PsObject[length];
        // Slots start as PsNull rather than null, so equals can call elements[i].equals on every
        // slot.
        for (int i = 0; i < elements.length; i++) {
            elements[i] = new PsNull();
        }
        this.offset = 0;
        this.length = length;
        this.level = 2;
        this.executable = executable;
    }

    /**
     * <p>
     * Constructor for PsArray.
     * </p>
     *
     * @param array a float array.
     * @param executable a boolean.
     */
    public PsArray(float[] array, boolean executable) {
        this(array.length, executable);

        for (int i = 0; i < array.length; i++) {
            // Each float is widened to double and wrapped in a PsReal.
            elements[i] = new PsReal(array[i]);
        }
    }

    /**
     * <p>Getter for the field <code>element</code>.</p>
     *
     * @param i the i
     * @return the element
     */
    public PsObject getElement(int i) {
        // The index is relative to the window, so with offset 2, getElement(1) reads elements[3].
        // It is not checked against length.
        return elements[offset + i];
    }

    /**
     * Gets the name.
     *
     * @param i the i
     * @return the name
     */
    public PsName getName(int i) {
        // This throws ClassCastException when the slot holds anything other than a PsName.
        return (PsName) elements[offset + i];
    }

    /**
     * Sets the element and registers this array as its parent.
     *
     * @param i the i
     * @param element the element
     */
    public void setElement(int i, PsObject element) {
        if (element != null) {
            if (element.isArray()) {
                // put replaces any existing entry, so setting the same child twice still leaves
                // one parent record.
                element.asArray().parents.put(this, '0');
            } else if (element.isDictionary()) {
                element.asDictionary().parents.put(this, '0');
            }
        }
        elements[offset + i] = element;
    }

    /**
     * Sets the name.
     *
     * @param i the i
     * @param s the s
     */
    public void setName(int i, String s) {
        setElement(i, new PsName(s, literal));
    }

    @Override
    public int hashCode() {
        return elements.length;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PsArray) {
            // The whole backing arrays are compared, ignoring offset and length, and element types
            // must match under each element's equals.
            PsObject[] objList = ((PsArray) obj).elements;
            if (elements.length != objList.length) {
                return false;
            }

            for (int i = 0; i < elements.length; i++) {
                if (!elements[i].equals(objList[i])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        // The clone shares the backing array, and its constructor registers the clone as another
        // parent of each nested child. The direct state is copied afterwards.
        PsArray result = new PsArray(name, elements, offset, length, executable);
        if (isDirect()) {
            result.makeDirect();
        }
        return result;
    }

    /**
     * Gets the names.
     *
     * @return the names
     */
    public String[] getNames() {
        // Every slot in the window must hold a PsName, or getName throws.
        String[] result = new String[length];
        for (int i = 0; i < length; i++) {
            result[i] = getName(i).getText();
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public String toDebugString() {
        return toString();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // For example, a direct array named foo with offset 2, length 3 and capacity -1 prints
        // "--*foo (2..5, -1) --".
        return "--" + ((isDirect()) ? "*" : "") + name + " (" + offset + ".."
                + (offset + length) + ", " + capacity + ") --";
    }

    /**
     * <p>Stores the flag and passes it on to the delegate.</p>
     *
     * @param value the value
     */
    @Override
    public void setLiteral(boolean value) {
        this.literalFlag = value;
        if (delegate != null) {
            delegate.setLiteral(value);
        }
    }

    /** {@inheritDoc} */
    @Override
    public PsArray asArray() {
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isArray() {
        return true;
    }

    /**
     * Gets the key comparator.
     *
     * @return the key comparator
     */
    private static ObjectComparator<PsArray> getKeyComparator() {
        // The comparator is created on first use without locking, then one instance serves every
        // array's parents map.
        if (KEY_COMPARATOR == null) {
            KEY_COMPARATOR = new ObjectComparator<>();
        }

        return KEY_COMPARATOR;
    }

    /**
     * Gets the dict comparator.
     *
     * @return the dict comparator
     */
    private static ObjectComparator<PsDictionary> getDictComparator() {
        // This is the same lazy pattern, shared by every array's dictionary map.
        if (DICT_COMPARATOR == null) {
            DICT_COMPARATOR = new ObjectComparator<>();
        }

        return DICT_COMPARATOR;
    }

    /**
     * Checks for reference array.
     *
     * @param array
     *            the array
     * @return true, if successful
     */
    boolean referencesArray(PsArray array) {
        return referencesArray(array,
                Collections.newSetFromMap(new IdentityHashMap<PsArray, Boolean>()));
    }

    private boolean referencesArray(PsArray array, Set<PsArray> visited) {
        // This returns true if array is a direct parent or, by recursing up each parent, any
        // ancestor.
        if (!visited.add(this)) {
            return false;
        }
        if (parents.containsKey(array)) {
            return true;
        }

        for (Map.Entry<PsArray, Character> e : parents.entrySet()) {
            if (e.getKey().referencesArray(array, visited)) {
                return true;
            }
        }

        return false;
    }

    void indexOfElement(PsObject element) {
        int idx = 0;
        while ((idx < elements.length) && (elements[idx] != element)) {
            ++idx;
        }
    }

    boolean hasKey(PsDictionary key) {
        return dictionary.containsKey(key);
    }
}
