/*
 * Builds a DSA signer by giving the base class a new digest for FipsAlgorithms.DIGEST_NAME, the
 * key, and a random source that DsaUtils derives from that key.
 */
package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

import com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips.FipsAlgorithms;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.internal.DigestEngine;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.internal.DsaKey;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.internal.signers.DsaSignerBase;
import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.internal.util.DsaUtils;

class DsaSigner extends DsaSignerBase {
	
	public DsaSigner(DsaKey key, int bitSize) {
		// Each signer gets its own digest; the cast throws ClassCastException unless the factory's
		// digest is a DigestEngine.
		super((DigestEngine) DigestFactory.create(FipsAlgorithms.DIGEST_NAME).newDigest(), key, bitSize, DsaUtils.createRandom(key));
	}

	/**
	 * Passes a byte array where the other constructor passes a bit size; the other arguments are
	 * the same.
	 */
	public DsaSigner(DsaKey key, byte[] source) {
		super((DigestEngine) DigestFactory.create(FipsAlgorithms.DIGEST_NAME).newDigest(), key, source, DsaUtils.createRandom(key));
	}
}
