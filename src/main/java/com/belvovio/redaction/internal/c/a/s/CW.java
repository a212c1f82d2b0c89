/*
 * Applies a style's text-properties to a portion format. The first method checks its arguments,
 * looks up the text-properties element under styleElement, and stops if there is none. The second
 * reads each property and sets the matching portion setting only when that property is present, so
 * absent properties leave the format unchanged.
 */
package com.belvovio.redaction.internal.c.a.s;

import com.belvovio.redaction.internal.c.a.s.exceptions.e;
import com.belvovio.redaction.internal.c.a.s.internal.j2n.p;
import com.belvovio.redaction.internal.c.a.s.internal.r5b.f;
import com.belvovio.redaction.internal.c.a.s.internal.y8h.jA;
import com.belvovio.redaction.internal.c.a.s.internal.y8h.vL;
import com.belvovio.redaction.internal.c.a.s.ms.System.ar;
import com.belvovio.redaction.internal.c.a.s.ms.System.ay;

class CW {
    public static void a(D portionFormat, vL styleElement, JP tc)
    {
        if (portionFormat == null) 
        {
            throw new e("portionFormat");
        }

        if (styleElement == null) 
        {
            throw new e("styleElement");
        }

        // When this lookup returns null the method returns quietly and does not throw.
        jA textProperties = ut.a(jA.class, "text-properties", styleElement.inp());
        if (textProperties == null) return;
        a(portionFormat, textProperties, tc);
    }

    public static void a(D portionFormat, jA textProperties, JP tc)
    {
        if (portionFormat == null) 
        {
            throw new e("portionFormat");
        }

        if (textProperties == null) 
        {
            throw new e("textProperties");
        }

        // hVN is converted by ut.QR and applied only when ay.PH and ut.QJ are both false for it.
        if (!ay.PH(textProperties.hVN()) && !ut.QJ(textProperties.hVN())) portionFormat.dW((float)ut.QR(textProperties.hVN()));

        if (textProperties.hUt() == 3) portionFormat.dM((byte)2);

        // These three Cn lookups run only while their field is still -1, so a value that was set
        // earlier is kept.
        if (portionFormat.hQN() == -1) portionFormat.dG(Cn.ukJ.V(textProperties.iyX()).byteValue());

        if (portionFormat.hQO() == -1) portionFormat.dH(Cn.uCM.V(textProperties.hRJ()).byteValue());

        if (portionFormat.hQS() == -1) portionFormat.dL(Cn.uoC.V(textProperties.iyW()).byteValue());

        if (!ay.PH(textProperties.hSS()))
        {
            // The fill type is set to 1 before idH() is cast to aJ and given the color from ut.QQ.
            portionFormat.hQi().el((byte)1);
            ((aJ)portionFormat.hQi().idH()).a(ut.QQ(textProperties.hSS()).jvp());
        }

        if (ut.Qp(textProperties.hVU())) portionFormat.hQI().a(ut.QQ(textProperties.hVU()).jvp());

        if (ut.Qp(textProperties.hVQ()))
        {
            // The value none calls icP. Any other value calls icL and sets up a bullet format with
            // distance 3 and 45.
            if (ay.gi("none", textProperties.hVQ()))
            {
                portionFormat.hQj().icP();
            }
            else
            {
                portionFormat.hQj().icL();
                ip bulletFormat = portionFormat.hQj().icE();
                bulletFormat.setDistance((double)3f);
                bulletFormat.eG(45f);
                bulletFormat.eG((byte)0);
                // color starts as p.iEB(). It goes to the portion fill when that fill's type is 1,
                // otherwise to the paragraph format. The bullet fill then gets p.iEB() when
                // ar.O(color.iaD(), 2) is at least 0.5, and gray 196,196,196 otherwise.
                p color = p.iEB().jvp();

                if (portionFormat.hQi().idG() == 1)
                    ((aJ)portionFormat.hQi().idH()).hZc().a(color);
                else if (portionFormat.hQb() != null)
                {
                    nB paraformat = f.x(portionFormat.hQb(), nB.class);
                    if (paraformat != null)
                        ((IT)paraformat.isb().igs()).iwl().a(color);
                }

                ((aJ)bulletFormat.ihI()).a((ar.O(color.iaD(), 2) >= .5 ? p.iEB() : p.dc(196, 196, 196)).jvp());
            }
        }

        String linkStr;
        // hNQ takes precedence over hUs. When ay.PH is true for both, no link is set.
        if (!ay.PH(textProperties.hNQ()))
            linkStr = textProperties.hNQ();
        else if (!ay.PH(textProperties.hUs()))
            linkStr = textProperties.hUs();
        else
            linkStr = null;

        if (linkStr != null)
        {
            // Single quotes are removed, so 'ab' becomes ab.
            linkStr = ay.ad(linkStr, "'", "");
            portionFormat.a(new bV(linkStr));
            // The helper returns linkStr only when the lookup result's hPv() is true, and Gn.zjL
            // otherwise.
            portionFormat.d(a(f.x(tc.kYu().iaj(), nN.class).iso().a(linkStr, (byte)2, 0, 18f, 0, false), linkStr));
        }

        if (!ay.PH(textProperties.hUO())) portionFormat.b(new bV(ay.ad(textProperties.hUO(), "'", "")));

        if (!ay.PH(textProperties.hWm())) portionFormat.c(new bV(ay.ad(textProperties.hWm(), "'", "")));

        if (!ay.PH(textProperties.hSv())) portionFormat.dX(ut.QW(textProperties.hSv()));

        // This runs after the Cn lookup, so an iGe of 2 or 3 overrides whatever dL was set there.
        if (textProperties.iGe() == 2)
        {
            portionFormat.dL((byte)2);
        }
        else if (textProperties.iGe() == 3)
        {
            portionFormat.dL((byte)3);
        }

        if (textProperties.hWh() == 2) portionFormat.dN((byte)1);

        if (!ay.PH(textProperties.hVO()))
        {
            if (ay.gi("normal", textProperties.hVO()))
                portionFormat.dZ(0f);
            else
                portionFormat.dZ((float)ut.QS(textProperties.hVO()));
        }
    }

    private static bV a(RE lc, String linkstr)
    {
        if (lc.hPv())
            return new bV(linkstr);
        return Gn.zjL;
    }
}
