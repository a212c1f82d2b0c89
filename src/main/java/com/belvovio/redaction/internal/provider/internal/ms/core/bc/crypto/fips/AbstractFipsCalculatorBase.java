/*
 * Abstract base tying AbstractFipsCalculator to the Calculator interface for MacParams types.
 */
package com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips;

import com.belvovio.redaction.internal.external.library.provider.internal.ms.core.bc.crypto.Calculator;

public abstract class AbstractFipsCalculatorBase<T extends MacParams> extends AbstractFipsCalculator<T> implements Calculator<T>
{
    /**
     * Package-private, so only classes in this package can extend it.
     */
    AbstractFipsCalculatorBase()
    {
    }
}
