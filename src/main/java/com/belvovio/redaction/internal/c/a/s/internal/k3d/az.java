/*
 * Chooses and prepares a converter object of type C for moving data from one x8r.o format to
 * another. The static block fills a shared registry, keyed by two ints packed into a long, with
 * entries that each pair a converter class with a match test. b tries the special cases H and ar
 * first, and only then asks findConverter to scan the bucket keyed by the source and target iEv
 * values. The first entry whose test passes yields the converter, b calls its a method with the
 * caller's arguments, and returns it. Only class initialization writes the registry; afterward it
 * is only read.
 */
package com.belvovio.redaction.internal.c.a.s.internal.k3d;

import java.util.Iterator;

/**
 * All members are static, and callers use b. The static block depends on converters already being
 * set, which holds because the field initializer runs before the block in textual order.
 */
public class az {
    // Key: source format type in the high 32 bits, target format type in the low 32 bits.
    private static final com.belvovio.redaction.internal.codesets.Collections.Generic.b<Long, com.belvovio.redaction.internal.codesets.Collections.Generic.o<ConverterEntry>> converters = new com.belvovio.redaction.internal.codesets.Collections.Generic.b<>();

    /**
     * One registry entry. matches decides from the source and target formats whether this entry
     * applies, and createConverter builds the converter; findConverter calls them in that order.
     */
    private static abstract class ConverterEntry {
        /**
         * Receives both formats, though only FormatAndBitsConverter reads the source.
         */
        public abstract boolean matches(com.belvovio.redaction.internal.c.a.s.internal.x8r.o source,
                com.belvovio.redaction.internal.c.a.s.internal.x8r.o target);

        /**
         * Called at most once per lookup, right after matches returned true.
         */
        public abstract C createConverter();
    }

    /**
     * Entry from registerByDepth, which passes the same value as both the bucket's low key half
     * and formatType. Since findConverter's low key half is target.iEv(), this test always passes
     * inside its own bucket, so the entry matches any target that reaches it.
     */
    private static class DepthConverter<T extends C> extends ConverterEntry {
        /**
         * Class handed to r5b.f.bu when this entry is chosen.
         */
        private Class<T> targetType;
        private final int formatType;

        public DepthConverter(Class<T> targetType, int formatType) {
            super();
            this.targetType = targetType;
            this.formatType = formatType;
        }

        @Override
        public boolean matches(com.belvovio.redaction.internal.c.a.s.internal.x8r.o source,
                com.belvovio.redaction.internal.c.a.s.internal.x8r.o target) {
            return target.iEv() == formatType;
        }

        @Override
        public C createConverter() {
            // Builds the converter from the stored class through r5b.f.bu; the other three entry
            // types do the same.
            return com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bu(targetType);
        }
    }

    /**
     * Entry from registerByBitCount. The bucket's low key half is a separate value from bitCount.
     * Example: registerByBitCount(m.class, 3, 2, 8) files the entry under key (3, 2), and it
     * matches a target whose iGf() is 8.
     */
    private static class BitCountConverter<T extends C> extends ConverterEntry {
        private Class<T> targetType;
        private final int bitCount;

        public BitCountConverter(Class<T> targetType, int bitCount) {
            super();
            this.targetType = targetType;
            this.bitCount = bitCount;
        }

        @Override
        public boolean matches(com.belvovio.redaction.internal.c.a.s.internal.x8r.o source,
                com.belvovio.redaction.internal.c.a.s.internal.x8r.o target) {
            // Only the target's iGf is compared; the source is ignored.
            return target.iGf() == bitCount;
        }

        @Override
        public C createConverter() {
            return com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bu(targetType);
        }
    }

    /**
     * Entry from registerByFormat. It matches when the target agrees with the stored format on
     * both iEv and iGf, whatever the source's iGf is.
     */
    private static class FormatConverter<T extends C> extends ConverterEntry {
        private Class<T> targetType;
        private final com.belvovio.redaction.internal.c.a.s.internal.x8r.o targetFormat;

        public FormatConverter(Class<T> targetType,
                com.belvovio.redaction.internal.c.a.s.internal.x8r.o targetFormat) {
            super();
            this.targetType = targetType;
            this.targetFormat = targetFormat;
        }

        @Override
        public boolean matches(com.belvovio.redaction.internal.c.a.s.internal.x8r.o source,
                com.belvovio.redaction.internal.c.a.s.internal.x8r.o target) {
            return target.iEv() == targetFormat.iEv()
                    && target.iGf() == targetFormat.iGf();
        }

        @Override
        public C createConverter() {
            return com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bu(targetType);
        }
    }

    /**
     * Entry from registerByFormatAndBits: like FormatConverter, but the source's iGf must also
     * equal bitCount. Example: the Z.class registration with 0, 12 and knQ() lives under key (0,
     * knQ().iEv()). It matches only when the source's iEv is 0 and its iGf is 12, and the target's
     * iEv and iGf equal those of knQ().
     */
    private static class FormatAndBitsConverter<T extends C> extends ConverterEntry {
        private Class<T> targetType;
        private final com.belvovio.redaction.internal.c.a.s.internal.x8r.o targetFormat;
        private final int bitCount;

        public FormatAndBitsConverter(Class<T> targetType,
                com.belvovio.redaction.internal.c.a.s.internal.x8r.o targetFormat, int bitCount) {
            super();
            this.targetType = targetType;
            this.targetFormat = targetFormat;
            this.bitCount = bitCount;
        }

        @Override
        public boolean matches(com.belvovio.redaction.internal.c.a.s.internal.x8r.o source,
                com.belvovio.redaction.internal.c.a.s.internal.x8r.o target) {
            // The source's iEv is not tested here because the bucket key already fixed it.
            return target.iEv() == targetFormat.iEv()
                    && target.iGf() == targetFormat.iGf()
                    && bitCount == source.iGf();
        }

        @Override
        public C createConverter() {
            return com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bu(targetType);
        }
    }

    static {
        // Each call files one entry, and the level argument becomes the high key half that
        // findConverter compares with the source's iEv. Some classes are registered several times,
        // for instance Z under level 0 with source bit counts 12 and 8, so one class can serve
        // several format pairs.
        registerByFormatAndBits(Z.class, 0, 12, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knQ());

        registerByFormatAndBits(t.class, 3, 36, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knQ());

        registerByFormatAndBits(at.class, 2, 36, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knQ());

        registerByDepth(f.class, 0, 4);

        registerByFormat(v.class, 0, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knR());

        registerByFormatAndBits(ap.class, 0, 8, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knM());

        registerByFormatAndBits(Z.class, 0, 8, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knF());
        registerByFormatAndBits(Z.class, 0, 8, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knQ());

        registerByFormatAndBits(aa.class, 0, 8, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.jjs());

        registerByFormatAndBits(com.belvovio.redaction.internal.c.a.s.internal.k3d.d.class, 0, 8,
                com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knP());

        registerByFormatAndBits(r.class, 0, 16, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knM());

        registerByFormatAndBits(aK.class, 0, 16, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knF());

        registerByFormatAndBits(q.class, 0, 16, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.jjs());

        registerByFormatAndBits(M.class, 0, 16, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knG());

        registerByFormatAndBits(W.class, 0, 16, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knP());

        registerByFormatAndBits(al.class, 0, 16, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knQ());

        registerByFormatAndBits(O.class, 0, 16, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knN());

        // t is filed a second time in the same bucket as its level-3 FormatAndBits entry. Both
        // produce t, so iteration order does not change the result, and this entry extends t to
        // sources with any iGf.
        registerByFormat(t.class, 3, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knQ());

        registerByFormat(K.class, 3, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knP());

        registerByFormat(ay.class, 3, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knF());

        registerByFormat(E.class, 3, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knG());

        registerByFormat(Y.class, 3, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.jjs());

        registerByFormat(aA.class, 3, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knD());

        registerByFormat(j.class, 3, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knN());

        registerByFormat(P.class, 3, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knR());

        // Six entries for m under level 3, with second values 0 through 5, each in its own bucket.
        // All of them match a target whose iGf() is 8.
        registerByBitCount(m.class, 3, 2, 8);
        registerByBitCount(m.class, 3, 1, 8);
        registerByBitCount(m.class, 3, 4, 8);
        registerByBitCount(m.class, 3, 0, 8);
        registerByBitCount(m.class, 3, 3, 8);
        registerByBitCount(m.class, 3, 5, 8);

        registerByBitCount(com.belvovio.redaction.internal.c.a.s.internal.k3d.T.class, 4, 1, 24);

        registerByBitCount(ac.class, 4, 1, 16);

        registerByBitCount(aj.class, 4, 1, 32);

        registerByBitCount(L.class, 4, 2, 32);

        registerByBitCount(au.class, 4, 2, 24);

        registerByBitCount(aI.class, 4, 0, 16);

        registerByBitCount(g.class, 4, 0, 8);

        // k is the only entry under key (4, 3) and has no further test, so any level-4 source
        // paired with a target whose iEv is 3 gets k.
        registerByDepth(k.class, 4, 3);

        registerByDepth(D.class, 5, 4);

        registerByFormatAndBits(ao.class, 2, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knG());

        registerByFormatAndBits(aC.class, 1, 16, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knQ());

        registerByFormatAndBits(ai.class, 2, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knF());

        registerByFormatAndBits(G.class, 2, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.jjs());

        registerByFormatAndBits(com.belvovio.redaction.internal.c.a.s.internal.k3d.a.class, 2, 24,
                com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knP());

        registerByFormatAndBits(as.class, 2, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knD());

        registerByFormatAndBits(ax.class, 2, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knN());

        registerByFormatAndBits(z.class, 2, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knR());

        registerByFormatAndBits(o.class, 2, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knM());

        registerByFormatAndBits(aq.class, 2, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knI());

        registerByFormatAndBits(B.class, 2, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knG());

        registerByFormatAndBits(ah.class, 2, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knF());

        registerByFormatAndBits(S.class, 2, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.jjs());

        registerByFormatAndBits(aH.class, 2, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knQ());

        registerByFormatAndBits(aG.class, 2, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knD());

        registerByFormatAndBits(N.class, 2, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knN());

        registerByFormatAndBits(com.belvovio.redaction.internal.c.a.s.internal.k3d.b.class, 2, 32,
                com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knR());

        registerByFormatAndBits(A.class, 2, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knM());

        // ae appears four times with the same level and bit count but a different target format
        // each time, one entry per target. The av and y groups below follow the same pattern.
        registerByFormatAndBits(ae.class, 1, 16, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knL());

        registerByFormatAndBits(ae.class, 1, 16, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knK());

        registerByFormatAndBits(ae.class, 1, 16, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knJ());

        registerByFormatAndBits(ae.class, 1, 16, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knI());

        registerByFormatAndBits(aJ.class, 1, 16, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knF());

        registerByFormatAndBits(com.belvovio.redaction.internal.c.a.s.internal.k3d.e.class, 1, 16,
                com.belvovio.redaction.internal.c.a.s.internal.x8r.o.jjs());

        registerByFormatAndBits(u.class, 1, 16, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knD());

        registerByFormatAndBits(av.class, 1, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knL());

        registerByFormatAndBits(av.class, 1, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knK());

        registerByFormatAndBits(av.class, 1, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knJ());

        registerByFormatAndBits(av.class, 1, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knI());

        registerByFormatAndBits(am.class, 1, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knG());

        registerByFormatAndBits(aw.class, 1, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.jjs());

        registerByFormatAndBits(ak.class, 1, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knM());

        registerByFormatAndBits(l.class, 1, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knD());

        registerByFormatAndBits(I.class, 1, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knN());

        registerByFormatAndBits(af.class, 1, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knQ());

        registerByFormatAndBits(p.class, 1, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knP());

        registerByFormatAndBits(y.class, 1, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knL());

        registerByFormatAndBits(y.class, 1, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knK());

        registerByFormatAndBits(y.class, 1, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knJ());

        registerByFormatAndBits(y.class, 1, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knI());

        registerByFormatAndBits(ab.class, 1, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knG());

        registerByFormatAndBits(aB.class, 1, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knF());

        registerByFormatAndBits(V.class, 1, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knM());

        // l is filed here for source iGf 32 and earlier for 24, both toward knD(), so both sources
        // map to the same class.
        registerByFormatAndBits(l.class, 1, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knD());

        registerByFormatAndBits(x.class, 1, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knN());

        registerByFormatAndBits(ah.class, 1, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knQ());

        registerByFormatAndBits(S.class, 1, 32, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knP());

        // aF takes a different source bit count for each target format. The s and Q groups that
        // follow add further pairs one entry at a time.
        registerByFormatAndBits(aF.class, 1, 8, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knI());

        registerByFormatAndBits(aF.class, 1, 4, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knJ());

        registerByFormatAndBits(aF.class, 1, 2, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knK());

        registerByFormatAndBits(aF.class, 1, 1, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knL());

        registerByFormatAndBits(s.class, 1, 8, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knJ());

        registerByFormatAndBits(s.class, 1, 8, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knK());

        registerByFormatAndBits(s.class, 1, 8, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knL());

        registerByFormatAndBits(s.class, 1, 4, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knK());

        registerByFormatAndBits(s.class, 1, 4, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knL());

        registerByFormatAndBits(s.class, 1, 2, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knL());

        registerByFormatAndBits(Q.class, 1, 1, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knK());

        registerByFormatAndBits(Q.class, 1, 1, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knJ());

        registerByFormatAndBits(Q.class, 1, 1, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knI());

        registerByFormatAndBits(Q.class, 1, 2, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knJ());

        registerByFormatAndBits(Q.class, 1, 2, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knI());

        registerByFormatAndBits(Q.class, 1, 4, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knI());

        // h, X, ag, aD, an and ad each get four entries, for source iGf 1, 2, 4 and 8, toward a
        // single target format.
        registerByFormatAndBits(h.class, 1, 1, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knR());

        registerByFormatAndBits(h.class, 1, 2, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knR());

        registerByFormatAndBits(h.class, 1, 4, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knR());

        registerByFormatAndBits(h.class, 1, 8, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knR());

        registerByFormatAndBits(X.class, 1, 1, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knG());

        registerByFormatAndBits(X.class, 1, 2, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knG());

        registerByFormatAndBits(X.class, 1, 4, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knG());

        registerByFormatAndBits(X.class, 1, 8, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knG());

        registerByFormatAndBits(ag.class, 1, 1, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knF());

        registerByFormatAndBits(ag.class, 1, 2, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knF());

        registerByFormatAndBits(ag.class, 1, 4, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knF());

        registerByFormatAndBits(ag.class, 1, 8, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knF());

        registerByFormatAndBits(aD.class, 1, 1, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knQ());

        registerByFormatAndBits(aD.class, 1, 2, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knQ());

        registerByFormatAndBits(aD.class, 1, 4, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knQ());

        registerByFormatAndBits(aD.class, 1, 8, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knQ());

        registerByFormatAndBits(an.class, 1, 1, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.jjs());

        registerByFormatAndBits(an.class, 1, 2, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.jjs());

        registerByFormatAndBits(an.class, 1, 4, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.jjs());

        registerByFormatAndBits(an.class, 1, 8, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.jjs());

        registerByFormatAndBits(ad.class, 1, 1, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knP());

        registerByFormatAndBits(ad.class, 1, 2, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knP());

        registerByFormatAndBits(ad.class, 1, 4, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knP());

        registerByFormatAndBits(ad.class, 1, 8, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knP());

        // This entry has the same level, bit count and target format as the ai entry above. Both
        // match the same pairs, so findConverter returns whichever the bucket's iterator yields
        // first.
        registerByFormatAndBits(at.class, 2, 24, com.belvovio.redaction.internal.c.a.s.internal.x8r.o.knF());
    }

    /**
     * Picks a converter, hands it the arguments through its a method, and returns it. The checks
     * run in a fixed order: direction 2 with a non-null palette gives H; otherwise a pair judged
     * directly copyable gives ar; only if neither applies is the registry searched. sourceRect,
     * sourceFormat and targetFormat are dereferenced, so they must not be null. It throws E when
     * nothing matches, and it can throw earlier from isDirectlyCopyable or the fallback range
     * check.
     */
    public static C b(
            int level,
            int index,
            int rowCount,
            com.belvovio.redaction.internal.c.a.s.internal.s3g.s sourcePalette,
            com.belvovio.redaction.internal.c.a.s.internal.x8r.o sourceFormat,
            com.belvovio.redaction.internal.c.a.s.internal.j2n.G sourceRect,
            com.belvovio.redaction.internal.c.a.s.internal.s3g.s targetPalette,
            com.belvovio.redaction.internal.c.a.s.internal.x8r.o targetFormat,
            int targetIndex,
            int direction,
            com.belvovio.redaction.internal.c.a.s.internal.s3g.b destinationPalette,
            com.belvovio.redaction.internal.c.a.s.internal.s3g.l palette,
            int fallbackIndex,
            Object tempArray) {
        // The bit counts are read once and reused by both copy checks and the fallback bound.
        int sourceBits = sourceFormat.iGf();
        int targetBits = targetFormat.iGf();
        C converter = null;

        // This test comes first, so with direction 2 and a palette, neither the copy checks nor
        // the fallback bound below runs.
        if (direction == 2 && palette != null) {
            converter = new H();
        } else if (sourceFormat.iEv() == targetFormat.iEv()
                && isDirectlyCopyable(sourcePalette, targetPalette, direction, sourceBits, targetBits)) {
            converter = new ar();
        } else if (sourceFormat.iEv() == 1) {
            if (targetFormat.iEv() == 1
                    && isDirectlyCopyable(sourcePalette, targetPalette, direction, sourceBits, targetBits)) {
                converter = new ar();
            } else if (direction != 2 && targetBits <= 8) {
                // The fallback index must fit into the target's palette size (2^bits entries).
                if (fallbackIndex >= com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(
                        com.belvovio.redaction.internal.c.a.s.ms.System.ar.bl(2.0, targetBits), 14)) {
                    // Example: with targetBits 4 the bound is 2^4 = 16, so fallbackIndex 15 passes
                    // and 16 lands here. Only the upper bound is checked, so a negative index is
                    // not rejected at this point.
                    throw new com.belvovio.redaction.internal.c.a.s.exceptions.f("fallbackIndex",
                            com.belvovio.redaction.internal.c.a.s.ms.System.ay.ad(
                                    "Cannot use fallback index since the index value is out of range for the ",
                                    targetFormat, " format."));
                }
            }
        }

        // Both special cases left converter unset, so the registry keyed by the two iEv values is
        // consulted.
        if (converter == null) {
            converter = findConverter(sourceFormat, targetFormat);
        }

        if (converter != null) {
            // The converter receives the arguments unchanged except sourceRect, which is passed as
            // the value of its jvI().
            converter.a(level, index, rowCount, sourcePalette, sourceFormat, sourceRect.jvI(), targetPalette,
                    targetFormat, targetIndex, direction, destinationPalette, palette, fallbackIndex, tempArray);
        } else {
            // Raised when findConverter finds no bucket for the iEv pair, or no entry in it whose
            // test passes. The message embeds both formats.
            throw new com.belvovio.redaction.internal.c.a.s.exceptions.E(
                    com.belvovio.redaction.internal.c.a.s.ms.System.ay.K("Cannot perform conversion from{0} to {1} format.",
                            new Object[]{sourceFormat, targetFormat}));
        }

        return converter;
    }

    /**
     * Decides whether data can be used as it is. In mode 1, both palettes are required for bit
     * counts of 8 or fewer, and the answer comes from isPaletteIdentical. In any other mode the
     * answer is just equal bit counts, but mode 2 always gives false. Example: mode 0 with 8 and 8
     * bits gives true, mode 2 with 8 and 8 gives false, and mode 1 with 24 and 24 needs no
     * palettes and returns true.
     */
    private static boolean isDirectlyCopyable(
            com.belvovio.redaction.internal.c.a.s.internal.s3g.s sourcePalette,
            com.belvovio.redaction.internal.c.a.s.internal.s3g.s targetPalette,
            int mode,
            int sourceBits,
            int targetBits) {
        // These checks let isPaletteIdentical read both palettes without null tests, since it only
        // touches them when both bit counts are equal and at most 8.
        if (mode == 1) {
            if (sourceBits <= 8 && sourcePalette == null) {
                throw new com.belvovio.redaction.internal.c.a.s.exceptions.e("sourcePalette",
                        "The source palette must exist for bits count <= 8.");
            }
            if (targetBits <= 8 && targetPalette == null) {
                throw new com.belvovio.redaction.internal.c.a.s.exceptions.e("destinationColorPalette",
                        "The destination palette must exist for bits count <= 8.");
            }
            return isPaletteIdentical(sourcePalette, targetPalette, sourceBits, targetBits);
        } else {
            // With mode 1 handled above, this branch covers every other mode value.
            return sourceBits == targetBits && mode != 2;
        }
    }

    /**
     * Returns false for different bit counts, and true for equal counts above 8 without looking at
     * the palettes. For equal counts of 8 or fewer it first tries af.ar on the two palettes. If
     * that fails, it falls back to an entry-by-entry check through a lookup built from the target
     * palette.
     */
    private static boolean isPaletteIdentical(
            com.belvovio.redaction.internal.c.a.s.internal.s3g.s sourcePalette,
            com.belvovio.redaction.internal.c.a.s.internal.s3g.s targetPalette,
            int sourceBits,
            int targetBits) {
        boolean isSame = sourceBits == targetBits;

        if (isSame && sourceBits <= 8) {
            isSame = com.belvovio.redaction.internal.c.a.s.ms.System.af.ar(sourcePalette, targetPalette);

            if (!isSame) {
                // Reset to true so the method ends with true if every compared entry maps back to
                // its own index.
                isSame = true;

                int[] sourceEntries = sourcePalette.iUt();
                int[] targetEntries = targetPalette.iUt();

                // 2^bits entries per side, converted through r5b.f.bg as in b. ar.it then combines
                // each count with its palette's actual entry count.
                int sourceColorCount = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(
                        com.belvovio.redaction.internal.c.a.s.ms.System.ar.bl(2.0, sourceBits), 14);
                int targetColorCount = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bg(
                        com.belvovio.redaction.internal.c.a.s.ms.System.ar.bl(2.0, targetBits), 14);

                int sourceLen = com.belvovio.redaction.internal.c.a.s.ms.System.ar.it(sourceEntries.length, sourceColorCount);
                int targetLen = com.belvovio.redaction.internal.c.a.s.ms.System.ar.it(targetEntries.length, targetColorCount);

                // A target with fewer usable entries than the source cannot hold every source
                // index, so the palettes are treated as different.
                if (targetLen >= sourceLen) {
                    int minLen = com.belvovio.redaction.internal.c.a.s.ms.System.ar.it(sourceLen, targetLen);
                    com.belvovio.redaction.internal.c.a.s.internal.x8r.ad mapping =
                            new com.belvovio.redaction.internal.c.a.s.internal.x8r.ad(targetPalette);

                    // Every source color must map to the same index in the target palette.
                    for (int i = 0; i < minLen; i++) {
                        // Example: if source entry 3 is found at index 3 in the target, the loop
                        // goes on. If the lookup returns 5 for it, the method returns false at
                        // once.
                        if (mapping.afb(sourceEntries[i]) != i) {
                            return false;
                        }
                    }
                } else {
                    isSame = false;
                }
            }
        }
        return isSame;
    }

    /**
     * Returns the list for a packed key, creating and storing an empty one the first time, so
     * later registrations with the same pair append to it. Only the registration helpers call it,
     * so the map is written only during class initialization.
     */
    private static com.belvovio.redaction.internal.codesets.Collections.Generic.o<ConverterEntry> getOrCreateBucket(
            int level,
            int index) {
        // Same packing as findConverter: the first value fills the high half and the second is
        // OR'ed into the low half. The second value is widened from int, so it must be
        // non-negative to leave the high half intact.
        long key = ((long) level << 32) | index;
        com.belvovio.redaction.internal.codesets.Collections.Generic.o<ConverterEntry> bucket;

        if (converters.containsKey(key)) {
            bucket = converters.V(key);
        } else {
            bucket = new com.belvovio.redaction.internal.codesets.Collections.Generic.o<>();
            converters.e(key, bucket);
        }
        return bucket;
    }

    /**
     * Files the entry under (level, index) and uses index again as the value the target's iEv must
     * equal, which the bucket key already guarantees.
     */
    private static <T extends C> void registerByDepth(Class<T> converterClass, int level, int index) {
        com.belvovio.redaction.internal.codesets.Collections.Generic.o<ConverterEntry> bucket =
                getOrCreateBucket(level, index);
        bucket.addItem(new DepthConverter<>(converterClass, index));
    }

    /**
     * The third argument picks the bucket's low key half, and the fourth is the iGf the target
     * must have.
     */
    private static <T extends C> void registerByBitCount(
            Class<T> converterClass,
            int level,
            int bits,
            int index) {
        com.belvovio.redaction.internal.codesets.Collections.Generic.o<ConverterEntry> bucket =
                getOrCreateBucket(level, bits);
        bucket.addItem(new BitCountConverter<>(converterClass, index));
    }

    /**
     * The bucket's low half is format.iEv(), so the entry is found only when the target's iEv
     * equals it.
     */
    private static <T extends C> void registerByFormat(
            Class<T> converterClass,
            int level,
            com.belvovio.redaction.internal.c.a.s.internal.x8r.o format) {
        com.belvovio.redaction.internal.codesets.Collections.Generic.o<ConverterEntry> bucket =
                getOrCreateBucket(level, format.iEv());
        bucket.addItem(new FormatConverter<>(converterClass, format));
    }

    /**
     * Arguments come as class, level, bits, format, while the entry's constructor takes class,
     * format, bits. bits is compared against the source's iGf.
     */
    private static <T extends C> void registerByFormatAndBits(
            Class<T> converterClass,
            int level,
            int bits,
            com.belvovio.redaction.internal.c.a.s.internal.x8r.o format) {
        com.belvovio.redaction.internal.codesets.Collections.Generic.o<ConverterEntry> bucket =
                getOrCreateBucket(level, format.iEv());
        bucket.addItem(new FormatAndBitsConverter<>(converterClass, format, bits));
    }

    /**
     * Returns null when no bucket exists for the source and target iEv values, or when no entry in
     * it matches. Otherwise returns the converter made by the first matching entry the iterator
     * yields.
     */
    private static C findConverter(com.belvovio.redaction.internal.c.a.s.internal.x8r.o source,
            com.belvovio.redaction.internal.c.a.s.internal.x8r.o target) {
        long key = ((long) source.iEv() << 32) | target.iEv();
        C result = null;

        if (converters.containsKey(key)) {
            com.belvovio.redaction.internal.codesets.Collections.Generic.o<ConverterEntry> bucket =
                    converters.V(key);

            // The loop stops at the first match, so later entries for the same pair are reached
            // only when earlier ones fail.
            Iterator<ConverterEntry> iterator = bucket.hYf();
            try {
                while (iterator.hasNext()) {
                    ConverterEntry entry = iterator.next();
                    if (entry.matches(source, target)) {
                        result = entry.createConverter();
                        break;
                    }
                }
            } finally {
                // Runs even when matches or createConverter throws, and releases the iterator
                // through dispose when it is a System.a.
                if (com.belvovio.redaction.internal.c.a.s.internal.r5b.f.c(iterator,
                        com.belvovio.redaction.internal.c.a.s.ms.System.a.class)) {
                    ((com.belvovio.redaction.internal.c.a.s.ms.System.a) iterator).dispose();
                }
            }
        }

        return result;
    }
}
