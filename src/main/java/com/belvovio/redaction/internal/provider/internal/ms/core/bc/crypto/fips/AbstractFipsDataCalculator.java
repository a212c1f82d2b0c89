/*
 * Abstract base giving AbstractFipsParameters subclasses the DataCalculator interface over
 * MacParams.
 */
package com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips;

import com.belvovio.redaction.internal.external.library.provider.internal.ms.core.bc.crypto.DataCalculator;

public abstract class AbstractFipsDataCalculator<T extends MacParams> extends AbstractFipsParameters<T> implements DataCalculator<T>
{
    /**
     * Package-private, so it is extendable only within this package.
     */
    AbstractFipsDataCalculator()
    {
    }
}
