/*
 * Abstract base pairing AbstractFipsEngine with the CipherEngine interface, with the same
 * Parameters type on both.
 */
package com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips;

import com.belvovio.redaction.internal.external.library.provider.internal.ms.core.bc.crypto.CipherEngine;
import com.belvovio.redaction.internal.external.library.provider.internal.ms.core.bc.crypto.Parameters;

public abstract class AbstractFipsCipherEngine<T extends Parameters> extends AbstractFipsEngine<T> implements CipherEngine<T>
{
    /**
     * Package-private, so subclasses must live in this package.
     */
    AbstractFipsCipherEngine()
    {
    }
}
