/*
 * Transfers data between an HI and a K in two directions. The first overload adds to rc each kqD
 * record whose key rc.t rejects, then passes shapeData's idi key to rc.kXf(). The second writes
 * rc.kXf()'s key into shapeData and hands every element of rc to JK.a.
 */
package com.belvovio.redaction.internal.c.a.s;

import com.belvovio.redaction.internal.c.a.s.internal.r5b.f;
import com.belvovio.redaction.internal.c.a.s.internal.y8h.CT;
import com.belvovio.redaction.internal.c.a.s.internal.y8h.K;
import com.belvovio.redaction.internal.c.a.s.ms.System.a;
import java.util.Iterator;

class CU {
    public static void a(HI rc, K shapeData, Vu formatOptions)
    {
        for(CT data:shapeData.kqD())
        {
            if (!rc.t(data.kJP().iaS())) JK.a(rc.a(data.kJP().iaS(), data.hVT()), data, formatOptions);
        }

        rc.kXf().a(shapeData.idi().iaS());
    }

    public static void a(HI rc, K shapeData, wW pc)
    {
        shapeData.a(rc.kXf().idi().iaS());

        Iterator iterator = rc.hNU();
        try
        {
            while (iterator.hasNext())
            {
                JK.a((acc) iterator.next(), shapeData.kqC(), pc);
            }
        }
        finally
        {
            // The iterator is disposed only when it is an a, and this also runs if JK.a throws.
            if (f.c(iterator, a.class)) ((a) iterator).dispose();
        }

    }
}
