/*
 * Defines prefixed keys for core XMP properties, each built once at class load by joining the xmp
 * prefix, a colon and a property name, as in xmp:Rating.
 */
package com.belvovio.redaction.internal.c.a.i.internal.xmpcore;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

public final class XmpKeys {

    public static final String IDENTIFIER = StringExtensions.concat("xmp", ":Identifier");

    public static final String METADATA_DATE = StringExtensions.concat("xmp", ":MetadataDate");

    public static final String CREATOR_TOOL = StringExtensions.concat("xmp", ":CreatorTool");

    public static final String CREATED_DATE = StringExtensions.concat("xmp", ":CreatedDate");

    public static final String MODIFY_DATE = StringExtensions.concat("xmp", ":ModifyDate");

    public static final String LABEL = StringExtensions.concat("xmp", ":Label");

    public static final String RATING = StringExtensions.concat("xmp", ":Rating");
}
