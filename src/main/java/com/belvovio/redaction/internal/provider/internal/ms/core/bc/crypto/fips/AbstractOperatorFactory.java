/*
 * Builds output calculators over a block cipher engine that each subclass creates from algorithm
 * details and a key. The constructor checks FIPS readiness before any factory exists.
 * newOutputCalculator makes one engine per call and wraps it, so the stream, size, final output
 * and reset of that calculator all act on the same engine state. Data goes in through the stream,
 * writeOutput finishes the engine, and reset prepares it for reuse.
 */
package com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips;

import com.belvovio.redaction.internal.external.library.provider.internal.ms.core.bc.crypto.AlgorithmDetails;
import com.belvovio.redaction.internal.external.library.provider.internal.ms.core.bc.crypto.Key;
import com.belvovio.redaction.internal.external.library.provider.internal.ms.core.bc.crypto.OperatorFactory;
import com.belvovio.redaction.internal.external.library.provider.internal.ms.core.bc.crypto.TempFileFactory;
import com.belvovio.redaction.internal.external.library.provider.internal.ms.core.bc.crypto.UpdateOutputStream;
import com.belvovio.redaction.internal.external.library.provider.internal.ms.core.bc.crypto.internal.BlockCipherEngine;
import com.belvovio.redaction.internal.external.library.provider.internal.ms.core.bc.crypto.internal.io.EngineOutputStream;

public abstract class AbstractOperatorFactory<T extends Key> implements OperatorFactory<T>
{
    AbstractOperatorFactory()
    {
        // Runs in every subclass constructor, so no factory can be made unless FipsStatus allows
        // it.
        FipsStatus.checkReady();
    }

    public final FipsOutputCalculator<T> newOutputCalculator(final AlgorithmDetails algorithmDetails, final T key)
    {
        // Made once here and captured, so each calculator owns its own engine.
        final BlockCipherEngine engine = this.createEngine(algorithmDetails, key);
        return new FipsOutputCalculator<T>()
        {
            @Override
            public int getOutputSize()
            {
                return engine.getOutputSize();
            }

            public UpdateOutputStream getOutputStream()
            {
                // Each call wraps the same engine in a new stream, so bytes written through any of
                // them add to one state.
                return (new EngineOutputStream(engine));
            }

            @Override
            public int writeOutput(byte[] securityParameter, int offset)
            {
                // Writes the finished output at offset and returns the engine's count of bytes
                // written.
                return engine.doFinal(securityParameter, offset);
            }

            public void reset()
            {
                engine.reset();
            }
        };
    }

    protected abstract BlockCipherEngine createEngine(AlgorithmDetails algorithmDetails, T key);

    public TempFileFactory createOperator(AlgorithmDetails algorithmIdentifier, Key cipherParams)
    {
        // The cast to T is unchecked, so callers must pass a key of the factory's type.
        return this.newOutputCalculator(algorithmIdentifier, (T) cipherParams);
    }
}
