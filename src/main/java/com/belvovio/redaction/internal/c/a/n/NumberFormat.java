/*
 * Byte constants for list numbering styles, together with a registration with G that pairs each
 * name with its value.
 */
package com.belvovio.redaction.internal.c.a.n;

public final class NumberFormat extends com.belvovio.redaction.internal.c.a.n.internal.aq.G {

    public static final byte DecimalNumbers = 0;

    public static final byte UpperRoman = 1;

    public static final byte LowerRoman = 2;

    public static final byte UpperLetter = 3;

    public static final byte LowerLetter = 4;

    public static final byte TaiwaneseCounting = 33;

    public static final byte TaiwaneseCountingThousand = 35;

    public static final byte ChineseCounting = 37;

    public static final byte ChineseCountingThousand = 39;

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private NumberFormat() {
    }

    static {
        // Registers each name with its value under the Byte type; these pairs have to stay in step
        // with the constants above, including the gaps after 4.
        com.belvovio.redaction.internal.c.a.n.internal.aq.G.register(new com.belvovio.redaction.internal.c.a.n.internal.aq.G.e(NumberFormat.class, Byte.class) {
            {
                a("DecimalNumbers", 0L);
                a("UpperRoman", 1L);
                a("LowerRoman", 2L);
                a("UpperLetter", 3L);
                a("LowerLetter", 4L);
                a("TaiwaneseCounting", 33L);
                a("TaiwaneseCountingThousand", 35L);
                a("ChineseCounting", 37L);
                a("ChineseCountingThousand", 39L);
            }
        });
    }
}
