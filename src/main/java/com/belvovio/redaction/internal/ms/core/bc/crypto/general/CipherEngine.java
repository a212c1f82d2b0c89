/*
 * Declares a keyed cipher contract: set a key, then encrypt or decrypt input into output.
 */
package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

interface CipherEngine {

    void init(byte[] key);

    int process(byte[] input, byte[] output, boolean forEncryption);
}
