/*
 * Keeps the non-null frame that preset geometry is computed against. setContext stores a copy of
 * each new frame and resets the adjust values, and the constructor goes through setContext as
 * well.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentNullException;

public abstract class ContextPresetBase extends PresetShapeBase
{
    private ShapeFrame2 context = new ShapeFrame2();

    public ShapeFrame2 getContext()
    {
        return context;
    }

    public void setContext(ShapeFrame2 value)
    {
        // This is a reference comparison, so passing the frame already held does nothing: no copy
        // is made and no reset happens.
        if (context != value)
        {
            if (value == null)
            {
                throw new ArgumentNullException("value");
            }

            context = value.copy();
            resetAdjustValues();
        }
    }

    protected ContextPresetBase(ShapeFrame2 context)
    {
        setContext(context);
    }

}
