/*
 * Base for digests: subclasses supply the size, the output writer, an input stream and a copy, and
 * this class builds the finished byte array and cloning on them.
 */
package com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips;

import com.belvovio.redaction.internal.external.library.provider.internal.ms.core.bc.crypto.LoadException;
import com.belvovio.redaction.internal.external.library.provider.internal.ms.core.bc.crypto.UpdateOutputStream;

public abstract class AbstractFipsDigest<T> implements LoadException<T>
{
    AbstractFipsDigest()
    {
    }

    /**
     * The array is sized by getDigestSize and filled from offset 0, so writeDigest must write
     * exactly that many bytes there.
     */
    public final byte[] finishBytes()
    {
        byte[] digestOutput = new byte[this.getDigestSize()];
        this.writeDigest(digestOutput, 0);
        return digestOutput;
    }

    public abstract int getDigestSize();

    public abstract UpdateOutputStream createMemo();

    public abstract int writeDigest(byte[] output, int offset);

    public abstract AbstractFipsDigest<T> copy() throws CloneNotSupportedException;

    /**
     * Cloning goes through copy, so each subclass's copy decides what state the clone shares.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return this.copy();
    }

    /**
     * Returns the same copy as clone, typed as LoadException.
     */
    public LoadException copyDigest() throws CloneNotSupportedException
    {
        return this.copy();
    }
}
