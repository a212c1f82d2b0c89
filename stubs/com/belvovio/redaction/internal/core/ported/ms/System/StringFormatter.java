// Stands in for the ported System.String helpers StringFormatter: String.Format and String.Join.
package com.belvovio.redaction.internal.core.ported.ms.System;

public final class StringFormatter {

    private StringFormatter() {
    }

    /**
     * Composite formatting: "{n}" is replaced by argument n as text (null gives ""); "{{" and
     * "}}" stand for braces.
     */
    public static String format(String format, Object... args) {
        StringBuilder result = new StringBuilder(format.length() + 16);
        int pos = 0;
        while (pos < format.length()) {
            char ch = format.charAt(pos);
            if (ch == '{' || ch == '}') {
                if (pos + 1 < format.length() && format.charAt(pos + 1) == ch) {
                    result.append(ch);
                    pos += 2;
                    continue;
                }
                if (ch == '}')
                    throw new IllegalArgumentException("Input string was not in a correct format.");
                int end = format.indexOf('}', pos);
                if (end < 0)
                    throw new IllegalArgumentException("Input string was not in a correct format.");
                // Only a bare index is read: "{0:N2}" or "{0,5}" throws NumberFormatException
                // here, while .NET String.Format applies them.
                int index = Integer.parseInt(format.substring(pos + 1, end).trim());
                if (args == null || index < 0 || index >= args.length)
                    throw new IllegalArgumentException("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
                if (args[index] != null)
                    result.append(args[index]);
                pos = end + 1;
            } else {
                result.append(ch);
                pos++;
            }
        }
        return result.toString();
    }

    /**
     * Null values are joined as "".
     */
    public static String join(String separator, String[] values) {
        StringBuilder result = new StringBuilder();
        for (int n = 0; n < values.length; n++) {
            // A null separator is appended as "null" here, while .NET String.Join treats it as
            // empty.
            if (n > 0)
                result.append(separator);
            if (values[n] != null)
                result.append(values[n]);
        }
        return result.toString();
    }
}
