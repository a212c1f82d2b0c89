/*
 * Turns an integer paragraph-alignment code into its display name, and returns a fixed fallback
 * message for any code without a case.
 */
package com.belvovio.redaction.internal.document;

/**
 * Specifies the type of alignment the paragraph should apply to the text within
 */
public final class ParagraphAlignment {

    public static String toString(int paragraphAlignment) {
        // Code 6, negative codes and codes above 10 have no case and fall to the default message.
        switch (paragraphAlignment) {
            case 0:
                return "Left";
            case 1:
                return "Center";
            case 2:
                return "Right";
            case 3:
                return "Justify";
            case 4:
                return "Distributed";
            case 5:
                return "ArabicMediumKashida";
            case 7:
                return "ArabicHighKashida";
            case 8:
                return "ArabicLowKashida";
            case 9:
                return "ThaiDistributed";
            case 10:
                return "MathElementCenterAsGroup";
            default:
                return "Unknown ParagraphAlignment value.";
        }
    }
}
