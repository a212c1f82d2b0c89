package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ICloneable;

/**
 * Holds no state; subclasses must return their own copy.
 */
public abstract class ShadowFormat implements ICloneable<ShadowFormat>
{
    /**
         Creates a copy of current object.

         @return Copied object.
    */
    public abstract ShadowFormat copy();
}
