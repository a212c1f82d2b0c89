/*
 * Supplies OAEP parameter builders that use the fixed FIPS OAEP parameters when no spec is given,
 * and otherwise convert the supplied OAEP spec through RsaProvider.createOaepParameters. The
 * template passed to createParameters, the direction and the random source play no part in the
 * result.
 */
package com.belvovio.redaction.internal.ms.core.bc.jcajce.provider;

import com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips.FipsAlgorithms;
import com.belvovio.redaction.internal.shaded.thirdparty.security.internal.ms.core.bc.crypto.CipherParameters;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.OAEPParameterSpec;

/**
 * The type Oaep fallback parameters factory.
 */
class OaepFallbackParametersFactory implements ParametersFactory {
    final OaepOwner owner;

    /**
     * Instantiates a new Oaep fallback parameters factory.
     *
     * @param owner the owner
     */
    OaepFallbackParametersFactory(OaepOwner owner) {
        this.owner = owner;
    }

    @Override
    public ParametersBuilder createParameters(final CipherParameters parameters) {
        return new ParametersBuilder() {
            @Override
            public CipherParameters build(boolean encryption, AlgorithmParameterSpec spec, SecureRandom random) {
                // A null spec is not an error here; it selects the fixed FIPS OAEP set.
                if (spec == null) {
                    return FipsAlgorithms.OAEP_FIPS;
                }
                // Any non-null spec must be an OAEPParameterSpec, because another type fails this
                // cast with a ClassCastException.
                return RsaProvider.createOaepParameters((OAEPParameterSpec) spec);
            }
        };
    }
}
