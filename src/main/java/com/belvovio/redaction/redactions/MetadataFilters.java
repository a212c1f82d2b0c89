/*
 * Defines the metadata fields as int bit flags that can be OR-ed together. It keeps a
 * name-to-value map in registration order. getNames, getValueByName, toString and parse all read
 * that map, so it must stay in step with the constants. toString and parse convert between a flag
 * set and text: a single name, a list of names joined by commas, or a plain number.
 */
package com.belvovio.redaction.redactions;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 Represents a metadata type filter.
 <p/>
 Allows to target specific metadata fields in <see cref="MetadataRedaction"/> classes.
 */
public final class MetadataFilters {
    /**
     * Bit flags. Each field is a distinct power of two, so several can be combined, e.g. Author |
     * Title = 1 + 65536 = 65537.
     */
    public static final int None = 0;
    /**
     * Each field takes one bit, from bit 0 (1) up to bit 21 (2097152), with bit 9 left out.
     */
    public static final int Author = 1;
    public static final int Category = 1 << 1;
    /**
     Comment or description.
     */
    public static final int Comments = 1 << 2;
    public static final int Company = 1 << 3;
    /**
     The status of the content, e.g. “Draft”, “Reviewed”, etc.
     */
    public static final int ContentStatus = 1 << 4;
    /**
     The date and time when the document was created.
     */
    public static final int CreatedTime = 1 << 5;
    public static final int HyperlinkBase = 1 << 6;
    public static final int LastPrinted = 1 << 7;
    public static final int LastSavedBy = 1 << 8;
    /**
     * Bit 9 (512) is not assigned. The values go from 256 straight to 1024.
     */
    public static final int LastSavedTime = 1 << 10;
    /**
     The name of the application the document was created with.
     <p/>
     May be empty.
     */
    public static final int NameOfApplication = 1 << 11;
    public static final int Manager = 1 << 12;
    public static final int RevisionNumber = 1 << 13;
    public static final int Subject = 1 << 14;
    public static final int Template = 1 << 15;
    /**
     The document title.
     <p/>
     May be empty.
     */
    public static final int Title = 1 << 16;
    /**
     Total editing time in minutes.
     */
    public static final int TotalEditingTime = 1 << 17;
    public static final int Version = 1 << 18;

    public static final int Description = 1 << 19;

    public static final int Keywords = 1 << 20;
    public static final int ContentType = 1 << 21;

    /**
     Specifies that all sensitive items should be included.
     */
    public static final int All = Integer.MAX_VALUE;

    /**
     * Names and values in registration order.
     */
    private static final Map<String, Integer> constants = new LinkedHashMap<String, Integer>();

    /**
     * The value arrives as a long and is cast to int. Every registered value, up to 0x7FFFFFFF,
     * fits without loss.
     */
    private static void addConstant(String name, long value) {
        constants.put(name, Integer.valueOf((int) value));
    }

    static {
        // Each registered name and value must equal the constant above, e.g. Title is 1 << 16 =
        // 65536.
            addConstant("None", 0L);
            addConstant("Author", 1L);
            addConstant("Category", 2L);
            addConstant("Comments", 4L);
            addConstant("Company", 8L);
            addConstant("ContentStatus", 16L);
            addConstant("CreatedTime", 32L);
            addConstant("HyperlinkBase", 64L);
            addConstant("LastPrinted", 128L);
            addConstant("LastSavedBy", 256L);
            addConstant("LastSavedTime", 1024L);
            addConstant("NameOfApplication", 2048L);
            addConstant("Manager", 4096L);
            addConstant("RevisionNumber", 8192L);
            addConstant("Subject", 16384L);
            addConstant("Template", 32768L);
            addConstant("Title", 65536L);
            addConstant("TotalEditingTime", 131072L);
            addConstant("Version", 262144L);
            addConstant("Description", 524288L);
            addConstant("Keywords", 1048576L);
            addConstant("ContentType", 2097152L);
            // All equals Integer.MAX_VALUE, with bits 0 to 30 set. It therefore covers the
            // unassigned bit 9 and bits 22 to 30, not just the named fields.
            addConstant("All", 0x7FFFFFFFL);
    }

    /**
     * No instances; only the int constants and the static helpers are used.
     */
    private MetadataFilters() {
    }

    /**
     * Names of the single metadata fields, as documents name their built-in properties ("None" and
     * "All" are not field names).
     */
    public static Set<String> getNames() {
        // Works on a copy of the key set, so removing None and All leaves the map untouched. The
        // returned view cannot be modified.
        Set<String> names = new java.util.LinkedHashSet<String>(constants.keySet());
        names.remove("None");
        names.remove("All");
        return Collections.unmodifiableSet(names);
    }

    /**
     * Value of the constant with the given name (case-sensitive).
     * @throws IllegalArgumentException when no constant has that name.
     */
    public static int getValueByName(String name) {
        // The match is exact and case-sensitive, and None and All are accepted. "title" and "
        // Title" both throw.
        Integer value = constants.get(name);
        if (value == null)
            throw new IllegalArgumentException("Unknown metadata filter: " + name);
        return value.intValue();
    }

    /**
     * Names the filter: the name of a constant with that value, else the names of its flags joined
     * with ", " (highest first), else the number when some bits have no name (so -1 stays "-1").
     * parse reads every form back.
     */
    public static String toString(int filter) {
        // Walks the map from the last name registered to the first: All, then ContentType, down to
        // None. An exact match returns that single name at once.
        StringBuilder result = new StringBuilder();
        int rest = filter;
        java.util.List<String> names = new java.util.ArrayList<String>(constants.keySet());
        for (int i = names.size() - 1; i >= 0; i--) {
            int value = constants.get(names.get(i)).intValue();
            if (value == filter)
                return names.get(i);
            // Skips None and All so they never appear in a list. Each flag found is cleared from
            // rest, letting the final check see leftover bits.
            if (value != None && value != All && (rest & value) == value) {
                // Inserts at the front, so the names end up lowest bit first. For 65537, Title is
                // found first, then Author is inserted ahead of it, giving "Author, Title".
                result.insert(0, result.length() > 0 ? names.get(i) + ", " : names.get(i));
                rest &= ~value;
            }
        }
        // Leftover bits with no name force the number. 512 (bit 9) gives "512", and -1 gives "-1"
        // because its bits 22 to 31 have no name. 0 gives "None" through the exact match.
        return rest == 0 && result.length() > 0 ? result.toString() : Integer.toString(filter);
    }

    /**
     * Reads a filter written by toString: a number, or names joined with commas.
     * @throws IllegalArgumentException for an unknown name.
     */
    public static int parse(String value) {
        // A null value throws NullPointerException at trim. Surrounding spaces are allowed: " 5 "
        // is read as the number 5.
        String text = value.trim();
        try {
            // The number is tried first, so "-1" and "512" come back exactly, matching what
            // toString writes for them.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            int result = None;
            // Each part is trimmed and OR-ed in. "Author, Title" gives 1 | 65536 = 65537, a
            // repeated name changes nothing, and an empty string reaches getValueByName("") and
            // throws IllegalArgumentException.
            for (String name : text.split(","))
                result |= getValueByName(name.trim());
            return result;
        }
    }
}
