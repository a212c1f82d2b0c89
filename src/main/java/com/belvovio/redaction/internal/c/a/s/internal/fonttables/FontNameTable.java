/*
 * Holds a font's name strings keyed first by name id and then by language id, and answers lookups
 * with fallbacks. addName files values into one of four maps chosen by getNameTable, and every
 * lookup uses the same selector. Ids other than 1, 2, 4 and 6 are therefore dropped on add and
 * give null on lookup. Lookups that prefer a language fall back to getFirstName, which returns the
 * first value in the map's iteration order.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

import com.belvovio.redaction.internal.core.lib.common.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.core.lib.common.Collections.Generic.KeyValuePair;
import com.belvovio.redaction.internal.core.lib.common.exceptions.InvalidOperationException;
import com.belvovio.redaction.internal.core.lib.common.internal.io.ObjectComparer;
import com.belvovio.redaction.internal.core.lib.common.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.core.lib.common.ms.System.IDisposable;

import java.util.Iterator;

public class FontNameTable {

    private final Dictionary<Integer, String> familyNames = new Dictionary<>();
    private final Dictionary<Integer, String> subfamilyNames = new Dictionary<>();
    private final Dictionary<Integer, String> fullNames = new Dictionary<>();
    private final Dictionary<Integer, String> postScriptNames = new Dictionary<>();

    /**
     * Values that ObjectComparer.isNotNullOrEmpty rejects are ignored; accepted ones are stored
     * with set under their language id.
     */
    public final void addName(int id, int language, String value) {
        if (!ObjectComparer.isNotNullOrEmpty(value)) {
            return;
        }
        Dictionary<Integer, String> table = getNameTable(id);
        if (table != null) {
            table.set(language, value);
        }
    }

    /**
     * Same lookup as findName, but it throws InvalidOperationException instead of returning null,
     * so callers always get a non-null result.
     */
    public final String getRequiredName(int id) {
        String name = findName(id);
        if (name == null) {
            throw new InvalidOperationException("Requested a name string that is not present in the font.");
        }
        return name;
    }

    /**
     * Prefers language 1033 and otherwise takes the first stored value, so a map holding only 1031
     * returns that string; it returns null only for an unknown id or an empty map.
     */
    public final String findName(int id) {
        Dictionary<Integer, String> table = getNameTable(id);
        if (table == null) {
            return null;
        }
        String name;
        if (table.size() <= 0) {
            return null;
        }
        boolean flag = false;
        String [] data = new String[] {null};
        // The single-element array acts as an out parameter that receives the value when the key
        // is found.
        if (!table.tryGetValue(1033, data)) {
            flag = true;
        }
        name = data[0];
        if (flag) {
            name = getFirstName(table);
        }
        return name;
    }

    /**
     * Works like findName but prefers language 0 before falling back to the first value.
     */
    public final String getNeutralName(int id) {
        Dictionary<Integer, String> table = getNameTable(id);
        if (table == null) {
            return null;
        }
        String name;
        if (table.size() <= 0) {
            return null;
        }
        boolean flag = false;
        String [] data = new String[] {null};
        if (!table.tryGetValue(0, data)) {
            flag = true;
        }
        name = data[0];
        if (flag) {
            name = getFirstName(table);
        }
        return name;
    }

    /**
     * No fallback here: a missing language returns whatever the array holds after tryGetValue, and
     * the array starts as null.
     */
    public final String getNameForLanguage(int id, int language) {
        Dictionary<Integer, String> table = getNameTable(id);
        if (table == null) {
            return null;
        }
        if (table.size() <= 0) {
            return null;
        }
        String [] data = new String[] {null};
        table.tryGetValue(language, data);
        return data[0];
    }

    /**
     * Copies the values in iteration order; an empty map gives an empty array and an unknown id
     * gives null.
     */
    public final String [] getAllNames(int id) {
        Dictionary<Integer, String> table = getNameTable(id);
        if (table == null) {
            return null;
        }
        int count = 0;
        String [] array = new String[table.size()];
        Iterator<String> enumerator = table.getValues().iterator();
        try {
            while (enumerator.hasNext()) {
                String value = enumerator.next();
                array[count++] = value;
            }
        } finally {
            // Enumerators that implement IDisposable are disposed even if the copy throws.
            if (NumericHelper.isInstance(enumerator, IDisposable.class)) {
                ((IDisposable)enumerator).dispose();
            }
        }
        return array;
    }

    /**
     * Pairs each family name (id 1) with the full name (id 4) in the same language, and uses the
     * family name itself when that language has no full name. For example, family {1033: Sans} and
     * full {1033: Sans Bold} give (Sans, Sans Bold); with full {1031: ...} instead, the pair is
     * (Sans, Sans). Returns null if either map is empty.
     */
    public final FontNamePair[] getNamePairs() {
        Dictionary<Integer, String> defaultNames = getNameTable(4);
        Dictionary<Integer, String> preferredNames = getNameTable(1);
        if ((defaultNames.size() == 0) || (preferredNames.size() == 0)) {
            return null;
        }
        int count = 0;
        // Sized by the family-name map because exactly one pair is made for each of its entries.
        FontNamePair[] array = new FontNamePair[preferredNames.size()];
        Iterator<KeyValuePair<Integer, String>> enumerator = preferredNames.iterator();
        try {
            while (enumerator.hasNext()) {
                KeyValuePair<Integer, String> kvp = enumerator.next();
                String name;
                boolean flag = false;
                String [] data = new String[] {null};
                if (!defaultNames.tryGetValue(kvp.getKey(), data)) {
                    flag = true;
                }
                name = data[0];
                if (flag) {
                    name = kvp.getValue();
                }
                array[count++] = new FontNamePair(kvp.getValue(), name);
            }
        } finally {
            if (NumericHelper.isInstance(enumerator, IDisposable.class)) {
                ((IDisposable)enumerator).dispose();
            }
        }
        return array;
    }

    /**
     * The case labels are the only supported name ids; the default null tells callers there is no
     * table.
     */
    private Dictionary<Integer, String> getNameTable(int id) {
        switch (id) {
            // FontFamily
            case 1: {
                return familyNames;
            }
            // Family Subname
            case 2: {
                return subfamilyNames;
            }
            // FullName
            case 4: {
                return fullNames;
            }
            // PostScript Name
            case 6: {
                return postScriptNames;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Returns null for an empty map; the enumerator is disposed on every exit path.
     */
    private static String getFirstName(Dictionary<Integer, String> table) {
        Iterator<String> enumerator = table.getValues().iterator();
        try {
            return enumerator.hasNext() ? enumerator.next() : null;
        } finally {
            if (NumericHelper.isInstance(enumerator, IDisposable.class)) {
                ((IDisposable)enumerator).dispose();
            }
        }
    }
}
