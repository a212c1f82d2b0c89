/*
 * Subclass of zzY77 whose two hooks do nothing: zzZWq ignores its arguments and zzls always
 * returns false.
 */
package com.belvovio.redaction.internal.document;

final class OfficeMathSkipper extends zzY77 {
    OfficeMathSkipper(Document doc) {
        super(doc, 0);
    }

    @Override
    protected final void zzZWq(OfficeMath math, Shape shape) {
    }

    @Override
    protected final boolean zzls(OfficeMath math, zzXHs hs) {
        return false;
    }
}
