/*
 * Abstract v subtype whose constructor just passes parent, option value and options to v.
 */
package com.belvovio.redaction.internal.c.a.i.internal.g;

public abstract class i extends v {

    protected i(A parent, com.belvovio.redaction.internal.c.a.i.internal.c.r optionValue, short options) {
        super(parent, optionValue, options);
    }

}
