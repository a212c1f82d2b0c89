// Stands in for the ported C# operators helper TypeUtils: "as" and "is".
package com.belvovio.redaction.internal.core.ported.ms.lang;

public final class TypeUtils {

    private TypeUtils() {
    }

    /**
     * The value cast to the type, or null when it is null or not of that type.
     */
    public static <T> T as(Object value, Class<T> type) {
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public static boolean isInstance(Object value, Class<?> type) {
        return type.isInstance(value);
    }
}
