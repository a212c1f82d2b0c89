/*
 * Checks whether a double lies in the closed range 0 to 100. NaN also returns true, because both
 * comparisons are false for it.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

final class AdjustmentValidator {
    // Accepts values from 0 to 100 inclusive.
    public static boolean isInRange(double value) {
        if (value < 0.0) {
            return false;
        }
        if (value > 100.0) {
            return false;
        }
        return true;
    }
}
