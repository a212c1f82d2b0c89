/*
 * Resolves a prefixed metadata name to the filter flag that governs it, using one lookup table per
 * namespace prefix and an outer table from prefix to those tables. getFlagsForName splits the name
 * at the colon with splitPrefixedName, picks the prefix's table and then looks up the local name;
 * a failure at any step yields 0. The tables are filled once in static initializers and are only
 * read afterwards.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.redactions.MetadataFilters;

/**
 * Maps prefixed names such as "xmp:CreateDate" to filter flags per namespace. For example,
 * "xmp:CreateDate" gives CreatedTime, while "tiff:Orientation" and unknown names give None.
 */
class MetadataFlagTable {

    /**
     * Local names under the "dc" prefix; for example "dc:creator" resolves to Author.
     */
    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<String, Integer> dcFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<String, Integer>();

    static {
        dcFlags.add("format", MetadataFilters.ContentType);
        dcFlags.add("title", MetadataFilters.Title);
        dcFlags.add("description", MetadataFilters.Description);
        dcFlags.add("creator", MetadataFilters.Author);
        // Entries mapped to None are listed but act the same as an unknown name.
        dcFlags.add("rights", MetadataFilters.None);
    }

    /**
     * Local names under "pdf"; for example "pdf:Producer" resolves to Manager.
     */
    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<String, Integer> pdfFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<String, Integer>();

    static {
        pdfFlags.add("Producer", MetadataFilters.Manager);
        pdfFlags.add("Keywords", MetadataFilters.Keywords);
    }

    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<String, Integer> pdfxFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<String, Integer>();

    static {
        // SourceModified here and ModifyDate and MetadataDate under xmp share LastSavedTime.
        pdfxFlags.add("SourceModified", MetadataFilters.LastSavedTime);
        pdfxFlags.add("Company", MetadataFilters.Company);
        pdfxFlags.add("Comments", MetadataFilters.Comments);
    }

    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<String, Integer> xmpFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<String, Integer>();

    static {
        xmpFlags.add("ModifyDate", MetadataFilters.LastSavedTime);
        xmpFlags.add("CreateDate", MetadataFilters.CreatedTime);
        xmpFlags.add("MetadataDate", MetadataFilters.LastSavedTime);
        xmpFlags.add("CreatorTool", MetadataFilters.NameOfApplication);
    }

    /**
     * Local names under "xmpMM", where "subject" is the only entry with a flag other than None.
     */
    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<String, Integer> xmpMMFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<String, Integer>();

    static {
        xmpMMFlags.add("subject", MetadataFilters.Subject);
        xmpMMFlags.add("DocumentID", MetadataFilters.None);
        xmpMMFlags.add("InstanceID", MetadataFilters.None);
        xmpMMFlags.add("OriginalDocumentID", MetadataFilters.None);
        xmpMMFlags.add("History", MetadataFilters.None);
    }

    /**
     * Outer table keyed by prefix. Static initializers run in text order, so this block must stay
     * below the per-namespace fields; if it were moved above them, it would store null references
     * in place of those tables.
     */
    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<String, com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<String, Integer>> namespaceFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<String, com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<String, Integer>>();

    static {
        namespaceFlags.add("dc", dcFlags);
        namespaceFlags.add("pdf", pdfFlags);
        namespaceFlags.add("pdfx", pdfxFlags);
        namespaceFlags.add("xmp", xmpFlags);
        namespaceFlags.add("xmpMM", xmpMMFlags);
        // These prefixes are listed with a null table: containsKey still passes in
        // getFlagsForName, but the null check there makes every name under them return 0.
        namespaceFlags.add("photoshop", null);
        namespaceFlags.add("tiff", null);
        namespaceFlags.add("exif", null);
    }

    /**
     * Returns an empty pair when StringExtensions.isNullOrEmpty or StringExtensions.contains rejects the name. Otherwise only the first two
     * parts from StringExtensions.split are used.
     */
    static com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.KeyValuePair<String, String> splitPrefixedName(String prefixedName) {
        if (StringExtensions.isNullOrEmpty(prefixedName) || !StringExtensions.contains(prefixedName, ":")) {
            return new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.KeyValuePair<String, String>();
        }
        // For "xmp:CreateDate" the parts are "xmp" and "CreateDate", which become the pair's key
        // and value.
        String[] parts = StringExtensions.split(prefixedName, ':');
        return new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.KeyValuePair<String, String>(parts[0], parts[1]);
    }

    /**
     * Worked example: "pdfx:Company" splits into "pdfx" and "Company", the prefix selects
     * pdfxFlags, and that table returns Company; "xmp:Title" finds the xmp table but no "Title"
     * key, so it falls through to 0.
     */
    static int getFlagsForName(String prefixedName) {
        com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.KeyValuePair<String, String> parts = splitPrefixedName(prefixedName).copy();
        // A flag is returned only when neither the prefix nor the name is null or empty and the prefix is a
        // listed namespace.
        if (!StringExtensions.isNullOrEmpty(parts.getKey()) && !StringExtensions.isNullOrEmpty(parts.getValue()) && namespaceFlags.containsKey(parts.getKey())) {
            com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary<String, Integer> addressTypeFlags = namespaceFlags.getItem(parts.getKey());
            if (addressTypeFlags != null && addressTypeFlags.containsKey(parts.getValue())) {
                return addressTypeFlags.getItem(parts.getValue());
            }
        }
        // Reached for names without a colon, for unlisted prefixes, for prefixes with a null table
        // and for unknown local names.
        return 0;
    }
}
