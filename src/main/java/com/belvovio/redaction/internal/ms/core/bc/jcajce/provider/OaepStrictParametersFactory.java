/*
 * Builds OAEP cipher parameters from a JCA spec and rejects any spec type other than
 * OAEPParameterSpec with InvalidAlgorithmParameterException. With no spec it returns the plain
 * GeneralParameters.OAEP template; otherwise it copies the spec's digest, MGF1 digest and label
 * onto that template. The template passed to createParameters, the direction and the random source
 * do not affect the result.
 */
package com.belvovio.redaction.internal.ms.core.bc.jcajce.provider;

import com.belvovio.redaction.internal.shaded.thirdparty.security.internal.ms.core.bc.crypto.general.GeneralParameters;
import com.belvovio.redaction.internal.shaded.thirdparty.security.internal.ms.core.bc.crypto.CipherParameters;
import com.belvovio.redaction.internal.shaded.thirdparty.security.internal.ms.core.bc.crypto.Digest;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * The type Oaep strict parameters factory.
 */
class OaepStrictParametersFactory implements ParametersFactory {
    final OaepOwner owner;

    /**
     * Instantiates a new Oaep strict parameters factory.
     *
     * @param owner the owner
     */
    OaepStrictParametersFactory(OaepOwner owner) {
        this.owner = owner;
    }

    @Override
    public ParametersBuilder createParameters(final CipherParameters parameters) {
        return new ParametersBuilder() {
            @Override
            public CipherParameters build(boolean encryption, AlgorithmParameterSpec spec, SecureRandom random) throws InvalidAlgorithmParameterException {
                // A null spec is treated as a request for the default OAEP settings, not as an
                // error.
                if (spec == null) {
                    return GeneralParameters.OAEP;
                }
                // Checking the type first turns a wrong spec into a checked exception rather than
                // a ClassCastException from the cast below.
                if (!(spec instanceof OAEPParameterSpec)) {
                    throw new InvalidAlgorithmParameterException("OAEP can only accept OAEPParameterSpec");
                }
                OAEPParameterSpec oaepParameterSpec = (OAEPParameterSpec) spec;
                // The digest name from the spec is the lookup key. For example, a spec naming
                // SHA-256 looks up SHA-256 here.
                Digest digest = DigestLookup.digests.get(oaepParameterSpec.getDigestAlgorithm());

                // Only the outer spec type is checked, so the MGF parameters must still be an
                // MGF1ParameterSpec and the PSource a PSpecified, or these casts fail.
                MGF1ParameterSpec mgf1ParameterSpec = (MGF1ParameterSpec) oaepParameterSpec.getMGFParameters();
                Digest mgfDigest = DigestLookup.digests.get(mgf1ParameterSpec.getDigestAlgorithm());

                return GeneralParameters.OAEP.withDigest(digest).withMgfDigest(mgfDigest).withLabel(((PSource.PSpecified) oaepParameterSpec.getPSource()).getValue());
            }
        };
    }
}
