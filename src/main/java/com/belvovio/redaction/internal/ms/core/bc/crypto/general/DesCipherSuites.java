/*
 * Builds the DES parameter sets used across the library, and the factories that turn a DES key
 * plus one of those sets into a buffered cipher, a MAC or an AEAD engine. A single self-tester
 * runs a known-answer DES test during class initialisation, before any parameter constant is
 * built, and is then handed to every engine the factories create. Each factory first routes the
 * key through prepareKey, which checks the key size against the requested mode, so the key rules
 * live in one place. IVs and nonces are attached by returning new instances, which leaves the
 * shared constants unchanged.
 */
package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.AuthenticationParameters;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.InvalidKeyException;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.Parameters;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.ParametersWithIv;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.SymmetricKey;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.SymmetricSecretKey;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.BlockCipherEngine;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.KeyGenerationParams;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.KeyedEngine;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.KeyedSignerSpec;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.SelfTestable;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.SelfTestedEngine;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.modes.AeadBlockCipher;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.crypto.internal.params.KeyParameter;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.util.ArrayUtils;
import com.belvovio.redaction.internal.shaded.vendor.html.internal.ms.core.bc.util.encoders.Hex;

import java.security.SecureRandom;

public final class DesCipherSuites {

    /**
     * Root DES algorithm; every constant below and the key generator reuse this instance, and
     * prepareKey passes it to the key-usage check.
     */
    public static final CipherSpec desAlgorithm = new CipherSpec("DES");

    /**
     * Declared after desAlgorithm and before the static block because static initialisers run in
     * text order: the self test reads desAlgorithm, and the block must run before the mode
     * constants below are built.
     */
    private static final DesSelfTest selfTester = new DesSelfTest();

    static {
        // Runs the known-answer test once, when the class is first loaded, before any mode
        // constant below exists.
        selfTester.runSelfTest();
    }

    /**
     * Every constant of this kind is built with a null IV, so callers attach one through withIv or
     * withRandomIv.
     */
    public static final DesIvParameters desEcb = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.ECB));

    public static final DesIvParameters desEcbPkcs7 = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.ECB, CipherPadding.PKCS7));

    public static final DesIvParameters desEcbIso10126 = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.ECB, CipherPadding.ISO10126_2));

    public static final DesIvParameters desEcbX923 = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.ECB, CipherPadding.X923));

    public static final DesIvParameters desEcbIso7816 = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.ECB, CipherPadding.ISO7816_4));

    public static final DesIvParameters desEcbTbc = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.ECB, CipherPadding.TBC));

    public static final DesIvParameters desCbc = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.CBC));

    public static final DesIvParameters desCbcPkcs7 = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.CBC, CipherPadding.PKCS7));

    public static final DesIvParameters desCbcIso10126 = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.CBC, CipherPadding.ISO10126_2));

    public static final DesIvParameters desCbcX923 = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.CBC, CipherPadding.X923));

    public static final DesIvParameters desCbcIso7816 = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.CBC, CipherPadding.ISO7816_4));

    public static final DesIvParameters desCbcTbc = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.CBC, CipherPadding.TBC));

    public static final DesIvParameters desCbcCs1 = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.CBC, CipherPadding.CS1));

    public static final DesIvParameters desCbcCs2 = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.CBC, CipherPadding.CS2));

    public static final DesIvParameters desCbcCs3 = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.CBC, CipherPadding.CS3));

    public static final DesIvParameters desCfb8 = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.CFB8));

    public static final DesIvParameters desCfb64 = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.CFB64));

    public static final DesIvParameters desOfb64 = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.OFB64));

    public static final DesIvParameters desCtr = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.CTR));

    /**
     * EAX and the MAC modes use DesMacEngine instead of DesIvParameters, so they go to
     * DesAeadProvider or DesMacProvider rather than DesCbcProvider.
     */
    public static final DesMacEngine desEax = new DesMacEngine(new CipherSpec(desAlgorithm, CipherMode.EAX));

    public static final DesIvParameters desOpenPgpCfb = new DesIvParameters(new CipherSpec(desAlgorithm, CipherMode.OpenPGPCFB));

    public static final DesMacEngine desCmac = new DesMacEngine(new CipherSpec(desAlgorithm, CipherMode.CMAC));

    public static final DesMacEngine desCbcMac = new DesMacEngine(new CipherSpec(desAlgorithm, CipherMode.CBCMAC));

    public static final DesMacEngine desCbcMacIso7816 = new DesMacEngine(new CipherSpec(desAlgorithm, CipherMode.CBCMAC, CipherPadding.ISO7816_4));

    /**
     * ISO9797alg3 is the one mode for which prepareKey rejects a 64-bit key and requires 128 or
     * 192 bits.
     */
    public static final DesMacEngine desIso9797Alg3Mac = new DesMacEngine(new CipherSpec(desAlgorithm, CipherMode.ISO9797alg3));

    public static final DesMacEngine desIso9797Alg3MacIso7816 = new DesMacEngine(new CipherSpec(desAlgorithm, CipherMode.ISO9797alg3, CipherPadding.ISO7816_4));

    public static final DesMacEngine desCfb8Mac = new DesMacEngine(new CipherSpec(desAlgorithm, CipherMode.CFB8MAC));

    /**
     * Pairs a CipherSpec with an optional IV; the IV is checked against the mode at construction,
     * with 8 as the DES block size in bytes.
     */
    public static final class DesIvParameters extends ParametersBase<CipherSpec> implements ParametersWithIv {

        private final byte[] iv;

        /**
         * Package-level entry used by the constants; starts with no IV.
         */
        DesIvParameters(CipherSpec spec) {
            this(spec, null);
        }

        /**
         * Every instance, including each with* result, passes through here, so the mode's IV rule
         * is applied before the IV is stored.
         */
        private DesIvParameters(CipherSpec spec, byte[] iv) {
            super(spec);

            ((CipherMode) spec.getMode()).checkIv(iv, 8);

            this.iv = iv;
        }

        /**
         * Returns a new instance; the shared constant it was called on keeps its null IV.
         */
        public DesIvParameters withIv(byte[] iv) {
            return new DesIvParameters(getAlgorithm(), ArrayUtils.copy(iv));
        }

        /**
         * The IV is produced by the CipherSpec at 8 bytes from the caller's SecureRandom, then
         * checked by the constructor like any other.
         */
        public DesIvParameters withRandomIv(SecureRandom rand) {
            return new DesIvParameters(getAlgorithm(), getAlgorithm().createIv(8, rand));
        }

        public byte[] getIV() {
            return ArrayUtils.copy(iv);
        }


        /**
         * Parameters-typed wrappers that delegate to withRandomIv and withIv.
         */
        public Parameters createWithRandomIv(SecureRandom random) {
            return withRandomIv(random);
        }

        public Parameters createWithIv(byte[] ivData) {
            return withIv(ivData);
        }
    }

    /**
     * Parameter set for the MAC and AEAD modes; it passes 8 as the block size, together with an
     * optional nonce and a MAC length, to MacBase.
     */
    public static final class DesMacEngine extends MacBase {

        private DesMacEngine(CipherSpec spec, byte[] nonce, int ccmMacBlockLen) {
            super(spec, 8, nonce, ccmMacBlockLen);
        }

        /**
         * Constants start with no nonce; the MAC length comes from CipherUtils.getDefaultMacSize
         * given the spec and 64, which is the 8-byte block in bits.
         */
        DesMacEngine(CipherSpec spec) {
            this(spec, null, CipherUtils.getDefaultMacSize(spec, 64));
        }

        protected DesMacEngine createInstance(CipherSpec spec, byte[] nonce, int ccmMacBlockLen) {
            return new DesMacEngine(spec, nonce, ccmMacBlockLen);
        }

        /**
         * MacBase calls this to derive altered copies; routing through createInstance keeps the
         * result a DesMacEngine.
         */
        @Override
        protected MacBase copyWith(CipherSpec spec, byte[] nonce, int ccmMacBlockLen) {
            return createInstance(spec, nonce, ccmMacBlockLen);
        }
    }

    /**
     * Builds AEAD ciphers; the key is validated for the spec's mode before ModeCipherFactory
     * receives it along with the shared self-tester.
     */
    public static final class DesAeadProvider extends AuthCipherFactoryBase<DesMacEngine> {

        @Override
        protected AeadBlockCipher createAeadCipher(boolean forEncryption, SymmetricKey encParams, DesMacEngine params) {
            return ModeCipherFactory.newAeadCipher(forEncryption, prepareKey(encParams, (CipherSpec) params.getAlgorithm()), selfTester, params);
        }
    }

    public static final class DesMacProvider extends EngineFactoryBase {

        protected BlockCipherEngine createMac(SymmetricKey encParams, DesMacEngine params) {
            return ModeCipherFactory.newMac(prepareKey(encParams, (CipherSpec) params.getAlgorithm()), selfTester, params);
        }

        /**
         * Generic entry point: the cast means any AuthenticationParameters other than DesMacEngine
         * raises ClassCastException.
         */
        @Override
        protected BlockCipherEngine createMacEngine(SymmetricKey encParams, AuthenticationParameters params) {
            return createMac(encParams, (DesMacEngine) params);
        }
    }

    /**
     * Builds buffered ciphers for every DesIvParameters mode, not only CBC; padding and IV come
     * from the parameter set, randomness from the caller.
     */
    public static final class DesCbcProvider extends ParametersFactoryBase<DesIvParameters> {

        @Override
        protected KeyedSignerSpec createCipher(boolean forEncryption, SymmetricKey encParams, DesIvParameters params, SecureRandom random) {
            return ModeCipherFactory.newBufferedCipher(forEncryption, prepareKey(encParams, params.getAlgorithm()), selfTester, params, random);
        }
    }

    /**
     * Validates the key for all factories. Traces: 64 bits with CBC passes; 64 bits with
     * ISO9797alg3 throws; 128 or 192 bits with ISO9797alg3 passes; 128 bits with any other mode
     * throws, as do 96 bits with ISO9797alg3.
     */
    private static KeyedEngine prepareKey(SymmetricKey encParams, CipherSpec spec) {
        KeyedEngine engine = CipherEngines.toValidatedKey(encParams);

        int keySizeInBits = engine.getKeySizeInBits();

        if (keySizeInBits != 64) {
            if (spec.getMode() != CipherMode.ISO9797alg3) {
                throw new InvalidKeyException("DES key must be of length 64 bits including parity");
            }

            // The accepted multi-key lengths fall through to the usage check below.
            if (keySizeInBits == 128 || keySizeInBits == 192) {

            } else {
                throw new InvalidKeyException("DES key for ISO979alg3 must be of length 128 or 192 bits including parity");
            }
        } else {
            if (spec.getMode() == CipherMode.ISO9797alg3) {
                throw new InvalidKeyException("DES key for ISO979alg3 must be of length 128 or 192 bits including parity");
            }
        }

        // Reached only once the size rules pass; the key's permitted use is then checked against
        // DES and the requested spec.
        CipherUtils.checkKeyUsage(engine, desAlgorithm, spec);

        return engine;
    }

    /**
     * Produces keys labelled with desAlgorithm; 56 is the DES key length without parity bits.
     */
    public static final class DesKeyGenerator extends KeyGeneratorBase {

        private final CipherSpec algorithm;
        private final int keySize;
        private final SecureRandom random;

        public DesKeyGenerator(SecureRandom random) {
            this(desAlgorithm, 56, random);
        }

        private DesKeyGenerator(CipherSpec algorithm, int keySize, SecureRandom random) {
            this.algorithm = algorithm;
            this.keySize = keySize;
            this.random = random;
        }

        @Override
        public SymmetricKey generateSymmetricKey() {
            // A fresh byte generator per call, so successive keys share only the SecureRandom
            // given at construction.
            RandomKeyGenerator keyGen = new DesKeyBytesGenerator();
            keyGen.init(new KeyGenerationParams(random, keySize));
            return new SymmetricSecretKey(algorithm, keyGen.generateKey());
        }
    }

    /**
     * Known-answer test: encrypts a fixed two-block input under a fixed key, compares the result
     * with the expected ciphertext, then decrypts and expects the original input back.
     */
    private static final class DesSelfTest implements SelfTestable {

        public SelfTestedEngine runSelfTest() {
            return SelfTestSupport.testEngine(desAlgorithm, new DesEngine(), new SelfTestCallback() {
                public void checkEngine(DesEngine engine) {
                    byte[] in = Hex.decode("00112233445566778899aabbccddeeff");
                    byte[] out = Hex.decode("e7109a793167d69a0e62538ba866f7f8");             // Plaintext is twice DES block length
                    byte[] outBytes = new byte[in.length];
                    KeyParameter key = new KeyParameter(Hex.decode("1011121314151617"));

                    // Test encryption and decryption
                    engine.init(true, key);
                    engine.processBlock(in, 0, outBytes, 0);
                    engine.processBlock(in, 8, outBytes, 8);        // Encrypt the second block from array offset 8
                    if (!ArrayUtils.areEqual(out, outBytes)) {
                        fail("Failed self test on encryption");
                    }
                    // Re-initialising switches the same engine to decryption under the same key.
                    engine.init(false, key);
                    // Decrypts in place, overwriting the ciphertext in outBytes, so the comparison
                    // below is against the recovered plaintext.
                    engine.processBlock(outBytes, 0, outBytes, 0);
                    engine.processBlock(outBytes, 8, outBytes, 8);
                    if (!ArrayUtils.areEqual(in, outBytes)) {
                        fail("Failed self test on decryption");
                    }
                }

                // SelfTestSupport hands the engine back untyped; the cast relies on it being the
                // DesEngine passed above.
                @Override
                public void execute(Object engine) throws Exception {
                    checkEngine((DesEngine) engine);
                }
            });
        }

        /**
         * Runs the test again and returns its result, so each call repeats the known-answer check.
         */
        public Object createEngine() {
            return runSelfTest();
        }
    }
}
