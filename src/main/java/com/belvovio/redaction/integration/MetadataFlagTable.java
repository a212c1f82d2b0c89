package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.ap;

/**
 * Maps prefixed names such as "xmp:CreateDate" to filter flags per namespace. For example,
 * "xmp:CreateDate" gives 32, while "tiff:Orientation" and unknown names give 0.
 */
class MetadataFlagTable {

    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer> dcFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer>();

    static {
        dcFlags.q("format", 2097152);
        dcFlags.q("title", 65536);
        dcFlags.q("description", 524288);
        dcFlags.q("creator", 1);
        // Entries mapped to 0 are listed but act the same as an unknown name.
        dcFlags.q("rights", 0);
    }

    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer> pdfFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer>();

    static {
        pdfFlags.q("Producer", 4096);
        pdfFlags.q("Keywords", 1048576);
    }

    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer> pdfxFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer>();

    static {
        // SourceModified here and ModifyDate and MetadataDate under xmp share flag 1024.
        pdfxFlags.q("SourceModified", 1024);
        pdfxFlags.q("Company", 8);
        pdfxFlags.q("Comments", 4);
    }

    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer> xmpFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer>();

    static {
        xmpFlags.q("ModifyDate", 1024);
        xmpFlags.q("CreateDate", 32);
        xmpFlags.q("MetadataDate", 1024);
        xmpFlags.q("CreatorTool", 2048);
    }

    private static final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer> xmpMMFlags = new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer>();

    static {
        xmpMMFlags.q("subject", 16384);
        xmpMMFlags.q("DocumentID", 0);
        xmpMMFlags.q("InstanceID", 0);
        xmpMMFlags.q("OriginalDocumentID", 0);
        xmpMMFlags.q("History", 0);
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
     * Returns an empty pair when ap.hp or ap.M rejects the name. Otherwise only the first two
     * parts from ap.h are used.
     */
    static com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.k<String, String> splitPrefixedName(String prefixedName) {
        if (ap.hp(prefixedName) || !ap.M(prefixedName, ":")) {
            return new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.k<String, String>();
        }
        String[] parts = ap.h(prefixedName, ':');
        return new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.k<String, String>(parts[0], parts[1]);
    }

    static int getFlagsForName(String prefixedName) {
        com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.k<String, String> parts = splitPrefixedName(prefixedName).cDt();
        // A flag is returned only when both the prefix and the name pass ap.hp and the prefix is a
        // listed namespace.
        if (!ap.hp(parts.getKey()) && !ap.hp(parts.getValue()) && namespaceFlags.containsKey(parts.getKey())) {
            com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.b<String, Integer> addressTypeFlags = namespaceFlags.V(parts.getKey());
            if (addressTypeFlags != null && addressTypeFlags.containsKey(parts.getValue())) {
                return addressTypeFlags.V(parts.getValue());
            }
        }
        return 0;
    }
}
