/*
 * Builds the AES parameter specs for OpenPGP CFB, OCB, EAX and RFC 3211 key wrapping. It also
 * builds the factories that turn a key plus one of those specs into a working cipher, signer spec
 * or wrapper spec. Each spec is created once, in the static block, from the AES name and a mode.
 * Each factory first passes the key through initAesKey, which rejects sizes other than 128, 192 or
 * 256 bits. It then hands the keyed engine, a fresh AES engine and the spec to ModeCipherFactory.
 */
package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

import com.belvovio.redaction.internal.shaded.vendor.lib.internal.ms.core.bc.crypto.InvalidKeyException;
import com.belvovio.redaction.internal.shaded.vendor.lib.internal.ms.core.bc.crypto.KeyParameters;
import com.belvovio.redaction.internal.shaded.vendor.lib.internal.ms.core.bc.crypto.SymmetricKey;
import com.belvovio.redaction.internal.shaded.vendor.lib.internal.ms.core.bc.crypto.fips.FipsCiphers;
import com.belvovio.redaction.internal.shaded.vendor.lib.internal.ms.core.bc.crypto.internal.KeyedEngine;
import com.belvovio.redaction.internal.shaded.vendor.lib.internal.ms.core.bc.crypto.internal.KeyedSignerSpec;
import com.belvovio.redaction.internal.shaded.vendor.lib.internal.ms.core.bc.crypto.internal.KeyedWrapperSpec;
import com.belvovio.redaction.internal.shaded.vendor.lib.internal.ms.core.bc.crypto.internal.modes.ModeCipher;

import java.security.SecureRandom;

public final class AesAlgorithms {
    /**
     * Default AES algorithm.
     */
    public static final KeyParameters defaultAlgorithm = FipsCiphers.aes;
    /**
     * AES 128, 192, 256 with OpenPGP CFB
     * <p>Note: 16-byte block only.</p>
     */
    public static final AesAlgorithms.OpenPgpCfb openPgpCfbSpec;
    /**
     * AES 128, 192, 256 with OCB.
     * <p>Note: 16-byte block and tag only.</p>
     */
    public static final AesAlgorithms.AeadMode ocbSpec;
    /**
     * AES 128, 192, 256 with EAX.
     * <p>Note: 16-byte block and tag only.</p>
     */
    public static final AesAlgorithms.AeadMode eaxSpec;
    /**
     * AES 128, 192, 256 with RFC3211Wrap.
     * <p>Note: 16-byte block only.</p>
     */
    public static final AesAlgorithms.Rfc3211Wrap rfc3211WrapSpec;

    static {
        // Each spec gets its own CipherSpec built from the same AES name, so the four differ only
        // in mode. The block runs once at class load, before any factory can read these fields.
        openPgpCfbSpec = new AesAlgorithms.OpenPgpCfb(new CipherSpec(FipsCiphers.aes.getName(), CipherMode.OpenPGPCFB));
        ocbSpec = new AesAlgorithms.AeadMode(new CipherSpec(FipsCiphers.aes.getName(), CipherMode.OCB));
        eaxSpec = new AesAlgorithms.AeadMode(new CipherSpec(FipsCiphers.aes.getName(), CipherMode.EAX));
        rfc3211WrapSpec = new AesAlgorithms.Rfc3211Wrap(new CipherSpec(FipsCiphers.aes.getName(), CipherMode.RFC3211_WRAP));
    }

    /**
     * Creates an engine for the given key and checks its reported size in bits. Only then does it
     * load algKey under the AES algorithm. All three factories below route their key through here,
     * so a bad size fails before any cipher is built.
     */
    private static KeyedEngine initAesKey(SymmetricKey cipherSpec, KeyParameters algKey) {
        KeyedEngine aesCipher = CipherEngines.create(cipherSpec);
        int size = aesCipher.getKeySize();
        // For example, a 160-bit size matches none of the three values and throws
        // InvalidKeyException, while 192 passes on to configure.
        if (size != 128 && size != 192 && size != 256) {
            throw new InvalidKeyException("AES key must be of length 128, 192, or 256");
        } else {
            CipherUtils.configure(aesCipher, FipsCiphers.aes, algKey);
            return aesCipher;
        }
    }

    /**
     * OpenPGP CFB parameters with a 16-byte block; keyed copies come from the createWithIv
     * override.
     */
    public static final class OpenPgpCfb extends CipherKeyBase {
        OpenPgpCfb(CipherSpec spec) {
            // The shared public spec starts with a null key, which goes both to the base class and
            // to the mode.
            this(spec, (byte[]) null);
        }

        private OpenPgpCfb(CipherSpec spec, byte[] key) {
            super(spec, 16, key);
            ((CipherMode) spec.getMode()).setKey(key, 16);
        }

        /**
         * The private constructor receives the iv array in its key position, so the new copy holds
         * those bytes as its key, both in the base and in the mode.
         */
        OpenPgpCfb newInstance(CipherSpec algorithmSpec, byte[] iv) {
            return new AesAlgorithms.OpenPgpCfb(algorithmSpec, iv);
        }

        @Override
        IvParametersBase createWithIv(CipherSpec algorithmSpec, byte[] iv) {
            return newInstance(algorithmSpec, iv);
        }
    }

    /**
     * OCB and EAX parameters: a 16-byte block plus a tag length, with createWithTag producing
     * copies that carry a key and their own tag length.
     */
    public static final class AeadMode extends MacBase {
        private AeadMode(CipherSpec algorithmSpec, byte[] key, int tagLen) {
            super(algorithmSpec, 16, key, tagLen);
        }

        AeadMode(CipherSpec algorithmSpec) {
            // The shared spec has no key; its tag length is whatever CipherUtils.tagLength returns
            // for this spec and 128.
            this(algorithmSpec, (byte[]) null, CipherUtils.tagLength(algorithmSpec, 128));
        }

        protected AesAlgorithms.AeadMode newInstance(CipherSpec algorithmSpec, byte[] key, int tagLen) {
            return new AesAlgorithms.AeadMode(algorithmSpec, key, tagLen);
        }

        @Override
        protected MacBase createWithTag(CipherSpec algorithmSpec, byte[] key, int tagLen) {
            return newInstance(algorithmSpec, key, tagLen);
        }
    }

    /**
     * Builds the OpenPGP CFB spec for either direction, passing the SecureRandom straight through
     * to ModeCipherFactory.
     */
    public static final class CfbFactory extends ParametersFactoryBase<AesAlgorithms.OpenPgpCfb> {
        @Override
        protected KeyedSignerSpec create(boolean forEncryption, SymmetricKey spec, AesAlgorithms.OpenPgpCfb params, SecureRandom random) {
            return ModeCipherFactory.create(forEncryption, AesAlgorithms.initAesKey(spec, params.getKeyBytes()), CipherEngineFactory.createEngine(FipsCiphers.aes), params, random);
        }
    }

    /**
     * Same pipeline as CfbFactory for OCB and EAX, but it takes no SecureRandom and returns a
     * ModeCipher.
     */
    public static final class ModeFactory extends ModeFactoryBase<AesAlgorithms.AeadMode> {
        @Override
        protected ModeCipher create(boolean forEncryption, SymmetricKey spec, AesAlgorithms.AeadMode params) {
            return ModeCipherFactory.create(forEncryption, AesAlgorithms.initAesKey(spec, params.getKeyBytes()), CipherEngineFactory.createEngine(FipsCiphers.aes), params);
        }
    }

    /**
     * RFC 3211 wrap parameters, built like OpenPgpCfb: 16-byte block, a null key on the shared
     * spec, and copies made through createWithIv.
     */
    public static final class Rfc3211Wrap extends CipherKeyBase {
        Rfc3211Wrap(CipherSpec spec) {
            this(spec, (byte[]) null);
        }

        private Rfc3211Wrap(CipherSpec spec, byte[] key) {
            super(spec, 16, key);
            ((CipherMode) spec.getMode()).setKey(key, 16);
        }

        Rfc3211Wrap newInstance(CipherSpec algorithmSpec, byte[] iv) {
            return new AesAlgorithms.Rfc3211Wrap(algorithmSpec, iv);
        }

        @Override
        IvParametersBase createWithIv(CipherSpec algorithmSpec, byte[] iv) {
            return newInstance(algorithmSpec, iv);
        }
    }

    /**
     * Unlike the other two factories, this one calls ModeCipherFactory.createWithRandom, with
     * forWrapping as the direction.
     */
    public static final class WrapperFactory extends WrapperFactoryBase<AesAlgorithms.Rfc3211Wrap, SymmetricKey> {
        @Override
        protected KeyedWrapperSpec create(boolean forWrapping, SymmetricKey spec, AesAlgorithms.Rfc3211Wrap params, SecureRandom random) {
            return ModeCipherFactory.createWithRandom(forWrapping, AesAlgorithms.initAesKey(spec, params.getKeyBytes()), CipherEngineFactory.createEngine(FipsCiphers.aes), params, random);
        }
    }
}
