package com.belvovio.redaction.internal.c.a.i.internal.xmpcore;

import com.belvovio.redaction.internal.c.a.ms.System.ap;

/**
 * Keys for xmp-prefixed properties, each formed as prefix, colon, name, for example xmp:Rating.
 */
public final class XmpKeys {

    public static final String IDENTIFIER = ap.x("xmp", ":Identifier");

    public static final String METADATA_DATE = ap.x("xmp", ":MetadataDate");

    public static final String CREATOR_TOOL = ap.x("xmp", ":CreatorTool");

    public static final String CREATED_DATE = ap.x("xmp", ":CreatedDate");

    public static final String MODIFY_DATE = ap.x("xmp", ":ModifyDate");

    public static final String LABEL = ap.x("xmp", ":Label");

    public static final String RATING = ap.x("xmp", ":Rating");
}
