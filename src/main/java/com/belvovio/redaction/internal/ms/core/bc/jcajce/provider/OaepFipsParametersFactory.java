/*
 * Builds OAEP cipher parameters whose result depends on two things: the template captured by
 * createParameters and whether FIPS mode is on when build runs. In FIPS mode, any template other
 * than FIPS OAEP yields FipsAlgorithms.FALLBACK. Outside FIPS mode, an OAEP template is filled
 * from the spec's digest, MGF1 digest and label, a NULL template stays NULL, and any other
 * template becomes GeneralParameters.DEFAULT.
 */
package com.belvovio.redaction.internal.ms.core.bc.jcajce.provider;

import com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips.FipsAlgorithms;
import com.belvovio.redaction.internal.shaded.thirdparty.security.internal.ms.core.bc.crypto.general.GeneralParameters;
import com.belvovio.redaction.internal.shaded.thirdparty.security.internal.ms.core.bc.crypto.CipherParameters;
import com.belvovio.redaction.internal.shaded.thirdparty.security.internal.ms.core.bc.crypto.CryptoSettings;
import com.belvovio.redaction.internal.shaded.thirdparty.security.internal.ms.core.bc.crypto.Digest;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * The type Oaep fips parameters factory.
 */
class OaepFipsParametersFactory implements ParametersFactory {
    final OaepFipsOwner owner;

    /**
     * Instantiates a new Oaep fips parameters factory.
     *
     * @param owner the owner
     */
    OaepFipsParametersFactory(OaepFipsOwner owner) {
        this.owner = owner;
    }

    @Override
    public ParametersBuilder createParameters(final CipherParameters parameters) {
        // The mode check runs inside build, so the FIPS setting at build time, not at
        // createParameters time, picks the branch.
        return new ParametersBuilder() {
            @Override
            public CipherParameters build(boolean encryption, AlgorithmParameterSpec spec, SecureRandom random) {
                // in FIPS mode only the FIPS OAEP parameters are built from the spec
                if (CryptoSettings.isFipsMode()) {
                    // The types are compared by reference with ==, so the template must carry the
                    // very algorithm object held by FipsAlgorithms.OAEP_FIPS.
                    if (parameters.getType() == FipsAlgorithms.OAEP_FIPS.getAlgorithm()) {
                        return RsaProvider.createOaepParameters((OAEPParameterSpec) spec);
                    }
                    return FipsAlgorithms.FALLBACK;
                } else {
                    if (parameters.getType() == GeneralParameters.OAEP.getType()) {
                        // Here the spec must be a non-null OAEPParameterSpec, because a null spec
                        // fails when its digest name is read and another type fails the cast.
                        OAEPParameterSpec oaepParameterSpec = (OAEPParameterSpec) spec;
                        // The spec's digest name is used as the key into DigestLookup.digests. For
                        // example, a spec naming SHA-256 with MGF1ParameterSpec.SHA256 makes two
                        // lookups, both keyed SHA-256.
                        Digest digest = DigestLookup.digests.get(oaepParameterSpec.getDigestAlgorithm());

                        // The MGF parameters must be an MGF1ParameterSpec, and the PSource used
                        // below must be a PSpecified, or these casts fail.
                        MGF1ParameterSpec mgf1ParameterSpec = (MGF1ParameterSpec) oaepParameterSpec.getMGFParameters();
                        Digest mgfDigest = DigestLookup.digests.get(mgf1ParameterSpec.getDigestAlgorithm());

                        return GeneralParameters.OAEP.withDigest(digest).withMgfDigest(mgfDigest).withLabel(((PSource.PSpecified) oaepParameterSpec.getPSource()).getValue());
                    } else if (parameters.getType() == GeneralParameters.NULL.getType()) {
                        return GeneralParameters.NULL;
                    }
                }
                // Reached only outside FIPS mode, for templates that are neither OAEP nor NULL.
                return GeneralParameters.DEFAULT;
            }
        };
    }
}
