/*
 * Groups Twofish presets with factories, a key generator and an IV-carrying parameter type for key
 * wrapping. Each factory passes the preset's spec to buildEngine, which creates the engine,
 * requires a key of 64 to 256 bits and initialises it against twofishAlgorithm. ModeCipherFactory
 * then pairs that engine with the shared selfTest object and with the preset. selfTest is built
 * when the class loads. The static fields are initialised in declaration order: twofishAlgorithm
 * exists before the self test runs, and wrap is only created after it.
 */
package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.AlgorithmIdentifier;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.AlgorithmKey;
import com.belvovio.redaction.internal.ms.core.bc.crypto.general.CipherParameters;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.GenerationParameters;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.InvalidKeyException;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.KeyMaterial;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.ParametersWithRandomIv;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.SelfTestable;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.SelfTestedEngine;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.KeyGenerationParams;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.BlockCipherEngine;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.KeyedEngine;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.KeyedGenerator;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.KeyedSignerSpec;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.modes.ModeCipher;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.params.KeyParameter;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.util.Arrays;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.util.encoders.Hex;

import java.security.SecureRandom;

public final class Twofish
{
	public static final class TwofishModeFactory
        extends ModeFactoryBase<TwofishMac>
    {
        @Override
        protected ModeCipher createCipher(boolean forEncryption, AlgorithmIdentifier baseSpec, TwofishMac mac)
        {
            // Every mode cipher gets the single selfTest instance built at class load, not a new
            // test.
            return ModeCipherFactory.create(forEncryption, buildEngine(baseSpec, mac.getSpec()),
            		selfTest, mac);
        }
    }

	public static final class TwofishWrapper extends CipherKeyBase
    {
    	private TwofishWrapper(CipherSpec baseSpec, byte[] key)
        {
            // The key goes through baseSpec.adjustKey with 16 before it reaches CipherKeyBase. The
            // package-level constructor passes null, so a preset carries no key bytes.
            super(baseSpec, 16, baseSpec.adjustKey(key, 16));
        }

        TwofishWrapper(CipherSpec baseSpec)
        {
            this(baseSpec, null);
        }

        protected TwofishWrapper newWrapper(CipherSpec baseSpec, byte[] key)
        {
            return new TwofishWrapper(baseSpec, key);
        }

        @Override
        protected KeyHolder createInstance(CipherSpec baseSpec, byte[] key)
        {
            // Routing through newWrapper lets the base class derive further TwofishWrapper
            // instances without knowing the concrete type.
            return newWrapper(baseSpec, key);
        }
    }

	public static final class TwofishMac extends MacBase
    {
        private TwofishMac(CipherSpec baseSpec, byte[] iv, int defMacBits) { super(baseSpec, 16, iv, defMacBits); }

        TwofishMac(CipherSpec baseSpec)
        {
            // No IV is supplied. The MAC size comes from CipherUtils.defaultSize, with 128 passed
            // in as the fallback.
            this(baseSpec, null, CipherUtils.defaultSize(baseSpec, 128));
        }

        protected TwofishMac newInstance(CipherSpec baseSpec, byte[] sample, int defMacBits)
        {
            return new TwofishMac(baseSpec, sample, defMacBits);
        }

        @Override
        protected MacBase createInstance(CipherSpec baseSpec, byte[] sample, int defMacBits)
        {
            // The base class uses this hook to make copies with a new sample and MAC size. The
            // copies stay TwofishMac, which TwofishModeFactory and TwofishMacFactory need.
            return newInstance(baseSpec, sample, defMacBits);
        }
    }

	public static final class TwofishAgreement extends ParametersFactoryBase<TwofishWrapper>
    {
        @Override
    	protected KeyedSignerSpec createEngine(boolean forEncryption, AlgorithmIdentifier baseSpec, TwofishWrapper parameters, SecureRandom random)
        {
            // ParametersFactoryBase is typed on TwofishWrapper, so this override receives the
            // wrapper directly without a cast.
            return ModeCipherFactory.create(forEncryption, buildEngine(baseSpec, parameters.getSpec()),
            		selfTest, parameters, random);
        }
    }

	public static final class TwofishGenerator
    	extends GeneratorFactoryBase<TwofishIvParameters, AlgorithmIdentifier>
    {
        @Override
        protected KeyedGenerator createEngine(boolean forEncryption, AlgorithmIdentifier baseSpec, TwofishIvParameters parameters, SecureRandom random)
        {
            // Besides the spec and the random source, the wrap flag of the IV parameters is passed
            // on to the mode cipher.
            return ModeCipherFactory.create(forEncryption, buildEngine(baseSpec, parameters.getSpec()),
            		selfTest, parameters, parameters.wrapMode, random);
        }
    }

	public static final class TwofishMacFactory extends EngineFactoryBase
    {
        protected BlockCipherEngine createMac(AlgorithmIdentifier baseSpec, TwofishMac provider)
        {
            return ModeCipherFactory.create(buildEngine(baseSpec, provider.getSpec()),
            	selfTest, provider);
        }

        @Override
        protected BlockCipherEngine createMac(AlgorithmIdentifier baseSpec, KeyMaterial provider)
        {
            // Any KeyMaterial that is not a TwofishMac fails this cast with a ClassCastException.
            return createMac(baseSpec, (TwofishMac)provider);
        }
    }

    private static final class TwofishSelfTest implements SelfTestable
    {
        public SelfTestedEngine buildSelfTest()
        {
            // Builds a known-answer test for a fresh TwofishEngine: one block is encrypted under a
            // fixed 256-bit key and compared with the expected ciphertext, then decrypted back.
            return SelfTestSupport
                .create(twofishAlgorithm, new TwofishEngine(), new SelfTestCallback<TwofishEngine>()
                {
                    public void runSelfTest(TwofishEngine cipher)
                    {
                        byte[] plainText = Hex.decode("00112233445566778899aabbccddeeff");
                        byte[] cipherText = Hex.decode("b7b5fb57ec446a11cbb7e6292342537b");

                        byte[] output = new byte[plainText.length];

                        KeyParameter key = new KeyParameter(Hex
                            .decode("000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f"));

                        // The engine is initialised again for each direction with the same key, so
                        // the decryption check does not depend on the state left by encryption.
                        cipher.init(true, key);

                        cipher.processBlock(plainText, 0, output, 0);
                        if (!Arrays.areEqual(cipherText, output))
                        {
                            fail("Failed self test on encryption");
                        }

                        cipher.init(false, key);

                        // Decryption runs in place on the output buffer, so a pass proves the
                        // round trip returns the original plaintext.
                        cipher.processBlock(output, 0, output, 0);
                        if (!Arrays.areEqual(plainText, output))
                        {
                            fail("Failed self test on decryption");
                        }
                    }
                });
        }

        public Object buildSelfTestEngine()
        {
            // Builds a new self-tested engine on each call rather than returning a stored one.
            return this.buildSelfTest();
        }
    }

	public static final class TwofishKeyGenerator
        extends KeyGeneratorBase
    {
        private final CipherSpec algorithm;
        private final int keySize;
        private final SecureRandom random;

        public TwofishKeyGenerator(int keySize, SecureRandom random)
        {
            this(twofishAlgorithm, keySize, random);
        }

        private TwofishKeyGenerator(CipherSpec algorithm, int keySize, SecureRandom random)
        {
            this.algorithm = algorithm;

            // Sizes from 64 to 256 inclusive are accepted. The check runs before keySize and
            // random are stored, so a rejected size leaves no generator behind.
            if (isInvalidKeySize(keySize))
            {
                throw new IllegalArgumentException("Attempt to create key with invalid key size [" + keySize
                    + "]: " + algorithm.getName());
            }

            this.keySize = keySize;
            this.random = random;
        }

        @Override
        public AlgorithmIdentifier generateKey()
        {
            // A new RandomKeyGenerator is created on every call, so each key draws from random
            // with the stored size, and no generator state is kept between keys.
            RandomKeyGenerator generator = new RandomKeyGenerator();
            generator.init(new KeyGenerationParams(random, keySize));

            // The raw key is tagged with this generator's spec, which is twofishAlgorithm for
            // instances built through the public constructor.
            return new AlgorithmKey(algorithm, generator.generateKey());
        }
    }

	public static final class TwofishIvParameters
    	extends KeyHolder<CipherSpec>
    	implements ParametersWithRandomIv
    {
        private final byte[] iv;
        private final boolean wrapMode;

        /**
         * Starts with no IV and the wrap flag off; the IV is set later through withIv,
         * withRandomIv or the interface methods.
         */
        TwofishIvParameters(CipherSpec algorithm)
        {
            this(algorithm, null, false);
        }

        private TwofishIvParameters(CipherSpec algorithm, byte[] iv, boolean wrapMode)
        {
            super(algorithm);

            // A supplied IV is validated by the mode, with its length taken from getIvLength; the
            // shared mode is not changed.
            if (iv != null)
            {
                ((CipherMode) algorithm.getMode()).validateIv(iv, getIvLength());
            }

            this.iv = iv;
            this.wrapMode = wrapMode;
        }

        public TwofishIvParameters withWrapFlag(boolean wrapMode)
        {
            // Returns a new object with only the flag changed, keeping the spec and IV; the
            // receiver is not modified.
            return new TwofishIvParameters(getSpec(), Arrays.copyOf(iv), wrapMode);
        }

        public TwofishIvParameters withIv(byte[] iv)
        {
            // The supplied bytes go through the constructor, so an IV the mode rejects for this
            // length fails here.
            return new TwofishIvParameters(getSpec(), Arrays.copyOf(iv), wrapMode);
        }

        public TwofishIvParameters withRandomIv(SecureRandom random)
        {
            // The IV length follows getIvLength, so a random IV has 8 bytes for the wrap spec and
            // 4 bytes for any other spec.
            return new TwofishIvParameters(getSpec(), getSpec().generateIv(getIvLength(), random), wrapMode);
        }

        public byte[] getIV()
        {
            return Arrays.copyOf(iv);
        }

        private int getIvLength()
        {
            // The length depends on equality with wrap's spec: wrap gives 8, while wrapPad, whose
            // spec uses a different mode, gives 4.
            return getSpec().equals(wrap.getSpec()) ? 8 : 4;
        }

		@Override
		public GenerationParameters withRandom(SecureRandom random) {
			// Both interface methods delegate to the typed builders, so the same validation and IV
			// length rules apply to them.
			return withRandomIv(random);
		}

		@Override
		public GenerationParameters withIvBytes(byte[] iv) {
			return withIv(iv);
		}
	}

    public static final CipherSpec twofishAlgorithm = new CipherSpec("Twofish");

    /**
     * Holds the single self test shared by every factory; it is assigned only after buildSelfTest
     * returns in the static block below.
     */
    private static final TwofishSelfTest selfTest;

    // runs the self test once when the class is loaded
    static
    {
        // This runs after twofishAlgorithm is assigned, since that field is declared above. The
        // self test passes it to SelfTestSupport, so moving the declaration below this block would
        // hand it null.
        TwofishSelfTest test = new TwofishSelfTest();
        test.buildSelfTest();
        selfTest = test;
    }

    private static KeyedEngine buildEngine(AlgorithmIdentifier algorithm, CipherParameters parameters)
    {
        KeyedEngine engine = CipherEngines.createEngine(algorithm);
        // The key size is checked before CipherUtils.init, so an engine with a key outside 64 to
        // 256 bits is never initialised.
        if (isInvalidKeySize(engine.getKeySize()))
        {
            throw new InvalidKeyException("Twofish key must be of length 64-256 bits");
        }
        // The engine is always initialised against twofishAlgorithm, while the preset's parameters
        // choose mode and padding.
        CipherUtils.init(engine, twofishAlgorithm, parameters);
        return engine;
    }

    /**
     * ECB mode does not use an IV so no additional parameters are required.
     */
    public static final TwofishWrapper ecbNoPadding = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.ECB));

    /**
     * ECB mode does not use an IV so no additional parameters are required.
     */
    public static final TwofishWrapper ecbPkcs7 = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.ECB, CipherPadding.PKCS7));

    /**
     * ECB mode does not use an IV so no additional parameters are required.
     */
    public static final TwofishWrapper ecbIso10126 = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.ECB, CipherPadding.ISO10126_2));

    /**
     * ECB mode does not use an IV so no additional parameters are required.
     */
    public static final TwofishWrapper ecbX923 = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.ECB, CipherPadding.X923));

    /**
     * ECB mode does not use an IV so no additional parameters are required.
     */
    public static final TwofishWrapper ecbIso7816 = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.ECB, CipherPadding.ISO7816_4));

    /**
     * ECB mode does not use an IV so no additional parameters are required.
     */
    public static final TwofishWrapper ecbTbc = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.ECB, CipherPadding.TBC));


    /**
     * These CBC presets share one mode and differ only in padding. This first one passes no
     * padding argument to CipherSpec.
     */
    public static final TwofishWrapper cbcNoPadding = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.CBC));

    public static final TwofishWrapper cbcPkcs7 = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.CBC, CipherPadding.PKCS7));

    public static final TwofishWrapper cbcIso10126 = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.CBC, CipherPadding.ISO10126_2));

    public static final TwofishWrapper cbcX923 = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.CBC, CipherPadding.X923));


    public static final TwofishWrapper cbcIso7816 = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.CBC, CipherPadding.ISO7816_4));

    /**
     * TBC = Trailing-Bit-Complement padding.
     */
    public static final TwofishWrapper cbcTbc = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.CBC, CipherPadding.TBC));

    public static final TwofishWrapper cbcCs1 = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.CBC, CipherPadding.CS1));

    public static final TwofishWrapper cbcCs2 = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.CBC, CipherPadding.CS2));

    public static final TwofishWrapper cbcCs3 = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.CBC, CipherPadding.CS3));

    /**
     * The feedback and counter presets below are built from a mode alone, with no padding
     * argument.
     */
    public static final TwofishWrapper cfb8 = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.CFB8));

    public static final TwofishWrapper cfb128 = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.CFB128));

    public static final TwofishWrapper ofb128 = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.OFB128));

    public static final TwofishWrapper ctr = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.CTR));

    /**
     * GCM (Galois/Counter Mode)
     */
    public static final TwofishMac gcm = new TwofishMac(new CipherSpec(twofishAlgorithm, CipherMode.GCM));

    /**
     * CCM (Counter with Cipher Block Chaining-Message Authentication Code)
     */
    public static final TwofishMac ccm = new TwofishMac(new CipherSpec(twofishAlgorithm, CipherMode.CCM));

    /**
     * OCB (Offset CodeBook Mode)
     */
    public static final TwofishMac ocb = new TwofishMac(new CipherSpec(twofishAlgorithm, CipherMode.OCB));

    /**
     * EAX
     */
    public static final TwofishMac eax = new TwofishMac(new CipherSpec(twofishAlgorithm, CipherMode.EAX));

    /**
     * OpenPGP CFB (Cipher FeedBack)
     */
    public static final TwofishWrapper openPgpCfb = new TwofishWrapper(new CipherSpec(twofishAlgorithm, CipherMode.OpenPGPCFB));

    /**
     * CMAC
     */
    public static final TwofishMac cmac = new TwofishMac(new CipherSpec(twofishAlgorithm, CipherMode.CMAC));

    /**
     * GMAC
     */
    public static final TwofishMac gmac = new TwofishMac(new CipherSpec(twofishAlgorithm, CipherMode.GMAC));

    /**
     * Key wrapping
     */
    public static final TwofishIvParameters wrap = new TwofishIvParameters(new CipherSpec(twofishAlgorithm, CipherMode.WRAP));

    /**
     * Key wrapping with padding
     */
    public static final TwofishIvParameters wrapPad = new TwofishIvParameters(new CipherSpec(twofishAlgorithm, CipherMode.WRAPPAD));


    private static boolean isInvalidKeySize(int keyBitSize)
    {
        // Both bounds are inclusive: 64 and 256 are valid, while 63 and 257 are rejected.
        return keyBitSize < 64 || keyBitSize > 256;
    }
}
