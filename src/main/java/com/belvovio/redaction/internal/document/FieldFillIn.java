/*
 * Both field evaluation and switch classification are delegated to FillInSupport, which holds the
 * shared logic.
 */
package com.belvovio.redaction.internal.document;

public class FieldFillIn
    extends Field implements SwitchTypeResolver
{
    @Override
    final FieldResult evaluate()
    {
        return FillInSupport.evaluateFillIn(this);
    }

    @Deprecated
    @Override
    public int getSwitchType(String switchName)
    {
        return FillInSupport.getSwitchType(switchName);
    }
}
