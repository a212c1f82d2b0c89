/*
 * Keeps a list of argument strings and passes "lang(" as its name. In wf it joins the arguments
 * with ", " and hands ':', the result of cJ(), the joined text and ')' to A.i.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

/**
 * Represents the 'lang' pseudo-class selector.
 */
class q extends N {
    private final com.belvovio.redaction.internal.c.a.i.system.collections.Generic.g<String> ePv;

    public q(com.belvovio.redaction.internal.c.a.i.system.collections.Generic.g<String> arguments) {
        super("lang(");
        this.ePv = arguments;
    }

    @Override
    public String wf() {
        com.belvovio.redaction.internal.c.a.i.internal.os.w sb = new com.belvovio.redaction.internal.c.a.i.internal.os.w();
        // An empty list skips the loop and leaves the joined text empty. For ["en", "fr"] the
        // joined text becomes "en, fr".
        int size = ePv.size();
        if (size != 0) {
            {
                sb.lV(ePv.oH(0));
                for (int i = 1; i < size; i++) {
                    sb.lV(", ").lV(ePv.oH(i));
                }
            }
        }

        return com.belvovio.redaction.internal.c.a.i.internal.nF.A.i(Character.valueOf(':'), cJ(), sb.toString(),
                Character.valueOf(')'));
    }
}
