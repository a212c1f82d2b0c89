/*
 * Turns a section start code from 0 to 4 into its name. Any other code returns a fixed message
 * rather than throwing, so toString on a section never fails here.
 */
package com.belvovio.redaction.internal.document;

public final class SectionStart {
    public static String toString(int sectionStart) {
        switch(sectionStart) {
            case 0:
                return "Continuous";
            case 1:
                return "NewColumn";
            case 2:
                return "NewPage";
            case 3:
                return "EvenPage";
            case 4:
                return "OddPage";
            default:
                return "Unknown SectionStart value.";
        }
    }
}
