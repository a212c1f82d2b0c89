package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.d.z;

/**
 Represents a metadata type filter.
 <p/>
 Allows to target specific metadata fields in <see cref="MetadataRedaction"/> classes.
 */
public final class MetadataFilter extends z {
    /**
     * Bit flags. Each field is a distinct power of two, so several can be combined, e.g. Author |
     * Title = 1 + 65536 = 65537.
     */
    public static final int None = 0;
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

    static {
        // Each registered name and value must equal the constant above, e.g. Title is 1 << 16 =
        // 65536.
        z.register(new z.c(MetadataFilter.class, Integer.class) {{
            this.addConstant("None", 0L);
            this.addConstant("Author", 1L);
            this.addConstant("Category", 2L);
            this.addConstant("Comments", 4L);
            this.addConstant("Company", 8L);
            this.addConstant("ContentStatus", 16L);
            this.addConstant("CreatedTime", 32L);
            this.addConstant("HyperlinkBase", 64L);
            this.addConstant("LastPrinted", 128L);
            this.addConstant("LastSavedBy", 256L);
            this.addConstant("LastSavedTime", 1024L);
            this.addConstant("NameOfApplication", 2048L);
            this.addConstant("Manager", 4096L);
            this.addConstant("RevisionNumber", 8192L);
            this.addConstant("Subject", 16384L);
            this.addConstant("Template", 32768L);
            this.addConstant("Title", 65536L);
            this.addConstant("TotalEditingTime", 131072L);
            this.addConstant("Version", 262144L);
            this.addConstant("Description", 524288L);
            this.addConstant("Keywords", 1048576L);
            this.addConstant("ContentType", 2097152L);
            this.addConstant("All", 0x7FFFFFFFL);
        }});
    }

    /**
     * No instances; only the int constants are used.
     */
    private MetadataFilter() {
    }
}
