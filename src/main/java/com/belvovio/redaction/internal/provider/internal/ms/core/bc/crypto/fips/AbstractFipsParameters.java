/*
 * Abstract root for operators bound to a Parameters type, joining it to ParameterizedOperator.
 */
package com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips;

import com.belvovio.redaction.internal.external.library.provider.internal.ms.core.bc.crypto.ParameterizedOperator;
import com.belvovio.redaction.internal.external.library.provider.internal.ms.core.bc.crypto.Parameters;

public abstract class AbstractFipsParameters<T extends Parameters> implements ParameterizedOperator<T>
{
    /**
     * Package-private, so only this package can subclass it.
     */
    AbstractFipsParameters()
    {
    }
}
