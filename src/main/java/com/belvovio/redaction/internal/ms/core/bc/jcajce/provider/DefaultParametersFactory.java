package com.belvovio.redaction.internal.ms.core.bc.jcajce.provider;

import com.belvovio.redaction.internal.shaded.thirdparty.security.internal.ms.core.bc.crypto.general.GeneralParameters;
import com.belvovio.redaction.internal.shaded.thirdparty.security.internal.ms.core.bc.crypto.CipherParameters;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * The type Default parameters factory.
 */
class DefaultParametersFactory implements ParametersFactory {
    final DefaultOwner owner;

    /**
     * Instantiates a new Default parameters factory.
     *
     * @param owner the owner
     */
    DefaultParametersFactory(DefaultOwner owner) {
        this.owner = owner;
    }

    @Override
    public ParametersBuilder createParameters(final CipherParameters parameters) {
        // The builder does not read the captured parameters.
        return new ParametersBuilder() {
            @Override
            public CipherParameters build(boolean encryption, AlgorithmParameterSpec spec, SecureRandom random) {
                // This returns DEFAULT, and the direction, spec and random have no effect.
                return GeneralParameters.DEFAULT;
            }
        };
    }
}
