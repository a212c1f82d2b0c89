/*
 * Algorithm with a name and an enum parameter, marked as a NamedAlgorithm.
 */
package com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips;

import com.belvovio.redaction.internal.external.library.provider.internal.ms.core.bc.crypto.NamedAlgorithm;

public class FipsNamedAlgorithm extends FipsAlgorithm implements NamedAlgorithm
{
    /**
     * Package-private; both values go to FipsAlgorithm unchanged.
     */
    FipsNamedAlgorithm(String algorithm, Enum param)
    {
        super(algorithm, param);
    }
}
