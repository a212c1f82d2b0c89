/*
 * Builds, once during class initialization, a fixed table that pairs each of a long list of key
 * types with a new instance of a class from the v5 package, and then answers lookups against that
 * table. The static block computes each key as bp applied to a Class object, followed by
 * hashCode() boxed to Integer. It passes the key and the new instance to q on a local map, then
 * stores that map in the final field handlers. The lookup i reduces the caller's type object to
 * its hashCode() and passes that int to V, so a type is found only when its hash equals the one
 * computed when it was registered. The two a overloads both go through i. One forwards a String to
 * PI on the object found, and the other forwards an int to ahQ. Nothing in this class writes to
 * the table after the static block ends.
 */
package com.belvovio.redaction.internal.c.a.s.internal.n7;

import static com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bp;

import com.belvovio.redaction.internal.c.a.s.internal.f1.B;
import com.belvovio.redaction.internal.c.a.s.internal.f1.D;
import com.belvovio.redaction.internal.c.a.s.internal.f1.E;
import com.belvovio.redaction.internal.c.a.s.internal.f1.F;
import com.belvovio.redaction.internal.c.a.s.internal.f1.H;
import com.belvovio.redaction.internal.c.a.s.internal.f1.I;
import com.belvovio.redaction.internal.c.a.s.internal.f1.K;
import com.belvovio.redaction.internal.c.a.s.internal.f1.L;
import com.belvovio.redaction.internal.c.a.s.internal.f1.M;
import com.belvovio.redaction.internal.c.a.s.internal.f1.O;
import com.belvovio.redaction.internal.c.a.s.internal.f1.P;
import com.belvovio.redaction.internal.c.a.s.internal.f1.Q;
import com.belvovio.redaction.internal.c.a.s.internal.f1.R;
import com.belvovio.redaction.internal.c.a.s.internal.f1.S;
import com.belvovio.redaction.internal.c.a.s.internal.f1.T;
import com.belvovio.redaction.internal.c.a.s.internal.f1.U;
import com.belvovio.redaction.internal.c.a.s.internal.f1.X;
import com.belvovio.redaction.internal.c.a.s.internal.f1.Y;
import com.belvovio.redaction.internal.c.a.s.internal.f1.Z;
import com.belvovio.redaction.internal.c.a.s.internal.f1.aD;
import com.belvovio.redaction.internal.c.a.s.internal.f1.aF;
import com.belvovio.redaction.internal.c.a.s.internal.f1.aJ;
import com.belvovio.redaction.internal.c.a.s.internal.f1.aO;
import com.belvovio.redaction.internal.c.a.s.internal.f1.aP;
import com.belvovio.redaction.internal.c.a.s.internal.f1.aQ;
import com.belvovio.redaction.internal.c.a.s.internal.f1.aR;
import com.belvovio.redaction.internal.c.a.s.internal.f1.aS;
import com.belvovio.redaction.internal.c.a.s.internal.f1.aX;
import com.belvovio.redaction.internal.c.a.s.internal.f1.aY;
import com.belvovio.redaction.internal.c.a.s.internal.f1.ac;
import com.belvovio.redaction.internal.c.a.s.internal.f1.ad;
import com.belvovio.redaction.internal.c.a.s.internal.f1.ae;
import com.belvovio.redaction.internal.c.a.s.internal.f1.ah;
import com.belvovio.redaction.internal.c.a.s.internal.f1.al;
import com.belvovio.redaction.internal.c.a.s.internal.f1.am;
import com.belvovio.redaction.internal.c.a.s.internal.f1.ao;
import com.belvovio.redaction.internal.c.a.s.internal.f1.ap;
import com.belvovio.redaction.internal.c.a.s.internal.f1.au;
import com.belvovio.redaction.internal.c.a.s.internal.f1.av;
import com.belvovio.redaction.internal.c.a.s.internal.f1.aw;
import com.belvovio.redaction.internal.c.a.s.internal.f1.ax;
import com.belvovio.redaction.internal.c.a.s.internal.f1.ay;
import com.belvovio.redaction.internal.c.a.s.internal.f1.az;
import com.belvovio.redaction.internal.c.a.s.internal.f1.ba;
import com.belvovio.redaction.internal.c.a.s.internal.f1.bb;
import com.belvovio.redaction.internal.c.a.s.internal.f1.bc;
import com.belvovio.redaction.internal.c.a.s.internal.f1.bd;
import com.belvovio.redaction.internal.c.a.s.internal.f1.bf;
import com.belvovio.redaction.internal.c.a.s.internal.f1.bh;
import com.belvovio.redaction.internal.c.a.s.internal.f1.bi;
import com.belvovio.redaction.internal.c.a.s.internal.f1.bl;
import com.belvovio.redaction.internal.c.a.s.internal.f1.bm;
import com.belvovio.redaction.internal.c.a.s.internal.f1.bn;
import com.belvovio.redaction.internal.c.a.s.internal.f1.bq;
import com.belvovio.redaction.internal.c.a.s.internal.f1.bs;
import com.belvovio.redaction.internal.c.a.s.internal.f1.j;
import com.belvovio.redaction.internal.c.a.s.internal.f1.k;
import com.belvovio.redaction.internal.c.a.s.internal.f1.l;
import com.belvovio.redaction.internal.c.a.s.internal.f1.m;
import com.belvovio.redaction.internal.c.a.s.internal.f1.n;
import com.belvovio.redaction.internal.c.a.s.internal.f1.o;
import com.belvovio.redaction.internal.c.a.s.internal.f1.q;
import com.belvovio.redaction.internal.c.a.s.internal.f1.r;
import com.belvovio.redaction.internal.c.a.s.internal.f1.s;
import com.belvovio.redaction.internal.c.a.s.internal.f1.t;
import com.belvovio.redaction.internal.c.a.s.internal.f1.u;
import com.belvovio.redaction.internal.c.a.s.internal.f1.v;
import com.belvovio.redaction.internal.c.a.s.internal.f1.w;
import com.belvovio.redaction.internal.c.a.s.internal.f1.x;
import com.belvovio.redaction.internal.c.a.s.internal.f1.y;
import com.belvovio.redaction.internal.c.a.s.internal.f1.z;
import com.belvovio.redaction.internal.c.a.s.internal.v5.A;
import com.belvovio.redaction.internal.c.a.s.internal.v5.C;
import com.belvovio.redaction.internal.c.a.s.internal.v5.G;
import com.belvovio.redaction.internal.c.a.s.internal.v5.J;
import com.belvovio.redaction.internal.c.a.s.internal.v5.N;
import com.belvovio.redaction.internal.c.a.s.internal.v5.V;
import com.belvovio.redaction.internal.c.a.s.internal.v5.W;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aA;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aB;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aC;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aE;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aG;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aH;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aI;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aK;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aL;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aM;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aN;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aT;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aU;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aV;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aW;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aZ;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aa;
import com.belvovio.redaction.internal.c.a.s.internal.v5.ab;
import com.belvovio.redaction.internal.c.a.s.internal.v5.af;
import com.belvovio.redaction.internal.c.a.s.internal.v5.ag;
import com.belvovio.redaction.internal.c.a.s.internal.v5.ai;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aj;
import com.belvovio.redaction.internal.c.a.s.internal.v5.ak;
import com.belvovio.redaction.internal.c.a.s.internal.v5.an;
import com.belvovio.redaction.internal.c.a.s.internal.v5.aq;
import com.belvovio.redaction.internal.c.a.s.internal.v5.ar;
import com.belvovio.redaction.internal.c.a.s.internal.v5.as;
import com.belvovio.redaction.internal.c.a.s.internal.v5.at;
import com.belvovio.redaction.internal.c.a.s.internal.v5.be;
import com.belvovio.redaction.internal.c.a.s.internal.v5.bg;
import com.belvovio.redaction.internal.c.a.s.internal.v5.bj;
import com.belvovio.redaction.internal.c.a.s.internal.v5.bk;
import com.belvovio.redaction.internal.c.a.s.internal.v5.bo;
import com.belvovio.redaction.internal.c.a.s.internal.v5.bp;
import com.belvovio.redaction.internal.c.a.s.internal.v5.br;
import com.belvovio.redaction.internal.c.a.s.internal.v5.bt;
import com.belvovio.redaction.internal.c.a.s.internal.v5.bu;
import com.belvovio.redaction.internal.c.a.s.internal.v5.bv;
import com.belvovio.redaction.internal.c.a.s.internal.v5.bw;
import com.belvovio.redaction.internal.c.a.s.internal.v5.bx;
import com.belvovio.redaction.internal.c.a.s.internal.v5.p;

/**
 * Maps the hash code of a registered type to the handler that converts
 * between its names and values.
 */
public class f {
    /**
     * The keys are plain int hash codes, not type objects, so two key types whose bp results hash
     * to the same int share one key, and q decides which instance is kept. The field is assigned
     * exactly once, in the last statement of the static block.
     */
    private static final com.belvovio.redaction.internal.codesets.Collections.Generic.b<Integer, e> handlers;

    static {
        // The table is filled as a local and stored in handlers only at the end, so the final
        // field is assigned once. If bp or any constructor below throws, class initialization
        // fails with ExceptionInInitializerError, later uses of f get NoClassDefFoundError, and no
        // partly filled table is ever reachable.
        com.belvovio.redaction.internal.codesets.Collections.Generic.b<Integer, e> map =
                new com.belvovio.redaction.internal.codesets.Collections.Generic.b<>();
        // Every entry follows the same shape: a Class object goes through bp, the result's
        // hashCode() becomes the Integer key, and the value is one instance created here and kept
        // for the life of the class. Key types come from f1 except where noted below, and all
        // value classes come from v5.
        map.q(bp(bq.class).hashCode(),                      new bt());
        map.q(bp(bb.class).hashCode(),                      new be());
        // Where a key class and its value class share a simple name, as L does here, the f1 class
        // is the one imported and the v5 class is written out in full. The same pattern repeats
        // for Q, Y, j, D, l and many entries below.
        map.q(bp(L.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.L());
        map.q(bp(Q.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.Q());
        map.q(bp(Y.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.Y());
        map.q(bp(ao.class).hashCode(),                      new aq());
        map.q(bp(j.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.j());
        map.q(bp(D.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.D());
        map.q(bp(l.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.l());
        map.q(bp(ay.class).hashCode(),                      new aB());
        map.q(bp(ae.class).hashCode(),                      new af());
        map.q(bp(az.class).hashCode(),                      new aC());
        map.q(bp(aw.class).hashCode(),                      new com.belvovio.redaction.internal.c.a.s.internal.v5.az());
        map.q(bp(K.class).hashCode(),                       new aH());
        map.q(bp(ah.class).hashCode(),                      new J());
        map.q(bp(s.class).hashCode(),                       new N());
        // f1.e must be written in full because the simple name e already means the value type of
        // handlers in this file.
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.e.class).hashCode(),   new aG());
        map.q(bp(au.class).hashCode(),                      new aK());
        map.q(bp(am.class).hashCode(),                      new bu());
        map.q(bp(aR.class).hashCode(),                      new com.belvovio.redaction.internal.c.a.s.internal.v5.c());
        map.q(bp(aO.class).hashCode(),                      new com.belvovio.redaction.internal.c.a.s.internal.v5.aR());
        map.q(bp(ba.class).hashCode(),                      new V());
        map.q(bp(bh.class).hashCode(),                      new bk());
        map.q(bp(ap.class).hashCode(),                      new ar());
        // f1.N is written in full because the simple name N is taken by the import from v5, which
        // serves as the value class on another line.
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.N.class).hashCode(),   new as());
        map.q(bp(bs.class).hashCode(),                      new aW());
        map.q(bp(aF.class).hashCode(),                      new aI());
        map.q(bp(m.class).hashCode(),                       new A());
        map.q(bp(bd.class).hashCode(),                      new bg());
        // Two different names meet on this line. new bp() builds the imported v5 class, while the
        // call bp(...) is the statically imported method. Java resolves type names and method
        // names separately, so both forms compile side by side.
        map.q(bp(bi.class).hashCode(),                      new bp());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.ar.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.am());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aW.class).hashCode(),  new bo());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.c.class).hashCode(),   new com.belvovio.redaction.internal.c.a.s.internal.v5.ah());
        map.q(bp(Z.class).hashCode(),                       new aa());
        map.q(bp(E.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.E());
        map.q(bp(n.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.s());
        map.q(bp(ad.class).hashCode(),                      new com.belvovio.redaction.internal.c.a.s.internal.v5.m());
        map.q(bp(av.class).hashCode(),                      new aE());
        // v5.e is written in full for the same reason as f1.e above: the simple name e denotes the
        // value type of the table.
        map.q(bp(U.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.e());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aB.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.aO());
        map.q(bp(al.class).hashCode(),                      new bj());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.bg.class).hashCode(),  new G());
        map.q(bp(bl.class).hashCode(),                      new ag());
        map.q(bp(P.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.a());
        map.q(bp(w.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.w());
        // This is the only key whose type comes from the u8 package. The other keys are f1 types,
        // apart from the unqualified g and b further down.
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.u8.c.class).hashCode(),   new com.belvovio.redaction.internal.c.a.s.internal.v5.bd());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.d.class).hashCode(),   new bx());
        map.q(bp(z.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.bq());
        map.q(bp(bm.class).hashCode(),                      new p());
        map.q(bp(bn.class).hashCode(),                      new aV());
        map.q(bp(aX.class).hashCode(),                      new com.belvovio.redaction.internal.c.a.s.internal.v5.ba());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.bo.class).hashCode(),  new ai());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aK.class).hashCode(),  new aN());
        map.q(bp(v.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.v());
        map.q(bp(R.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.bl());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.p.class).hashCode(),   new com.belvovio.redaction.internal.c.a.s.internal.v5.ao());
        map.q(bp(r.class).hashCode(),                       new C());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.ai.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.au());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.bp.class).hashCode(),  new ak());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.ag.class).hashCode(),  new at());
        map.q(bp(aS.class).hashCode(),                      new aj());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.g.class).hashCode(),   new com.belvovio.redaction.internal.c.a.s.internal.v5.z());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aH.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.d());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aa.class).hashCode(),  new ab());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.bt.class).hashCode(),  new bw());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aE.class).hashCode(),  new br());
        map.q(bp(u.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.u());
        map.q(bp(S.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.S());
        map.q(bp(t.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.t());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.bk.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.bn());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.b.class).hashCode(),   new com.belvovio.redaction.internal.c.a.s.internal.v5.b());
        map.q(bp(T.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.T());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.C.class).hashCode(),   new com.belvovio.redaction.internal.c.a.s.internal.v5.ae());
        map.q(bp(X.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.X());
        map.q(bp(o.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.o());
        // g and b on this line and the next are not imported, so their simple names resolve to
        // types in this package, n7. They are distinct from f1.g and f1.b, which have their own
        // entries above with different value classes (v5.z and v5.b), so each pair yields separate
        // keys unless their hashes happen to match.
        map.q(bp(g.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.K());
        map.q(bp(b.class).hashCode(),                       new aU());
        map.q(bp(q.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.q());
        map.q(bp(aQ.class).hashCode(),                      new aT());
        map.q(bp(O.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.O());
        map.q(bp(k.class).hashCode(),                       new aA());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.br.class).hashCode(),  new aZ());
        map.q(bp(aJ.class).hashCode(),                      new aM());
        map.q(bp(ac.class).hashCode(),                      new com.belvovio.redaction.internal.c.a.s.internal.v5.ad());
        map.q(bp(y.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.y());
        map.q(bp(aY.class).hashCode(),                      new com.belvovio.redaction.internal.c.a.s.internal.v5.bb());
        map.q(bp(ax.class).hashCode(),                      new com.belvovio.redaction.internal.c.a.s.internal.v5.k());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aj.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.al());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.bj.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.bm());
        // f1.f must be fully qualified here because the simple name f, inside this file, denotes
        // this class itself.
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.f.class).hashCode(),   new com.belvovio.redaction.internal.c.a.s.internal.v5.ac());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.V.class).hashCode(),   new an());
        map.q(bp(bc.class).hashCode(),                      new W());
        map.q(bp(M.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.ay());
        map.q(bp(aP.class).hashCode(),                      new com.belvovio.redaction.internal.c.a.s.internal.v5.aS());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.at.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.aw());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.as.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.av());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aC.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.aF());
        map.q(bp(H.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.H());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aI.class).hashCode(),  new aL());
        map.q(bp(F.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.F());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aG.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.aJ());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aU.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.aX());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aV.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.aY());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aq.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.M());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.W.class).hashCode(),   new com.belvovio.redaction.internal.c.a.s.internal.v5.U());
        map.q(bp(bf.class).hashCode(),                      new com.belvovio.redaction.internal.c.a.s.internal.v5.bi());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aM.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.aP());
        map.q(bp(B.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.B());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.be.class).hashCode(),  new bv());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.an.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.ap());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.i.class).hashCode(),   new com.belvovio.redaction.internal.c.a.s.internal.v5.bh());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aT.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.i());
        map.q(bp(I.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.I());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aZ.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.bc());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aN.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.aQ());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.ab.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.n());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.J.class).hashCode(),   new com.belvovio.redaction.internal.c.a.s.internal.v5.f());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.h.class).hashCode(),   new com.belvovio.redaction.internal.c.a.s.internal.v5.h());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.af.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.Z());
        map.q(bp(x.class).hashCode(),                       new com.belvovio.redaction.internal.c.a.s.internal.v5.x());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.ak.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.bs());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.bu.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.r());
        map.q(bp(aD.class).hashCode(),                      new com.belvovio.redaction.internal.c.a.s.internal.v5.g());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.G.class).hashCode(),   new com.belvovio.redaction.internal.c.a.s.internal.v5.R());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aL.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.ax());
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.aA.class).hashCode(),  new com.belvovio.redaction.internal.c.a.s.internal.v5.aD());
        // This is the last registration. A new key type needs one more line of the same shape
        // before handlers is assigned. Import the key class, or write it out in full when its
        // simple name is already taken by a v5 class, by e, or by f.
        map.q(bp(com.belvovio.redaction.internal.c.a.s.internal.f1.A.class).hashCode(),   new com.belvovio.redaction.internal.c.a.s.internal.v5.bf());

        // All entries are already in place when this line runs. Java's class-initialization rules
        // make everything the static block wrote visible to any thread that later calls i or
        // either a overload, without extra synchronization.
        handlers = map;
    }

    /**
     * Only type.hashCode() is used, so the argument must hash exactly as bp(X.class) did for the
     * registered X. Object equality is never compared, so any object with that hash reaches the
     * same entry. A null type throws NullPointerException from the hashCode() call before the
     * table is touched. For a hash that was never registered, the result is whatever V gives for a
     * missing key.
     */
    public static e i(com.belvovio.redaction.internal.c.a.s.ms.System.aj type) {
        // The int is boxed to Integer to match the key type used when the table was filled.
        return handlers.V(type.hashCode());
    }

    /**
     * Resolves type through i and forwards name to PI on the object found. For example, a type
     * registered above reaches that entry's instance, and its PI(name) result is returned
     * unchanged. The result of i is dereferenced without any check, so this overload depends on
     * type having been registered.
     */
    public static int a(com.belvovio.redaction.internal.c.a.s.ms.System.aj type, String name) {
        // The lookup runs on every call because nothing here caches per type. Two calls with the
        // same type reach the same stored instance, since each entry is created only once.
        return i(type).PI(name);
    }

    /**
     * Counterpart of the String overload that forwards an int to ahQ instead. Overload resolution
     * picks this version for an int argument, and also for an Integer through unboxing. A String
     * argument or a bare null literal selects the String version, because null cannot become an
     * int.
     */
    public static String a(com.belvovio.redaction.internal.c.a.s.ms.System.aj type, int index) {
        // As in the other overload, the result of i is used directly. The int index reaches ahQ
        // unchanged, with no range check in this class, so any bounds rule belongs to the object
        // found.
        return i(type).ahQ(index);
    }
}
