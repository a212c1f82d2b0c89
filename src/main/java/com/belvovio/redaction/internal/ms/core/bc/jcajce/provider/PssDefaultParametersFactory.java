/*
 * Supplies parameter builders that always yield GeneralParameters.NULL, ignoring the template
 * parameters, direction, spec and random source, so a PSS spec given to build does not change the
 * result.
 */
package com.belvovio.redaction.internal.ms.core.bc.jcajce.provider;

import com.belvovio.redaction.internal.shaded.thirdparty.security.internal.ms.core.bc.crypto.general.GeneralParameters;
import com.belvovio.redaction.internal.shaded.thirdparty.security.internal.ms.core.bc.crypto.CipherParameters;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * The type Pss default parameters factory.
 */
class PssDefaultParametersFactory implements ParametersFactory {

    final PssOwner owner;

    /**
     * Instantiates a new Pss default parameters factory.
     *
     * @param owner the owner
     */
    PssDefaultParametersFactory(PssOwner owner) {
        this.owner = owner;
    }

    @Override
    public ParametersBuilder createParameters(final CipherParameters parameters) {
        return new ParametersBuilder() {
            @Override
            public CipherParameters build(boolean encryption, AlgorithmParameterSpec spec, SecureRandom random) {
                // No spec is inspected, so null or a spec of any type is accepted without error.
                return GeneralParameters.NULL;
            }
        };
    }
}
