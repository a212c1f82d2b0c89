/*
 * A CopyableShape that declares no state of its own, so copy just constructs a new instance and
 * copyAsObject delegates to copy.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public final class PlainCopyableShape extends CopyableShape
{

    @Override
    public CopyableShape copy()
    {
        return new PlainCopyableShape();
    }

    @Override
    public Object copyAsObject()
    {
        return copy();
    }

}
