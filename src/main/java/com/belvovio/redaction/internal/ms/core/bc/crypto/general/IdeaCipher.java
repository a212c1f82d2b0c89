package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

import com.belvovio.redaction.internal.ms.core.bc.crypto.general.CipherParameters;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.CryptoKey;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.CryptoSecretKey;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.InvalidKeyException;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.IvParameters;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.MacParameters;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.internal.BlockCipherEngine;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.internal.KeyGenerationParams;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.internal.KeyedEngine;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.internal.KeyedSignerSpec;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.internal.SelfTestable;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.internal.SelfTestedEngine;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.internal.modes.ModeCipher;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.internal.params.KeyParameter;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.util.ByteArrays;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.util.encoders.Hex;

import java.security.SecureRandom;

/**
 * Parameter and algorithm specification for the IDEA cipher.
 */
public final class IdeaCipher {
	/**
	 * The IDEA algorithm specification definition.
	 */
	public static final CipherSpec ideaAlgorithm;
	/**
	 * The self test provider for the IDEA engine.
	 */
	private static final IdeaSelfTest selfTestEngine;
	/**
	 * IDEA parameterization for ECB mode (no padding).
	 */
	public static final IdeaCipherParams ecbNoPadding;
	/**
	 * IDEA parameterization for ECB mode (PKCS#7 padding).
	 */
	public static final IdeaCipherParams ecbPkcs7;
	/**
	 * IDEA parameterization for ECB mode (ISO 10126-2 padding).
	 */
	public static final IdeaCipherParams ecbIso10126;
	/**
	 * IDEA parameterization for ECB mode (ANSI x.923 padding).
	 */
	public static final IdeaCipherParams ecbX923;
	/**
	 * IDEA parameterization for ECB mode (ISO 7816-4 padding).
	 */
	public static final IdeaCipherParams ecbIso7816;
	/**
	 * IDEA parameterization for ECB mode (TBC padding).
	 */
	public static final IdeaCipherParams ecbTbc;
	/**
	 * IDEA parameterization for CBC mode (no padding).
	 */
	public static final IdeaCipherParams cbcNoPadding;
	/**
	 * IDEA parameterization for CBC mode (PKCS#7 padding).
	 */
	public static final IdeaCipherParams cbcPkcs7;
	/**
	 * IDEA parameterization for CBC mode (ISO 10126-2 padding).
	 */
	public static final IdeaCipherParams cbcIso10126;
	/**
	 * IDEA parameterization for CBC mode (ANSI x.923 padding).
	 */
	public static final IdeaCipherParams cbcX923;
	/**
	 * IDEA parameterization for CBC mode (ISO 7816-4 padding).
	 */
	public static final IdeaCipherParams cbcIso7816;
	/**
	 * IDEA parameterization for CBC mode (TBC padding).
	 */
	public static final IdeaCipherParams cbcTbc;
	/**
	 * IDEA parameterization for CBC mode (CS1 padding).
	 */
	public static final IdeaCipherParams cbcCs1;
	/**
	 * IDEA parameterization for CBC mode (CS2 padding).
	 */
	public static final IdeaCipherParams cbcCs2;
	/**
	 * IDEA parameterization for CBC mode (CS3 padding).
	 */
	public static final IdeaCipherParams cbcCs3;
	/**
	 * IDEA parameterization for CFB mode (8 bits).
	 */
	public static final IdeaCipherParams cfb8;
	/**
	 * IDEA parameterization for CFB mode (64 bits).
	 */
	public static final IdeaCipherParams cfb64;
	/**
	 * IDEA parameterization for OFB mode (64 bits).
	 */
	public static final IdeaCipherParams ofb64;
	/**
	 * IDEA parameterization for OpenPGPCFB mode.
	 */
	public static final IdeaCipherParams openPgpCfb;
	/**
	 * IDEA parameterization for CTR mode.
	 */
	public static final IdeaCipherParams ctr;
	/**
	 * IDEA parameterization for OCB mode.
	 */
	public static final IdeaMac ocb;
	/**
	 * IDEA parameterization for EAX mode.
	 */
	public static final IdeaMac eax;
	/**
	 * IDEA parameterization for CBCMAC mode.
	 */
	public static final IdeaMac cbcMac;
	/**
	 * IDEA parameterization for CFB8MAC mode.
	 */
	public static final IdeaMac cfb8Mac;
	/**
	 * IDEA parameterization for CMAC mode.
	 */
	public static final IdeaMac cmac;

	static {
		// Must be assigned first. The self test and every parameterization below read
		// ideaAlgorithm, which would still be null if this line moved down.
		ideaAlgorithm = new CipherSpec("IDEA");
		selfTestEngine = new IdeaSelfTest();
		// Runs the known answer test while the class initializes, before any parameterization is
		// built. The returned engine is not kept here.
		selfTestEngine.createSelfTestedEngine();
		ecbNoPadding = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.ECB));
		ecbPkcs7 = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.ECB, CipherPadding.PKCS7));
		ecbIso10126 = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.ECB, CipherPadding.ISO10126_2));
		ecbX923 = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.ECB, CipherPadding.X923));
		ecbIso7816 = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.ECB, CipherPadding.ISO7816_4));
		ecbTbc = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.ECB, CipherPadding.TBC));
		cbcNoPadding = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.CBC));
		cbcPkcs7 = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.CBC, CipherPadding.PKCS7));
		cbcIso10126 = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.CBC, CipherPadding.ISO10126_2));
		cbcX923 = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.CBC, CipherPadding.X923));
		cbcIso7816 = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.CBC, CipherPadding.ISO7816_4));
		cbcTbc = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.CBC, CipherPadding.TBC));
		cbcCs1 = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.CBC, CipherPadding.CS1));
		cbcCs2 = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.CBC, CipherPadding.CS2));
		cbcCs3 = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.CBC, CipherPadding.CS3));
		cfb8 = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.CFB8));
		cfb64 = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.CFB64));
		ofb64 = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.OFB64));
		openPgpCfb = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.OpenPGPCFB));
		ctr = new IdeaCipherParams(new CipherSpec(ideaAlgorithm, CipherMode.CTR));
		// The MAC and AEAD modes use IdeaMac rather than IdeaCipherParams, so they carry a MAC
		// length as well as the spec.
		ocb = new IdeaMac(new CipherSpec(ideaAlgorithm, CipherMode.OCB));
		eax = new IdeaMac(new CipherSpec(ideaAlgorithm, CipherMode.EAX));
		cbcMac = new IdeaMac(new CipherSpec(ideaAlgorithm, CipherMode.CBCMAC));
		cfb8Mac = new IdeaMac(new CipherSpec(ideaAlgorithm, CipherMode.CFB8MAC));
		cmac = new IdeaMac(new CipherSpec(ideaAlgorithm, CipherMode.CMAC));
	}

	/**
	 * Creates the keyed engine utilized by the IDEA cipher type, validating the key size.
	 *
	 * @param cipher The key to be used by the engine.
	 * @param param The algorithm the key is checked against.
	 * @return The validated keyed engine.
	 */
	private static KeyedEngine createKeyedEngine(CryptoKey cipher, CipherParameters param) {
		// The size check runs before initCipher, so a key outside 40 to 128 bits is rejected
		// before any cipher state is set up.
		KeyedEngine keyEngine = CipherEngines.createEngine(cipher);
		if (isInvalidKeySize(keyEngine.getKeySize())) {
			throw new InvalidKeyException("IDEA key must be of length 40 to 128 bits");
		}

		CipherUtils.initCipher(keyEngine, ideaAlgorithm, param);
		return keyEngine;
	}

	/**
	 * Determines if the specified key size is not a legal IDEA key size.
	 *
	 * @param keySize The key size to verify.
	 * @return <code>true</code> if the size is not a legal IDEA key size,
	 * otherwise <code>false</code>.
	 */
	private static boolean isInvalidKeySize(int keySize) {
		// Both bounds are inclusive: 40 and 128 pass, while 39 and 129 fail.
		return (keySize < 40) || (keySize > 128);
	}

	/**
	 * Defines the IDEA cipher parameters
	 */
	public static final class IdeaCipherParams extends CipherKeyBase {

		/**
		 * Creates an instance of the IDEA cipher parameterization class.
		 *
		 * @param cipher The cipher name and operating mode.
		 */
		IdeaCipherParams(CipherSpec cipher) {
			// The shared constants start with no key. A key is attached only through withKey,
			// regenerate or createWithKey, each of which returns a new instance.
			this(cipher, null);
		}

		/**
		 * Creates an instance of the IDEA cipher parameterization class.
		 *
		 * @param cipher The cipher name and operating mode.
		 * @param key The key to be utilized by the instance.
		 */
		private IdeaCipherParams(CipherSpec cipher, byte[] key) {
			// 8 is the IDEA block length in bytes (64 bits). The same length is passed to the mode
			// together with the key.
			super(cipher, 8, key);
			((CipherMode) cipher.getMode()).setKey(key, 8);
		}

		/**
		 * Creates a copy of this parameterization class, but with a newly generated key.
		 *
		 * @param randomizer The random number generator used to create the key.
		 * @return A new instance of <code>IdeaCipherParams</code> with
		 * a randomly generated key.
		 */
		public IdeaCipherParams regenerate(SecureRandom randomizer) {
			// Builds a new instance on the same spec with 8 fresh random bytes from randomizer and
			// leaves this instance unchanged.
			return new IdeaCipherParams((CipherSpec) this.getParams(),
					((CipherSpec) this.getParams()).randomBytes(8, randomizer));
		}

		/**
		 * Creates a new instance of <code>IdeaCipherParams</code> with a copy of the
		 * specified key value.
		 *
		 * @param key The key value being copied.
		 * @return An instance of <code>IdeaCipherParams</code> with a copy of the
		 * specified key value.
		 */
		public IdeaCipherParams withKey(byte[] key) {
			// Clones the caller's array, so later writes to it do not reach the new instance. A
			// null key throws NullPointerException here.
			return new IdeaCipherParams((CipherSpec) this.getParams(), key.clone());
		}

		/**
		 * Creates a new IDEA parameterization utilizing the given parameters.
		 *
		 * @param cipher The algorithm specification to be utilized.
		 * @param key The key to utilize.
		 * @return The <code>IdeaCipherParams</code> instance.
		 */
		IdeaCipherParams createWithKey(CipherSpec cipher, byte[] key) {
			// Unlike withKey, this passes the array through without cloning, so the caller should
			// not modify it afterwards.
			return new IdeaCipherParams(cipher, key);
		}

		/**
		 * Creates a new cipher key utilizing the specified cipher and key values,
		 *
		 * @param cipher The algorithm specification to be utilized.
		 * @param key The key to apply to the object instance.
		 * @return A CipherKey object utilizing the specified cipher and key values.
		 */
		@Override
		CipherKey newInstance(CipherSpec cipher, byte[] key) {
			return createWithKey(cipher, key);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public CipherKey withKeyValue(byte[] key) {
			return withKey(key);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public CipherKey regenerateKey(SecureRandom randomizer) {
			return regenerate(randomizer);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public IvParameters regenerateCopy(SecureRandom randomizer) {
			// The interface variants all delegate, so their copying and randomization rules are
			// exactly those of withKey and regenerate.
			return regenerate(randomizer);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public IvParameters withKeyCopy(byte[] key) {
			return withKey(key);
		}
	}

	/**
	 * Defines the IDEA MAC parameters.
	 */
	public static final class IdeaMac extends MacBase {

		/**
		 * Constructs an instance of the IDEA MAC parameterization class.
		 *
		 * @param algorithm The algorithm definition and cipher mode of the MAC.
		 * @param key The key value for the MAC.
		 * @param macSize The request size of the MAC in bits.
		 */
		private IdeaMac(CipherSpec algorithm, byte[] key, int macSize) {
			super(algorithm, 8, key, macSize);
		}

		/**
		 * Constructs an instance of the IDEA MAC parameterization class.
		 *
		 * @param algorithm The algorithm definition and cipher mode of the MAC.
		 */
		IdeaMac(CipherSpec algorithm) {
			// A new MAC starts with no key. Its length is CipherUtils.defaultMacBits for the mode,
			// with 64 given as the block size in bits.
			this(algorithm, null, CipherUtils.defaultMacBits(algorithm, 64));
		}

		/**
		 * Creates a new IDEA MAC instance with the specified algorithm, key and mac size.
		 *
		 * @param algorithm The algorithm definition and cipher mode of the MAC.
		 * @param key The key value for the MAC.
		 * @param macSize The request size of the MAC in bits.
		 * @return The new IDEA MAC parameterization.
		 */
		protected IdeaMac createInstance(CipherSpec algorithm, byte[] key, int macSize) {
			return new IdeaMac(algorithm, key, macSize);
		}

		/**
		 * Builds a new instance of the MAC using the specified values.
		 *
		 * @param algorithm The algorithm definition and cipher mode of the MAC.
		 * @param key The key value for the MAC.
		 * @param macSize The request size of the MAC in bits.
		 * @return A MAC built with the specified parameterization values.
		 */
		@Override
		protected MacBase newInstance(CipherSpec algorithm, byte[] key, int macSize) {
			return createInstance(algorithm, key, macSize);
		}
	}

	/**
	 * Defines the IDEA key generator.
	 */
	public static final class IdeaKeyGenerator extends KeyGeneratorBase {
		/**
		 * The cipher definition for IDEA.
		 */
		private final CipherSpec algorithm;
		/**
		 * The key size of the generated keys.
		 */
		private final int keySize;
		/**
		 * The random number generator used in the key creation process.
		 */
		private final SecureRandom random;


		/**
		 * Constructs an instance of the IDEA key generator using the specified values.
		 *
		 * @param keySize 40 to 128 bits.
		 * @param random The random number generator used to generate the next key.
		 */
		public IdeaKeyGenerator(int keySize, SecureRandom random) {
			// Always generates keys for the general IDEA spec rather than for a particular mode.
			this(ideaAlgorithm, keySize, random);
		}

		/**
		 * Constructs an instance of the IDEA key generator using the specified values.
		 *
		 * @param cipher The IDEA cipher algorithm specification.
		 * @param keySize 40 to 128 bits.
		 * @param random The random number generator used to generate the next key.
		 */
		private IdeaKeyGenerator(CipherSpec cipher, int keySize, SecureRandom random) {
			this.algorithm = cipher;
			// Rejects sizes outside 40 to 128 bits at construction, so generateKey never sees an
			// illegal size. For example, 256 throws here.
			if (isInvalidKeySize(keySize)) {
				throw new IllegalArgumentException("Attempt to create key with invalid key size [" + keySize
						+ "]: " + cipher.getName());
			}

			this.keySize = keySize;
			this.random = random;
		}

		/**
		 * Generates the next key using the IDEA algorithm.
		 *
		 * @return The generated key.
		 */
		@Override
		public CryptoKey generateKey() {
			// A fresh RandomKeyGenerator is built on every call and initialized with the stored
			// random source and key size.
			RandomKeyGenerator keyGen = new RandomKeyGenerator();
			keyGen.init(new KeyGenerationParams(this.random, this.keySize));
			return new CryptoSecretKey(this.algorithm, keyGen.generateKey());
		}
	}

	/**
	 * Defines the IDEA MAC engine provider.
	 */
	public static final class IdeaEngineProvider extends EngineFactoryBase {

		/**
		 * Creates a new IDEA engine for the given key and MAC parameters.
		 *
		 * @param cipher The key utilized by the engine.
		 * @param key The MAC parameters.
		 * @return The IDEA cipher engine.
		 */
		protected BlockCipherEngine createBlockEngine(CryptoKey cipher, IdeaMac key) {
			// Each call creates and size-checks a new keyed engine from the key, then wraps it in
			// the mode that the MAC parameters describe.
			return ModeCipherFactory.createCipher(createKeyedEngine(cipher, key.getParams()), selfTestEngine, key);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected BlockCipherEngine createBlockEngine(CryptoKey cipher, MacParameters key) {
			// Any MacParameters that is not an IdeaMac fails here with ClassCastException.
			return createBlockEngine(cipher, (IdeaMac) key);
		}
	}

	/**
	 * Defines an instance of the IDEA cipher algorithm that supports encryption modes.
	 */
	public static final class IdeaCbcFactory extends ParametersFactoryBase<IdeaCipherParams> {

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected KeyedSignerSpec createParameters(boolean forEncryption, CryptoKey cipher, IdeaCipherParams key,
				SecureRandom randomizer) {
			// The key size is checked in createKeyedEngine before the mode cipher is built. The
			// randomizer is handed on to the mode factory with the parameters.
			return ModeCipherFactory.createCipher(forEncryption, createKeyedEngine(cipher, key.getParams()),
					selfTestEngine, key, randomizer);
		}
	}

	/**
	 * Defines an instance of the IDEA cipher algorithm that supports MAC modes.
	 */
	public static final class IdeaAeadFactory extends ModeFactoryBase<IdeaMac> {

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected ModeCipher createModeCipher(boolean forEncryption, CryptoKey algorithm, IdeaMac key) {
			return ModeCipherFactory.createCipher(forEncryption, createKeyedEngine(algorithm, key.getParams()),
					selfTestEngine, key);
		}
	}

	/**
	 * Defines a self test engine for the IDEA cipher instance.
	 */
	private static final class IdeaSelfTest implements SelfTestable {

		/**
		 * Creates and tests the self test engine instance.
		 *
		 * @return The self tested engine.
		 */
		public SelfTestedEngine createSelfTestedEngine() {
			return SelfTestSupport.createSelfTested(ideaAlgorithm, new IdeaBlockEngine(),
					new SelfTestCallback() {
						/**
						 * Runs the known answer test on the specified IDEA engine.
						 *
						 * @param engine An instance of an IDEA cipher engine suitable to use as a test engine.
						 */
						public void runTest(IdeaBlockEngine engine) {
							// The 16-byte vector spans two 8-byte IDEA blocks, which is why each
							// pass processes offsets 0 and 8.
							byte[] test = Hex.decode("00112233445566778899aabbccddeeff");
							byte[] ciphertext = Hex.decode("9262841e460830173784e9f6efbbca12");
							byte[] output = new byte[test.length];

							KeyParameter key = new KeyParameter(Hex.decode("101112131415161718191a1b1c1d1e1f"));
							// init(true) selects encryption. The same key object is reused for the
							// decryption pass below.
							engine.init(true, key);
							engine.processBlock(test, 0, output, 0);
							engine.processBlock(test, 8, output, 8);
							if (!ByteArrays.areEqual(ciphertext, output)) {
								fail("Failed self test on encryption");
							}

							// Decrypts in place over output, so a correct engine turns the
							// ciphertext back into test.
							engine.init(false, key);
							engine.processBlock(output, 0, output, 0);
							engine.processBlock(output, 8, output, 8);
							if (!ByteArrays.areEqual(test, output)) {
								fail("Failed self test on decryption");
							}
						}

						@Override
						public void evaluate(Object engine) throws Exception {
							// The engine handed in must be an IdeaBlockEngine, and any other type
							// fails with ClassCastException.
							runTest((IdeaBlockEngine) engine);
						}
					});
		}

		public Object createEngine() {
			// Each call builds and tests a new engine rather than reusing an earlier one.
			return createSelfTestedEngine();
		}
	}

}
