/*
 * Groups Triple-DES presets with the factories that turn them into keyed engines. Each preset is a
 * DesEdeMac or a DesEdeWrapper holding a CipherSpec. A factory passes the preset's spec to
 * buildCipher, which creates the engine, checks its key size and initialises it against
 * FipsCiphers.desEde. ModeCipherFactory then pairs that engine with a digest from DigestFactory
 * and with the preset itself. DesEdeAgreement and DesEdeMacFactory also cast a general argument to
 * the preset type before this path runs.
 */
package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.AlgorithmIdentifier;
import com.belvovio.redaction.internal.ms.core.bc.crypto.general.CipherParameters;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.GenerationParameters;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.InvalidKeyException;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.KeyMaterial;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.fips.FipsCiphers;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.BlockCipherEngine;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.KeyedEngine;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.KeyedGenerator;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.KeyedSignerSpec;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.modes.ModeCipher;

import java.security.SecureRandom;

public final class DesEde
{
	public static final class DesEdeModeFactory
        extends ModeFactoryBase<DesEdeMac>
    {
        @Override
        protected ModeCipher createCipher(boolean forEncryption, AlgorithmIdentifier baseSpec, DesEdeMac mac)
        {
            // The digest is created fresh on every call from FipsCiphers.desEde, so no digest
            // state is shared between ciphers.
            return ModeCipherFactory.create(forEncryption, buildCipher(baseSpec, mac.getSpec()),
            	DigestFactory.createDigest(FipsCiphers.desEde), mac);
        }
    }

	public static final class DesEdeWrapper extends CipherKeyBase
    {
    	/**
    	 * The key goes through baseSpec.adjustKey with 8 before it reaches CipherKeyBase. The
    	 * public constructor passes null here, so a preset starts without key bytes.
    	 */
    	private DesEdeWrapper(CipherSpec baseSpec, byte[] key)
        {
            super(baseSpec, 8, baseSpec.adjustKey(key, 8));
        }

        public DesEdeWrapper(CipherSpec baseSpec)
        {
            this(baseSpec, null);
        }

        protected DesEdeWrapper newWrapper(CipherSpec baseSpec, byte[] key)
        {
            return new DesEdeWrapper(baseSpec, key);
        }

        @Override
        protected KeyHolder createInstance(CipherSpec baseSpec, byte[] key)
        {
            // Routing through newWrapper lets the base class derive further DesEdeWrapper
            // instances from a spec and key without knowing the concrete type.
            return newWrapper(baseSpec, key);
        }
    }

	public static final class DesEdeMac extends MacBase
    {
        private DesEdeMac(CipherSpec baseSpec, byte[] iv, int defMacBits) { super(baseSpec, 8, iv, defMacBits); }

        public DesEdeMac(CipherSpec baseSpec)
        {
            // No IV is supplied. The MAC size comes from CipherUtils.defaultSize, with 64 passed
            // in as the fallback.
            this(baseSpec, null, CipherUtils.defaultSize(baseSpec, 64));
        }

        protected DesEdeMac newMac(CipherSpec baseSpec, byte[] sample, int defMacBits)
        {
            return new DesEdeMac(baseSpec, sample, defMacBits);
        }

        @Override
        protected MacBase createInstance(CipherSpec baseSpec, byte[] sample, int defMacBits)
        {
            // The base class uses this hook to build copies with a new sample and MAC size. The
            // copies stay DesEdeMac, which DesEdeModeFactory and DesEdeMacFactory require.
            return newMac(baseSpec, sample, defMacBits);
        }
    }

	public static final class DesEdeAgreement extends ParametersFactoryBase
    {
    	protected KeyedSignerSpec createEngine(boolean forEncryption, AlgorithmIdentifier baseSpec, DesEdeWrapper parameters, SecureRandom random)
        {
            return ModeCipherFactory.create(forEncryption, buildCipher(baseSpec, parameters.getSpec()),
            		DigestFactory.createDigest(FipsCiphers.desEde), parameters, random);
        }

        @Override
        protected KeyedSignerSpec createEngine(boolean forEncryption, AlgorithmIdentifier baseSpec, GenerationParameters parameters, SecureRandom random)
        {
            // The general parameters are cast to DesEdeWrapper, so any other GenerationParameters
            // type fails here with a ClassCastException before an engine is built.
            return createEngine(forEncryption, baseSpec, (DesEdeWrapper)parameters, random);
        }
    }

	public static final class DesEdeGenerator extends GeneratorFactoryBase<DesEdeWrapper, AlgorithmIdentifier>
    {
        @Override
        protected KeyedGenerator createEngine(boolean forEncryption, AlgorithmIdentifier baseSpec, DesEdeWrapper parameters, SecureRandom random)
        {
            // Unlike the other factories, this one goes through createWithRandom and hands the
            // caller's SecureRandom to the mode.
            return ModeCipherFactory.createWithRandom(forEncryption, buildCipher(baseSpec, parameters.getSpec()),
            		DigestFactory.createDigest(FipsCiphers.desEde), parameters, random);
        }
    }

	public static final class DesEdeMacFactory extends EngineFactoryBase
    {
    	protected BlockCipherEngine createMac(AlgorithmIdentifier baseSpec, DesEdeMac provider)
        {
            return ModeCipherFactory.create(buildCipher(baseSpec, provider.getSpec()),
            	DigestFactory.createDigest(FipsCiphers.desEde), provider);
        }

        @Override
        protected BlockCipherEngine createMac(AlgorithmIdentifier baseSpec, KeyMaterial provider)
        {
            // Any KeyMaterial that is not a DesEdeMac fails this cast with a ClassCastException.
            return createMac(baseSpec, (DesEdeMac)provider);
        }
    }

    /**
     * Exposes the same parameters object that buildCipher initialises engines against.
     */
    public static final CipherParameters desEdeCipher = FipsCiphers.desEde;

    /**
     * "Classic" Cipher-Block-Chaining (CBC) Mode MAC
     */
    public static final DesEdeMac cbcMac = new DesEdeMac(new CipherSpec(FipsCiphers.desEde.getName(), CipherMode.CBCMAC));

    /**
     * CBC Mode MAC using ISO 7816-4 padding
     */
    public static final DesEdeMac cbcMacIso7816 = new DesEdeMac(new CipherSpec(FipsCiphers.desEde.getName(), CipherMode.CBCMAC, CipherPadding.ISO7816_4));

    /**
     * Cipher-FeedBack (CFB) Mode MAC with 8-bit feedback
     */
    public static final DesEdeMac cfb8Mac = new DesEdeMac(new CipherSpec(FipsCiphers.desEde.getName(), CipherMode.CFB8MAC));

    /**
     * OpenPGP CFB Mode
     */
    public static final DesEdeWrapper openPgpCfbMac = new DesEdeWrapper(new CipherSpec(FipsCiphers.desEde.getName(), CipherMode.OpenPGPCFB));

    /**
     * EAX Mode MAC
     */
    public static final DesEdeMac eaxMac = new DesEdeMac(new CipherSpec(FipsCiphers.desEde.getName(), CipherMode.EAX));

    /**
     * RFC 3217 Wrapping
     */
    public static final DesEdeWrapper rfc3217Wrap = new DesEdeWrapper(new CipherSpec(FipsCiphers.desEde.getName(), CipherMode.RFC3217_WRAP));

    /**
     * RFC 3211 Wrapping
     */
    public static final DesEdeWrapper rfc3211Wrap = new DesEdeWrapper(new CipherSpec(FipsCiphers.desEde.getName(), CipherMode.RFC3211_WRAP));

    private static void checkKeySize(int keyBitSize)
    {
        // Exactly four sizes pass: 112, 168, 128 and 192. For example, 168 passes, while 64 or 256
        // throws InvalidKeyException.
        if (keyBitSize != 112 && keyBitSize != 168 && keyBitSize != 128 && keyBitSize != 192)
        {
            throw new InvalidKeyException("DESEDE key must be of length 128 or 192 bits");
        }
    }

    private static KeyedEngine buildCipher(AlgorithmIdentifier algorithm, CipherParameters parameters)
    {
        KeyedEngine cipher = CipherEngines.createEngine(algorithm);

        // The size is checked before CipherUtils.init, so an engine with a rejected key size is
        // never initialised.
        checkKeySize(cipher.getKeySize());

        // The engine is always initialised against FipsCiphers.desEde, whatever algorithm
        // identifier created it. The preset's parameters select the mode and padding.
        CipherUtils.init(cipher, FipsCiphers.desEde, parameters);

        return cipher;
    }
}
