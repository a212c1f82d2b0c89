package com.belvovio.redaction.internal.support;

/**
 * Hash Code utilities
 *
 */
public class HashUtils {
    /**
     * Compute hash code of given objects
     * @param objects objects
     * @return hash code
     */
    public static int hashOf(Object... objects) {
        return hashArray(objects);
    }

    /**
     * Compute hash code from given objects
     * @param objects objects array
     * @return hash code
     */
    public static int hashArray(Object[] objects) {
        // A null array gives 0 and an empty array gives 1. Null elements count as 0, the same
        // scheme as java.util.Arrays.hashCode.
        if (objects == null) {
            return 0;
        }
        int result = 1;
        for (Object element : objects) {
            result = 31 * result + (element == null ? 0 : element.hashCode());
        }
        return result;
    }
}
