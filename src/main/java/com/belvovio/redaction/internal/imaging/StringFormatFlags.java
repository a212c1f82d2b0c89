/*
 * Registers text format flag names and bit values with EnumBase when the class loads;
 * StringFormat.toString relies on these entries to name its flags. The private constructor means
 * the class itself is never instantiated.
 */
package com.belvovio.redaction.internal.imaging;

@com.belvovio.redaction.internal.vendor.graphics.imaging.internal.common.Flags
public final class StringFormatFlags extends com.belvovio.redaction.internal.vendor.graphics.imaging.system.EnumBase {

    static {
        com.belvovio.redaction.internal.vendor.graphics.imaging.system.EnumBase.register(new StringFormatFlags.EnumEntries());
    }

    private StringFormatFlags() {
    }

    private static final class EnumEntries extends com.belvovio.redaction.internal.vendor.graphics.imaging.system.EnumBase.Definition {

        EnumEntries() {
            super(StringFormatFlags.class, Integer.class);
            // Each value is a distinct power of two, so flags combine by OR. For example, 4096 |
            // 8192 = 12288 carries both NoWrap and LineLimit.
            this.addEntry("DirectionRightToLeft", 1L);
            this.addEntry("DirectionVertical", 2L);
            this.addEntry("FitBlackBox", 4L);
            this.addEntry("DisplayFormatControl", 32L);
            this.addEntry("NoFontFallback", 1024L);
            this.addEntry("MeasureTrailingSpaces", 2048L);
            this.addEntry("NoWrap", 4096L);
            this.addEntry("LineLimit", 8192L);
            this.addEntry("NoClip", 16384L);
            this.addEntry("ExactAlignment", 32768L);
        }
    }
}
