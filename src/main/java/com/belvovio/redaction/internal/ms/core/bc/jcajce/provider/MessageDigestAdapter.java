/*
 * Adapts a digest object to the JCA MessageDigest API. The constructor takes the algorithm name
 * from the digest's azu/azt chain and fetches an updater from azw. Byte input flows through that
 * updater, while reset, output and length calls go to the digest itself.
 */
package com.belvovio.redaction.internal.ms.core.bc.jcajce.provider;

import com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.Q;
import com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.Y;
import com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.aw;
import com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips.aq;
import com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips.bt;

import java.security.MessageDigest;

final class MessageDigestAdapter extends MessageDigest implements Cloneable {

    /**
     * Shared by every instance; the bt.i constructor resolves its digest through this factory.
     */
    private static aq<bt.i> digestFactory = new bt.h<bt.i>();

    protected final Q digest;
    private final aw updater;

    MessageDigestAdapter(Q digest) {
        // The JCA name is getName of azt on azu cast to Y; any other azu result type throws
        // ClassCastException here.
        super(((Y) digest.azu()).azt().getName());
        this.digest = digest;
        this.updater = digest.azw();
    }

    protected MessageDigestAdapter(bt.i name) {
        this(digestFactory.a(name));
    }

    @Override
    protected void engineReset() {
        digest.reset();
    }

    @Override
    protected void engineUpdate(byte input) {
        updater.update(input);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        updater.update(input, offset, len);
    }

    @Override
    protected byte[] engineDigest() {
        byte[] digestBytes = digest.ayt();

        // Resetting after output lets the same instance start a fresh message, as MessageDigest
        // callers expect.
        engineReset();

        return digestBytes;
    }

    @Override
    protected int engineGetDigestLength() {
        return digest.azv();
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException {
        // Passing azx's result through the constructor fetches a new updater from it, so the copy
        // does not share this instance's updater.
        return new MessageDigestAdapter(digest.azx());
    }
}
