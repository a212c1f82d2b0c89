/*
 * Keeps two fixed tables keyed by digest descriptors, both filled once during class
 * initialization: one maps a digest to an algorithm identifier built from an OID and the shared
 * ad.brP value, the other maps a digest to its bare OID. The static method j reads only the OID
 * table and turns a missing entry into an IllegalArgumentException, so a caller gets either a
 * non-null OID or an exception.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.ad;
import com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips.bt;
import com.belvovio.redaction.internal.ms.core.bc.crypto.general.bP;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Digest oid map.
 */
class C
{
    /**
     * Every value here is built from an OID plus the same ad.brP second argument; the bt.a.bTu
     * entry uses the same arguments as the default identifier that A and B build.
     */
    private static Map<com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.e, com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a> cxZ = new HashMap<com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.e, com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a>();
    /**
     * Lookups go by the key's equals and hashCode, so j finds only descriptors equal to one of the
     * constants registered below.
     */
    private static Map<com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.e, com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.o> cya = new HashMap<com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.e, com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.o>();

    /**
     * Runs once when the class is initialized, and the JVM completes that before j can execute, so
     * j never reads a partly filled table.
     */
    static
    {
        cxZ.put(bt.a.bTu, new com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a(com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.pkcs.n.byK, ad.brP));
        cxZ.put(bt.a.bTw, new com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a(com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.pkcs.n.byL, ad.brP));
        cxZ.put(bt.a.bTy, new com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a(com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.pkcs.n.byM, ad.brP));
        cxZ.put(bt.a.bTA, new com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a(com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.pkcs.n.byN, ad.brP));
        cxZ.put(bt.a.bTC, new com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a(com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.pkcs.n.byO, ad.brP));

        // Entries from the bP.a set share the table with the bt.a ones; a later put with an equal
        // key would replace the earlier value.
        cxZ.put(bP.a.chp, new com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a(com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.cryptopro.a.bts, ad.brP));
        cxZ.put(bP.a.cht, new com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a(com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.iana.a.buS, ad.brP));
        cxZ.put(bP.a.chz, new com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a(com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.iana.a.buR, ad.brP));

        cya.put(bt.a.bTt, com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.oiw.b.bxG);
        cya.put(bt.a.bTv, com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.nist.b.bwn);
        cya.put(bt.a.bTx, com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.nist.b.bwk);
        cya.put(bt.a.bTz, com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.nist.b.bwl);
        cya.put(bt.a.bTB, com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.nist.b.bwm);
        cya.put(bP.a.chs, com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.teletrust.p.bvp);
        cya.put(bP.a.chu, com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.teletrust.p.bDe);
        cya.put(bP.a.chA, com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.iso.a.bvr);
    }

    /**
     * Gets digest oid.
     *
     * @param digest the digest.
     * @return the digest oid.
     */
    public static com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.o j(com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.e digest)
    {
        // A digest with no entry yields null here; HashMap also accepts a null key and returns
        // null for it.
        com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.o oid = cya.get(digest);
        
        if (oid == null)
        {
            // Building this message calls digest.getName(), so a null digest ends in a
            // NullPointerException rather than this exception.
            throw new IllegalArgumentException("Unrecognized digest requested: " + digest.getName());
        }
        
        return oid;
    }
}
