/*
 * Abstract 384-bit hash base that sets its size in the constructor and creates instances through a
 * name-based registry.
 */
package com.belvovio.redaction.internal.digest;

public abstract class Sha384Digest extends HashAlgorithm {

    protected Sha384Digest() {
        hashSizeValue = 384;
    }

    public static Sha384Digest create() {
        // The cast throws ClassCastException if the registry returns an object that is not a
        // Sha384Digest.
        return (Sha384Digest) CryptoRegistry.createFromName("System.Security.Cryptography.SHA384");
    }
}
