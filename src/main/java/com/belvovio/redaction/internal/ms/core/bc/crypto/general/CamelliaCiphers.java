/*
 * Gathers the Camellia setup: fixed parameter sets for block, authenticated/MAC and key-wrap
 * modes, a key generator, and factories that turn a key plus parameters into a cipher or MAC.
 * Class initialization first runs the Camellia self test and keeps the tester in selfTestEngine,
 * which every factory hands to ModeCipherFactory together with the engine. All factories obtain
 * that engine through createEngine, which validates the key, rejects sizes other than 128, 192 or
 * 256 bits and checks the key may be used for the requested algorithm. CamelliaIvParameters never
 * changes once built; its with methods return new instances.
 */
package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.Algorithm;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.AuthenticationParameters;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.InvalidKeyException;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.IvParameters;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.IvParametersBuilder;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.SymmetricKey;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.SymmetricSecretKey;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.internal.BlockCipherEngine;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.internal.BufferedCipher;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.internal.KeyGenerationParams;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.internal.KeyedEngine;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.internal.SelfTestable;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.internal.SelfTestedEngine;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.internal.WrapCipher;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.internal.modes.ModeCipher;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.internal.params.KeyParameter;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.util.ByteArrays;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.util.encoders.Hex;

import java.security.SecureRandom;

/**
 * Camellia parameter sets, cipher factories and key generator.
 */
public final class CamelliaCiphers {
    /**
     * Root spec that every parameter constant below extends; it is also the name used in key-use
     * checks, the self test and keys from the public key generator constructor.
     */
    public static final CipherSpec ALGORITHM_NAME = new CipherSpec("Camellia");

    /**
     * Assigned once in the static block below and then shared by every cipher and MAC the
     * factories build.
     */
    private static final CamelliaSelfTest selfTestEngine;

    static {
        // Static initializers run in textual order, so this runs after ALGORITHM_NAME is set and
        // before any parameter constant below exists; moving the block above ALGORITHM_NAME would
        // give the self test a null name.
        CamelliaSelfTest selfTest = new CamelliaSelfTest();
        // The SelfTestedEngine this returns is dropped; only the tester object itself is kept in
        // selfTestEngine.
        selfTest.runSelfTest();

        selfTestEngine = selfTest;
    }


    /**
     * Basic Camellia ECB parameters.
     */
    public static final CamelliaBlockParameters ECB =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.ECB));

    /**
     * Camellia ECB PKCS7 padded parameters.
     */
    public static final CamelliaBlockParameters ECB_PKCS7 =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.ECB, CipherPadding.PKCS7));

    /**
     * Camellia ECB ISO10126 padded parameters.
     */
    public static final CamelliaBlockParameters ECB_ISO10126_2 =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.ECB, CipherPadding.ISO10126_2));

    /**
     * Camellia ECB X923 padded parameters.
     */
    public static final CamelliaBlockParameters ECB_X923 =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.ECB, CipherPadding.X923));

    /**
     * Camellia ECB ISO7816 padded parameters.
     */
    public static final CamelliaBlockParameters ECB_ISO7816_4 =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.ECB, CipherPadding.ISO7816_4));

    /**
     * Camellia ECB TBC padded parameters.
     */
    public static final CamelliaBlockParameters ECB_TBC =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.ECB, CipherPadding.TBC));


    /**
     * Basic Camellia CBC parameters.
     */
    public static final CamelliaBlockParameters CBC =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.CBC));

    /**
     * Camellia CBC PKCS7 padded parameters.
     */
    public static final CamelliaBlockParameters CBC_PKCS7 =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.CBC, CipherPadding.PKCS7));

    /**
     * Camellia CBC ISO10126 padded parameters.
     */
    public static final CamelliaBlockParameters CBC_ISO10126_2 =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.CBC, CipherPadding.ISO10126_2));

    /**
     * Camellia CBC X923 padded parameters.
     */
    public static final CamelliaBlockParameters CBC_X923 =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.CBC, CipherPadding.X923));

    /**
     * Camellia CBC ISO7816 padded parameters.
     */
    public static final CamelliaBlockParameters CBC_ISO7816_4 =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.CBC, CipherPadding.ISO7816_4));

    /**
     * Camellia CBC TBC padded parameters.
     */
    public static final CamelliaBlockParameters CBC_TBC =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.CBC, CipherPadding.TBC));


    /**
     * Camellia CBC cipher-text stealing parameters (CS1).
     */
    public static final CamelliaBlockParameters CBC_CS1 =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.CBC, CipherPadding.CS1));

    /**
     * Camellia CBC cipher-text stealing parameters (CS2).
     */
    public static final CamelliaBlockParameters CBC_CS2 =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.CBC, CipherPadding.CS2));

    /**
     * Camellia CBC cipher-text stealing parameters (CS3).
     */
    public static final CamelliaBlockParameters CBC_CS3 =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.CBC, CipherPadding.CS3));


    /**
     * Camellia CFB8 parameters.
     */
    public static final CamelliaBlockParameters CFB8 =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.CFB8));

    /**
     * Camellia CFB128 parameters.
     */
    public static final CamelliaBlockParameters CFB128 =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.CFB128));

    /**
     * Camellia OFB128 parameters.
     */
    public static final CamelliaBlockParameters OFB128 =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.OFB128));

    /**
     * Camellia OpenPGP CFB parameters.
     */
    public static final CamelliaBlockParameters OPENPGP_CFB =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.OpenPGPCFB));

    /**
     * Camellia CTR parameters.
     */
    public static final CamelliaBlockParameters CTR =
            new CamelliaBlockParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.CTR));

    /**
     * Camellia GCM parameters.
     */
    public static final CamelliaAeadParameters GCM =
            new CamelliaAeadParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.GCM));

    /**
     * Camellia CCM parameters.
     */
    public static final CamelliaAeadParameters CCM =
            new CamelliaAeadParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.CCM));

    /**
     * Camellia OCB parameters.
     */
    public static final CamelliaAeadParameters OCB =
            new CamelliaAeadParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.OCB));

    /**
     * Camellia EAX parameters.
     */
    public static final CamelliaAeadParameters EAX =
            new CamelliaAeadParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.EAX));

    /**
     * Camellia CMAC parameters.
     */
    public static final CamelliaAeadParameters CMAC =
            new CamelliaAeadParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.CMAC));

    /**
     * Camellia GMAC parameters.
     */
    public static final CamelliaAeadParameters GMAC =
            new CamelliaAeadParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.GMAC));

    /**
     * Camellia Wrap parameters.
     */
    public static final CamelliaIvParameters WRAP =
            new CamelliaIvParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.WRAP));

    /**
     * Camellia Wrap Pad parameters.
     */
    public static final CamelliaIvParameters WRAP_PAD =
            new CamelliaIvParameters(new CipherSpec(ALGORITHM_NAME, CipherMode.WRAPPAD));


    /**
     * Parameters for the unauthenticated block and stream modes, built with 16 passed both to the
     * base and to the spec's checkIv for the optional IV.
     */
    public final static class CamelliaBlockParameters
            extends CipherKeyBase {
        private CamelliaBlockParameters(CipherSpec baseSpec, byte[] iv) {
            super(baseSpec,
                    16,
                    baseSpec.checkIv(iv, 16));
        }

        /**
         * Starts without an IV; this is the form every block-mode constant above uses.
         */
        CamelliaBlockParameters(CipherSpec baseSpec) {
            this(baseSpec, null);
        }

        protected CamelliaBlockParameters newParameters(CipherSpec spec, byte[] iv) {
            return new CamelliaBlockParameters(spec, iv);
        }

        /**
         * Base-class hook routed through newParameters, so copies with a new spec or IV stay
         * CamelliaBlockParameters.
         */
        @Override
        protected GeneralParameters create(CipherSpec spec, byte[] iv) {
            return newParameters(spec, iv);
        }
    }

    /**
     * Parameters for the GCM, CCM, OCB, EAX, CMAC and GMAC constants, holding an optional byte
     * array passed as key and a MAC length in bits, with 16 passed to the base.
     */
    public final static class CamelliaAeadParameters
            extends MacBase {
        private CamelliaAeadParameters(CipherSpec baseSpec, byte[] key, int macLengthInBits) {
            super(baseSpec,
                    16,
                    key,
                    macLengthInBits);
        }

        /**
         * Starts with a null array and the MAC length CipherUtils.getDefaultMacSize returns for
         * this spec and 128.
         */
        CamelliaAeadParameters(CipherSpec baseSpec) {
            this(baseSpec, null, CipherUtils.getDefaultMacSize(baseSpec, 128));
        }

        protected CamelliaAeadParameters newParameters(CipherSpec spec, byte[] key, int macLengthInBits) {
            return new CamelliaAeadParameters(spec, key, macLengthInBits);
        }

        /**
         * Base-class hook routed through newParameters, so derived copies stay
         * CamelliaAeadParameters.
         */
        @Override
        protected MacBase create(CipherSpec spec, byte[] key, int macLengthInBits) {
            return newParameters(spec, key, macLengthInBits);
        }
    }

    /**
     * Key-wrap parameters: an optional IV whose length depends on the spec, and a flag that
     * CamelliaIvCipherFactory passes to the wrap cipher.
     */
    public final static class CamelliaIvParameters
            extends GeneralParameters<CipherSpec>
            implements IvParametersBuilder {
        private final byte[] iv;
        private final boolean useRandomIv;

        CamelliaIvParameters(CipherSpec baseSpec) {
            this(baseSpec, null, false);
        }

        private CamelliaIvParameters(CipherSpec baseSpec, byte[] iv, boolean useRandomIv) {
            super(baseSpec);

            // The null check also matters during class setup: WRAP itself is built with a null IV,
            // and calling getIvLength while WRAP is still unassigned would throw a
            // NullPointerException.
            if (iv != null)
                ((CipherMode) baseSpec.getMode()).validateIv(iv, getIvLength());

            this.iv = iv;
            this.useRandomIv = useRandomIv;
        }

        /**
         * Keeps the current IV and changes only the flag.
         */
        public CamelliaIvParameters withUseRandomIv(boolean useRandomIv) {
            return new CamelliaIvParameters(getAlgorithm(), ByteArrays.copyOf(iv), useRandomIv);
        }

        public CamelliaIvParameters withIv(byte[] iv) {
            return new CamelliaIvParameters(getAlgorithm(), ByteArrays.copyOf(iv), useRandomIv);
        }

        /**
         * Length comes from getIvLength, so WRAP draws 8 random bytes and WRAP_PAD 4; the
         * random-IV flag carries over unchanged.
         */
        public CamelliaIvParameters withGeneratedIv(SecureRandom random) {
            return new CamelliaIvParameters(getAlgorithm(), getAlgorithm().generateIv(getIvLength(), random), useRandomIv);
        }

        public byte[] getIV() {
            return ByteArrays.copyOf(iv);
        }

        // Wrap uses an 8-byte IV, wrap with padding a 4-byte one.
        private int getIvLength() {
            // Any spec other than WRAP's, WRAP_PAD included, gets 4.
            return getAlgorithm().equals(WRAP.getAlgorithm()) ? 8 : 4;
        }

        /**
         * IvParametersBuilder entry point that just delegates to withGeneratedIv.
         */
        public IvParameters buildWithRandomIv(SecureRandom random) {
            return withGeneratedIv(random);
        }

        /**
         * IvParametersBuilder entry point that just delegates to withIv.
         */
        public IvParameters buildWithIv(byte[] iv) {
            return withIv(iv);
        }
    }

    /**
     * Shared by all four factories: the key is first validated into an engine, then its bit length
     * is checked, then its permitted use is checked against this algorithm.
     */
    private static KeyedEngine createEngine(SymmetricKey key, Algorithm algorithm) {
        KeyedEngine engine = CipherEngines.getValidatedKey(key);

        // Checked before key use, so a wrong-size key always fails with this Camellia-specific
        // message, e.g. a 160-bit key.
        if (isInvalidKeySize(engine.getKeySizeInBits()))
            throw new InvalidKeyException("Camellia key must be of length 128, 192, or 256");

        CipherUtils.validateKeyUse(engine, ALGORITHM_NAME, algorithm);

        return engine;
    }

    /**
     * Returns true for sizes to reject: 128, 192 and 256 give false, 64 or 160 give true.
     */
    private static boolean isInvalidKeySize(int length) {
        return (length != 128 && length != 192 && length != 256);
    }

    /**
     * Holds the spec, bit size and random source; each generateSecretKey call yields a fresh key
     * labelled with that spec.
     */
    public final static class CamelliaKeyGenerator
            extends KeyGeneratorBase {
        private final CipherSpec algorithm;
        private final int keySize;
        private final SecureRandom random;

        public CamelliaKeyGenerator(int keySize, SecureRandom random) {
            this(ALGORITHM_NAME, keySize, random);
        }

        private CamelliaKeyGenerator(CipherSpec algorithm, int keySize, SecureRandom random) {
            this.algorithm = algorithm;

            // Validated at construction, so a size such as 64 fails here instead of on
            // generateSecretKey; the message names the spec passed in.
            if (isInvalidKeySize(keySize))
                throw new IllegalArgumentException("Attempt to create key with invalid key size [" + keySize + "]: " + algorithm.getName());

            this.keySize = keySize;
            this.random = random;
        }

        @Override
        public SymmetricKey generateSecretKey() {
            // A new RandomKeyGenerator per call; keySize in bits becomes its byte count, e.g. 256
            // gives 32 key bytes.
            RandomKeyGenerator rkg = new RandomKeyGenerator();

            rkg.init(new KeyGenerationParams(random, keySize));

            return new SymmetricSecretKey(algorithm, rkg.generateKey());
        }
    }

    /**
     * Builds MACs from CamelliaAeadParameters; createMac casts, so any other
     * AuthenticationParameters type throws ClassCastException.
     */
    public final static class CamelliaMacFactory
            extends EngineFactoryBase {
        protected BlockCipherEngine buildMac(SymmetricKey key, CamelliaAeadParameters parameters) {
            return ModeCipherFactory.newMac(CamelliaCiphers.createEngine(key, parameters.getAlgorithm()), selfTestEngine, parameters);
        }

        @Override
        protected BlockCipherEngine createMac(SymmetricKey key, AuthenticationParameters parameters) {
            return buildMac(key, (CamelliaAeadParameters) parameters);
        }
    }

    public final static class CamelliaIvCipherFactory
            extends IvCipherFactoryBase<CamelliaIvParameters, SymmetricKey> {
        @Override
        protected WrapCipher createWrapCipher(boolean forEncryption, SymmetricKey key, CamelliaIvParameters parameters, SecureRandom random) {
            // useRandomIv is read directly; the enclosing class may access a private field of its
            // nested class.
            return ModeCipherFactory.newWrapCipher(forEncryption, createEngine(key, parameters.getAlgorithm()), selfTestEngine, parameters, parameters.useRandomIv, random);
        }
    }

    public final static class CamelliaBlockCipherFactory
            extends ParametersFactoryBase<CamelliaBlockParameters> {
        @Override
        protected BufferedCipher createBlockCipher(boolean forEncryption, SymmetricKey key, CamelliaBlockParameters parameters, SecureRandom random) {
            // Padding, mode and IV handling come from the parameters; the random source is passed
            // through for ModeCipherFactory to use.
            return ModeCipherFactory.newBlockCipher(forEncryption, createEngine(key, parameters.getAlgorithm()), selfTestEngine, parameters, random);
        }
    }

    public final static class CamelliaAeadFactory
            extends ModeFactoryBase<CamelliaAeadParameters> {
        @Override
        protected ModeCipher createAeadCipher(boolean forEncryption, SymmetricKey key, CamelliaAeadParameters parameters) {
            return ModeCipherFactory.newAeadCipher(forEncryption, createEngine(key, parameters.getAlgorithm()), selfTestEngine, parameters);
        }
    }

    /**
     * Runs the Camellia engine against fixed key, plaintext and ciphertext values through
     * SelfTestSupport.validate, which receives the algorithm spec, a fresh engine and this
     * callback.
     */
    private static final class CamelliaSelfTest
            implements SelfTestable {

        public SelfTestedEngine runSelfTest() {
            return SelfTestSupport.validate(ALGORITHM_NAME, new CamelliaEngine(), new SelfTestCallback() {
                public void runTest(CamelliaEngine engine) {
                    // Camellia Self Test Data
                    byte[] camKey = Hex.decode("000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f");
                    byte[] camPlain = Hex.decode("00112233445566778899aabbccddeeff");
                    byte[] camCipher = Hex.decode("2edf1f3418d53b88841fc8985fb1ecf2");
                    byte[] camResult = new byte[camPlain.length];
                    KeyParameter keyParam = new KeyParameter(camKey);

                    // Encrypts one block and requires the exact expected ciphertext before
                    // decryption is tried.
                    engine.init(true, keyParam);
                    engine.processBlock(camPlain, 0, camResult, 0);

                    if (!ByteArrays.areEqual(camCipher, camResult)) {
                        fail("Failed self test on encryption");
                    }

                    // Decrypts in place, with camResult as both input and output, and expects the
                    // original plaintext back; a mismatch fails with a decryption message.
                    engine.init(false, keyParam);
                    engine.processBlock(camResult, 0, camResult, 0);

                    if (!ByteArrays.areEqual(camPlain, camResult)) {
                        fail("Failed self test on decryption");
                    }
                }

                // Entry point the validator calls; the cast holds because validate was given a
                // CamelliaEngine.
                @Override
                public void evaluate(Object engine) throws Exception {
                    runTest((CamelliaEngine) engine);
                }
            });
        }

        /**
         * Each call runs the full validation again and returns its result, whereas the static
         * block keeps only this tester object.
         */
        public Object provideEngine() {
            return runSelfTest();
        }
    }
}
