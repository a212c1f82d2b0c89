package com.belvovio.redaction.internal.c.a.i.internal.xmpcore;

import com.belvovio.redaction.internal.imaging.internal.util.StringHelper;

/**
 * Keys for xmp-prefixed properties, each formed as prefix, colon, name, for example xmp:Rating.
 */
public final class XmpKeys {

    public static final String IDENTIFIER = StringHelper.concat("xmp", ":Identifier");

    public static final String METADATA_DATE = StringHelper.concat("xmp", ":MetadataDate");

    public static final String CREATOR_TOOL = StringHelper.concat("xmp", ":CreatorTool");

    public static final String CREATED_DATE = StringHelper.concat("xmp", ":CreatedDate");

    public static final String MODIFY_DATE = StringHelper.concat("xmp", ":ModifyDate");

    public static final String LABEL = StringHelper.concat("xmp", ":Label");

    public static final String RATING = StringHelper.concat("xmp", ":Rating");
}
