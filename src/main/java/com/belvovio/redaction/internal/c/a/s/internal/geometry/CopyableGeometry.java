/*
 * Routes Copyable's untyped copy() to the abstract cloneGeometry, so each subclass writes one
 * typed clone that serves both.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;

public abstract class CopyableGeometry implements Copyable {
    public abstract CopyableGeometry cloneGeometry();

    @Override
    public Object copy() {
        return cloneGeometry();
    }
}
