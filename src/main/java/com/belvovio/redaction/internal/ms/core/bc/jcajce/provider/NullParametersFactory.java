/*
 * Supplies parameter builders that always yield GeneralParameters.NULL, whatever template
 * parameters, direction, spec or random source they are given.
 */
package com.belvovio.redaction.internal.ms.core.bc.jcajce.provider;

import com.belvovio.redaction.internal.shaded.thirdparty.security.internal.ms.core.bc.crypto.general.GeneralParameters;
import com.belvovio.redaction.internal.shaded.thirdparty.security.internal.ms.core.bc.crypto.CipherParameters;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * The type Null parameters factory.
 */
class NullParametersFactory implements ParametersFactory {
    final NullOwner owner;

    /**
     * Instantiates a new Null parameters factory.
     *
     * @param owner the owner
     */
    NullParametersFactory(NullOwner owner) {
        this.owner = owner;
    }

    @Override
    public ParametersBuilder createParameters(CipherParameters parameters) {
        // A new anonymous builder is returned on each call, but the builders read none of their
        // inputs, so every one behaves the same.
        return new ParametersBuilder() {
            @Override
            public CipherParameters build(boolean encryption, AlgorithmParameterSpec spec, SecureRandom random) {
                // Returned unconditionally, so a null spec or a spec of any type is accepted
                // without error.
                return GeneralParameters.NULL;
            }
        };
    }
}
