package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.d.z;

/**
 Represents known types of redaction.
 */
public final class RedactionType extends z {
    /**
     A textual redaction.
     */
    public static final int Text = 0;
    /**
     A metadata redaction.
     */
    public static final int Metadata = 1;
    /**
     An annotation redaction.
     */
    public static final int Annotation = 2;
    /**
     A redaction of an area in an image.
     */
    public static final int ImageArea = 3;

    static {
        // Registered names and values must equal the constants. These are sequential values, not
        // bit flags.
        z.register(new z.e(RedactionType.class, Integer.class) {{
            this.addConstant("Text", 0L);
            this.addConstant("Metadata", 1L);
            this.addConstant("Annotation", 2L);
            this.addConstant("ImageArea", 3L);
        }});
    }

    /**
     * No instances; only the int constants are used.
     */
    private RedactionType() {
    }
}
