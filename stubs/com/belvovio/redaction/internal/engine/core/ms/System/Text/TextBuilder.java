// Stands in for the engine-core System.Text.StringBuilder (TextBuilder), over a java.lang.StringBuilder.
package com.belvovio.redaction.internal.engine.core.ms.System.Text;

public class TextBuilder {

    private final StringBuilder builder = new StringBuilder();

    public TextBuilder() {
    }

    public TextBuilder append(String value) {
        // A null value adds the text null, where .NET's StringBuilder adds nothing.
        builder.append(value);
        return this;
    }

    /**
     * Appends the value and the line separator of the system.
     */
    public TextBuilder appendLine(String value) {
        builder.append(value).append(System.lineSeparator());
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
