package com.belvovio.redaction.redactions;

import java.util.Arrays;
import java.util.List;

/**
 * Provides different types of redactions which can be put into action.
 */
public final class RedactionType {
    /**
     * The text redaction.
     */
    public static final int Text = 0;

    /**
     * The metadata redaction.
     */
    public static final int Metadata = 1;

    /**
     * The annotation redaction.
     */
    public static final int Annotation = 2;

    /**
     * The image area redaction.
     */
    public static final int ImageArea = 3;

    /**
     * The page redaction.
     */
    public static final int Page = 4;

    /**
     * Holds only int constants, so no instances are created.
     */
    private RedactionType() {
    }

    /**
     * Names are listed in constant-value order, so values().get(Text) is "Text". Keep both in step
     * when adding a type.
     */
    public static List<String> values() {
        return Arrays.asList("Text", "Metadata", "Annotation", "ImageArea", "Page");
    }
}
