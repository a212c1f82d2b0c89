/*
 * Supplies DSA key-pair generation, domain-parameter generation, and signer and verifier
 * construction. Two signature specs share the DSA algorithm name but carry different mode tags:
 * the plain one uses RandomKCalculator for the per-signature k, while the other uses
 * HMacKCalculator built on the spec's digest, so it requires a digest. Key pairs go through a
 * sign-and-verify test before they are wrapped and returned, and private keys are converted to
 * engine parameters inside a privileged block. Parameter generation is refused in approved-only
 * mode, and it picks its generator and sizes from the requested bit length.
 */
package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.Algorithm;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.ApprovalMode;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.AsymmetricPrivateKey;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.AsymmetricPublicKey;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.DigestAlgorithm;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.OutputSigner;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.OutputVerifier;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.Parameters;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.asymmetric.AsymmetricDsaPrivateKey;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.asymmetric.AsymmetricDsaPublicKey;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.asymmetric.AsymmetricKeyPair;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.asymmetric.DsaDomainParameters;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.asymmetric.DsaValidationParameters;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.fips.FipsDigestAlgorithms;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.fips.FipsDsa;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.fips.UnapprovedOperationException;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.Digest;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.KeyPairParameters;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.PrimeCertainty;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.SignerEngine;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.params.DsaKeyGenerationParameters;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.params.DsaParameterGenerationParameters;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.params.DsaParameters;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.params.DsaPrivateKeyParameters;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.params.DsaPublicKeyParameters;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.params.DsaSeedParameters;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.params.ParametersWithRandom;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.test.ConsistencyTest;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.util.SystemProperties;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.util.encoders.Hex;

import java.math.BigInteger;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.SecureRandom;

public final class DsaUtil {

    /**
     * Every parameter type below is labelled with this algorithm.
     */
    public static final Algorithm dsaAlgorithm = FipsDsa.ALGORITHM;

    /**
     * The signer factory compares against this CipherSpec by reference: only specs that carry this
     * exact instance use RandomKCalculator.
     */
    public static final DsaSignatureSpec dsaSignatureSpec =
            new DsaSignatureSpec(new CipherSpec(dsaAlgorithm.getName(), DsaAlgorithm.DSA), FipsDigestAlgorithms.Defaults.DSA_DIGEST);

    /**
     * Its DDSA tag sends the factory to HMacKCalculator; the constructor check ensures that any
     * DDSA spec that exists has a digest.
     */
    public static final DsaSignatureSpec ddsaSignatureSpec =
            new DsaSignatureSpec(new CipherSpec(dsaAlgorithm.getName(), DsaAlgorithm.DDSA), FipsDigestAlgorithms.Defaults.DSA_DIGEST);

    /**
     * The engine is initialised once per generator with the domain parameters and the caller's
     * random; each generateKeyPair call draws a new pair from it.
     */
    public static final class DsaKeyPairGenerator extends KeyPairGeneratorBase<DsaPublicParameters, AsymmetricDsaPublicKey, AsymmetricDsaPrivateKey> {

        private final DsaKeyPairEngine keyGenerator = new DsaKeyPairEngine();
        private final DsaDomainParameters parameters;
        private final DsaKeyGenerationParameters keyGenParams;

        public DsaKeyPairGenerator(DsaPublicParameters publicParameters, SecureRandom random) {
            super(publicParameters);
            parameters = publicParameters.getParameters();
            // Only p, q and g go to the engine; the full DsaDomainParameters, validation data
            // included, stays in parameters and is attached to the returned keys.
            keyGenParams = new DsaKeyGenerationParameters(random, toDomainParams(parameters));
            keyGenerator.init(keyGenParams);
        }

        /**
         * Returns a new asymmetric key pair containing an DSA key pair.
         *
         * @return new key pair
         */
        @Override
        protected AsymmetricKeyPair<AsymmetricDsaPublicKey, AsymmetricDsaPrivateKey> generateKeyPair() {
            KeyPairParameters gk = keyGenerator.generate();
            /**
             * Checks whether the new pair passes a self test.
             */
            runSelfTest(gk);

            // The pair has been tested before these casts; the public key keeps only Y and the
            // private key only X, each joined to the same domain parameters.
            DsaPublicKeyParameters dsaPublicKey = (DsaPublicKeyParameters) gk.getPublic();
            DsaPrivateKeyParameters dsaPrivateKey = (DsaPrivateKeyParameters) gk.getPrivate();

            // The algorithm label comes from the parameters given to the constructor.
            Algorithm algId = ((DsaPublicParameters) getGeneratorParameters()).getAlgorithm();

            return new AsymmetricKeyPair<AsymmetricDsaPublicKey, AsymmetricDsaPrivateKey>(
                new AsymmetricDsaPublicKey(algId, parameters, dsaPublicKey.getY()),
                new AsymmetricDsaPrivateKey(algId, parameters, dsaPrivateKey.getX()));
        }
    }

    public static final class DsaParameterGenerator {

        private final DsaParameterSpec spec;
        private final SecureRandom random;

        /**
         * Construction fails with UnapprovedOperationException in approved-only mode, so no
         * generator can exist in that mode.
         */
        public DsaParameterGenerator(DsaParameterSpec spec, SecureRandom random) {
            if (ApprovalMode.isApprovedOnly()) {
                throw new UnapprovedOperationException("Attempt to create unapproved generator in approved only mode.");
            }
            this.spec = spec;
            this.random = random;
        }

        /**
         * Branch trace: 512 bits uses the default generator with init(512, certainty); 1024 bits
         * uses the default generator with DsaParameterGenerationParameters(1024, 160, ...) unless
         * a system property is set, which switches to init(1024, ...); 2048 bits uses a generator
         * built on the default parameter digest with DsaParameterGenerationParameters(2048, 256,
         * ...).
         */
        public DsaDomainParameters generateParameters() {
            DsaParametersGenerator paramGen;

            if (spec.bitLength <= 1024) {
                paramGen = new DsaParametersGenerator();
            } else {
                paramGen = new DsaParametersGenerator(
                    DigestFactory.createDigest(FipsDigestAlgorithms.Defaults.PARAMETER_DIGEST));
            }

            if (spec.bitLength == 1024) {  // FIPS 186-2 speced parameter generator
                // When set, the property sends 1024-bit requests through the same init call used
                // below 1024 bits.
                if (SystemProperties.isSet("com.aspose.html.internal.ms.core.bc.dsa.FIPS186-2for1024bits")) {
                    paramGen.init(spec.bitLength, spec.certainty, random);
                } else {
                    paramGen.initWithParameters(new DsaParameterGenerationParameters(1024, 160, spec.certainty, random));
                }
            } else if (spec.bitLength > 1024) {
                paramGen.initWithParameters(new DsaParameterGenerationParameters(spec.bitLength, 256, spec.certainty, random));
            } else {
                paramGen.init(spec.bitLength, spec.certainty, random);
            }

            DsaParameters dsaParameters = paramGen.generateParameters();

            // The seed, counter and usage index from generation are carried with p, q and g in the
            // result as DsaValidationParameters.
            DsaSeedParameters parameters = dsaParameters.getValidationParameters();

            return new DsaDomainParameters(
                dsaParameters.getP(),
                dsaParameters.getQ(),
                dsaParameters.getG(),

                new DsaValidationParameters(parameters.getSeed(), parameters.getCounter(), parameters.getUsageIndex()));
        }
    }

    /**
     * Requested size of new domain parameters; its private fields are read directly by
     * DsaParameterGenerator, which the shared outer class allows.
     */
    public static final class DsaParameterSpec extends ParametersBase {

        private final int bitLength;
        private final int certainty;

        /**
         * Base constructor using a reasonable default for certainty.
         *
         * @param bitLength bit length of the parameters.
         */
        public DsaParameterSpec(int bitLength) {
            this(bitLength, PrimeCertainty.defaultFor(bitLength));
        }

        public DsaParameterSpec(int bitLength, int certainty) {
            super(DsaUtil.dsaAlgorithm);
            this.bitLength = bitLength;
            this.certainty = certainty;
        }
    }

    public static final class DsaPublicParameters extends ParametersBase {

        private final DsaDomainParameters parameters;

        public DsaPublicParameters(DsaDomainParameters parameters) {
            super(DsaUtil.dsaAlgorithm);
            this.parameters = parameters;
        }

        public DsaDomainParameters getParameters() {
            return parameters;
        }
    }

    /**
     * Signature parameters: a mode tag inside the CipherSpec plus an optional digest; a null
     * digest is accepted only for DSA.
     */
    public static final class DsaSignatureSpec extends ParametersBase {

        private final DigestAlgorithm digest;

        DsaSignatureSpec(CipherSpec algorithm, DigestAlgorithm digest) {
            super(algorithm);

            if ((algorithm.getMode() == DsaUtil.DsaAlgorithm.DDSA) && (digest == null)) {
                throw new IllegalArgumentException("DDSA cannot be used with a NULL digest");
            }
            this.digest = digest;
        }

        /**
         * Keeps the same CipherSpec instance, so a copy of dsaSignatureSpec still takes the
         * RandomKCalculator path; a null digest on a DDSA spec throws here.
         */
        public DsaSignatureSpec withDigest(DigestAlgorithm digest) {
            return new DsaSignatureSpec((CipherSpec) getAlgorithm(), digest);
        }
    }

    /**
     * Drops the validation data; engine parameters need only p, q and g.
     */
    private static DsaParameters toDomainParams(DsaDomainParameters dsaParameters) {
        return new DsaParameters(
            dsaParameters.getP(),
            dsaParameters.getQ(),
            dsaParameters.getG());
    }

    /**
     * Builds the private key parameters inside AccessController.doPrivileged, so reading X runs
     * with this code's own permissions instead of the caller's.
     */
    private static DsaPrivateKeyParameters toPrivateKeyParams(final AsymmetricDsaPrivateKey dsaKey) {
        return AccessController.doPrivileged(new PrivilegedAction<DsaPrivateKeyParameters>() {
            public DsaPrivateKeyParameters buildPrivateKeyParams() {
                return new DsaPrivateKeyParameters(dsaKey.getX(),
                    toDomainParams(dsaKey.getDomainParameters()));
            }

            // doPrivileged invokes run, which delegates to buildPrivateKeyParams.
            public DsaPrivateKeyParameters run() {
                return buildPrivateKeyParams();
            }
        });
    }

    public static final class DsaSignerFactory extends SignatureOperatorFactoryBase {

        protected OutputSigner<DsaSignatureSpec> createSigner(AsymmetricPrivateKey key, DsaSignatureSpec spec) {

            Digest digest;

            // A null digest is replaced by NullDigest; only DSA specs can reach this branch with
            // null.
            if (spec.digest != null) {
                digest = DigestFactory.createDigest(spec.digest);
            } else {
                digest = new NullDigest();
            }

            DsaSigner dsaSigner;

            // Reference comparison: only specs that hold dsaSignatureSpec's own CipherSpec (it or
            // a withDigest copy) get RandomKCalculator; every other spec, including a separately
            // built DSA CipherSpec, gets HMacKCalculator, which needs spec.digest to be non-null.
            if (spec.getAlgorithm() == dsaSignatureSpec.getAlgorithm()) {
                dsaSigner = new DsaSigner(new RandomKCalculator());
            } else {
                dsaSigner = new DsaSigner(
                    new HMacKCalculator(
                        DigestFactory.createDigest(spec.digest)));
            }

            // The private key is converted now, but the signer is initialised later through the
            // initializer, once a SecureRandom is supplied.
            DsaPrivateKeyParameters privKey = toPrivateKeyParams((AsymmetricDsaPrivateKey) key);

            return new ObjectComparer<>(dsaSigner, digest, spec, new ObjectComparer.SignerInitializer() {
                public void initialize(SignerEngine signer, SecureRandom random) {
                    signer.init(true,
                        new ParametersWithRandom(privKey, random));
                }
            });

        }

        protected OutputVerifier<DsaSignatureSpec> createVerifier(AsymmetricPublicKey key, DsaSignatureSpec spec) {

            Digest digest;

            if (spec.digest != null) {
                digest = DigestFactory.createDigest(spec.digest);
            } else {
                digest = new NullDigest();
            }

            DsaSigner dsaSigner;

            if (spec.getAlgorithm() == dsaSignatureSpec.getAlgorithm()) {
                dsaSigner = new DsaSigner(new RandomKCalculator());
            } else {
                dsaSigner = new DsaSigner(new HMacKCalculator(DigestFactory.createDigest(spec.digest)));
            }

            AsymmetricDsaPublicKey k = (AsymmetricDsaPublicKey) key;

            // A verifier needs no randomness, so the engine is initialised immediately with Y and
            // p, q, g.
            dsaSigner.init(false, new DsaPublicKeyParameters(k.getY(),
                toDomainParams(k.getDomainParameters())));

            return new SignatureVerifier<>(dsaSigner, digest, spec);
        }

        @Override
        protected OutputVerifier createVerifierFor(AsymmetricPublicKey key, Parameters params) {
            return createVerifier(key, (DsaSignatureSpec) params);
        }

        @Override
        protected OutputSigner createSignerFor(AsymmetricPrivateKey key, Parameters params) {
            return createSigner(key, (DsaSignatureSpec) params);
        }
    }

    /**
     * Mode tags stored in the CipherSpec to tell DSA and DDSA specs apart.
     */
    private enum DsaAlgorithm {
        DSA,
        DDSA
    }

    /**
     * Pairwise consistency test: signs a fixed message with the new private key using
     * CipherUtils.selfTestRandom, then verifies it with the public key, and reports the boolean
     * outcome to SelfTestSupport.testKeyPair.
     */
    private static void runSelfTest(final KeyPairParameters dsaKey) {
        SelfTestSupport.testKeyPair(
            DsaUtil.dsaAlgorithm,
            dsaKey,
            new ConsistencyTest() {
                public boolean checkPair(KeyPairParameters engine) {
                    byte[] msg = Hex.decode("576a1f885e3420128c8a656097ba7d8bb4c6f1b1853348cf2ba976971dbdbefc");

                    DsaSigner dsaSigner = new DsaSigner(
                        new RandomKCalculator());
                    dsaSigner.init(true,
                        new ParametersWithRandom(engine.getPrivate(), CipherUtils.selfTestRandom));
                    BigInteger[] sigs = dsaSigner.generateSignature(msg);

                    // verify signature
                    dsaSigner.init(false, engine.getPublic());

                    dsaSigner.verifySignature(msg, sigs[0], sigs[1]);

                    // This verification result is the test outcome returned through hasTestPassed.
                    return dsaSigner.verifySignature(msg, sigs[0], sigs[1]);
                }

                // Entry used by SelfTestSupport; casts the untyped argument back to the key pair.
                public boolean hasTestPassed(Object engine) throws Exception {
                    return checkPair((KeyPairParameters) engine);
                }
            });
    }
}
