package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.d.z;

/**
 Represents a type of action to perform over redacted strings.
 */
public final class RedactionActionType extends z {
    /**
     Specifies that strings should be replaced.
     */
    public static final int Replacement = 0;

    /**
     Specifies that strings should be removed leaving gaps in text.
     */
    public static final int Cleanup = 1;

    /**
     Specifies that strings should be removed.
     */
    public static final int Deletion = 2;

    static {
        // Registered names and values must equal the constants. These are plain values, not bit
        // flags, so combining them has no meaning.
        z.register(new z.e(RedactionActionType.class, Integer.class) {{
            this.addConstant("Replacement", 0L);
            this.addConstant("Cleanup", 1L);
            this.addConstant("Deletion", 2L);
        }});
    }

    /**
     * No instances; only the int constants are used.
     */
    private RedactionActionType() {
    }
}
