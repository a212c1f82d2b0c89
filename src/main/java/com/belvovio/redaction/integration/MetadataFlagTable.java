package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.redactions.MetadataFilters;

/**
 * Maps prefixed names such as "xmp:CreateDate" to filter flags per namespace. For example,
 * "xmp:CreateDate" gives CreatedTime, while "tiff:Orientation" and unknown names give None.
 */
class MetadataFlagTable {

    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer> dcFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer>();

    static {
        dcFlags.q("format", MetadataFilters.ContentType);
        dcFlags.q("title", MetadataFilters.Title);
        dcFlags.q("description", MetadataFilters.Description);
        dcFlags.q("creator", MetadataFilters.Author);
        // Entries mapped to None are listed but act the same as an unknown name.
        dcFlags.q("rights", MetadataFilters.None);
    }

    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer> pdfFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer>();

    static {
        pdfFlags.q("Producer", MetadataFilters.Manager);
        pdfFlags.q("Keywords", MetadataFilters.Keywords);
    }

    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer> pdfxFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer>();

    static {
        // SourceModified here and ModifyDate and MetadataDate under xmp share LastSavedTime.
        pdfxFlags.q("SourceModified", MetadataFilters.LastSavedTime);
        pdfxFlags.q("Company", MetadataFilters.Company);
        pdfxFlags.q("Comments", MetadataFilters.Comments);
    }

    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer> xmpFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer>();

    static {
        xmpFlags.q("ModifyDate", MetadataFilters.LastSavedTime);
        xmpFlags.q("CreateDate", MetadataFilters.CreatedTime);
        xmpFlags.q("MetadataDate", MetadataFilters.LastSavedTime);
        xmpFlags.q("CreatorTool", MetadataFilters.NameOfApplication);
    }

    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer> xmpMMFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer>();

    static {
        xmpMMFlags.q("subject", MetadataFilters.Subject);
        xmpMMFlags.q("DocumentID", MetadataFilters.None);
        xmpMMFlags.q("InstanceID", MetadataFilters.None);
        xmpMMFlags.q("OriginalDocumentID", MetadataFilters.None);
        xmpMMFlags.q("History", MetadataFilters.None);
    }

    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer>> namespaceFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer>>();

    static {
        namespaceFlags.q("dc", dcFlags);
        namespaceFlags.q("pdf", pdfFlags);
        namespaceFlags.q("pdfx", pdfxFlags);
        namespaceFlags.q("xmp", xmpFlags);
        namespaceFlags.q("xmpMM", xmpMMFlags);
        // These namespaces are known but have no table. The null check in getFlagsForName makes
        // their names return 0.
        namespaceFlags.q("photoshop", null);
        namespaceFlags.q("tiff", null);
        namespaceFlags.q("exif", null);
    }

    /**
     * Returns an empty pair when StringExtensions.isNullOrEmpty or StringExtensions.contains rejects the name. Otherwise only the first two
     * parts from StringExtensions.split are used.
     */
    static com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.k<String, String> splitPrefixedName(String prefixedName) {
        if (StringExtensions.isNullOrEmpty(prefixedName) || !StringExtensions.contains(prefixedName, ":")) {
            return new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.k<String, String>();
        }
        String[] parts = StringExtensions.split(prefixedName, ':');
        return new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.k<String, String>(parts[0], parts[1]);
    }

    static int getFlagsForName(String prefixedName) {
        com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.k<String, String> parts = splitPrefixedName(prefixedName).cDt();
        // A flag is returned only when both the prefix and the name pass StringExtensions.isNullOrEmpty and the prefix is a
        // listed namespace.
        if (!StringExtensions.isNullOrEmpty(parts.getKey()) && !StringExtensions.isNullOrEmpty(parts.getValue()) && namespaceFlags.containsKey(parts.getKey())) {
            com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer> addressTypeFlags = namespaceFlags.V(parts.getKey());
            if (addressTypeFlags != null && addressTypeFlags.containsKey(parts.getValue())) {
                return addressTypeFlags.V(parts.getValue());
            }
        }
        return 0;
    }
}
