/*
 * Turns a list of CV commands into an h path, where each command holds a kind and up to two
 * indexes into a shared point list. The builder walks the commands in order and keeps the current
 * position and the last curve control point between steps, so each command depends on the ones
 * before it. Two helpers emit the line and curve segments by converting uM coordinates into x
 * points.
 */
package com.belvovio.redaction.internal.c.a.s;

import com.belvovio.redaction.internal.codesets.Collections.Generic.g;
import com.belvovio.redaction.internal.codesets.Collections.Generic.j;
import com.belvovio.redaction.internal.c.a.s.exceptions.E;
import com.belvovio.redaction.internal.c.a.s.internal.j2n.x;
import com.belvovio.redaction.internal.c.a.s.internal.r5b.f;
import com.belvovio.redaction.internal.c.a.s.internal.s9n.h;
import com.belvovio.redaction.internal.c.a.s.ms.System.a;
import java.util.Iterator;

/// <summary>
/// Internal path builder
/// </summary>
class CV
{
    /**
     * Command kind read by the builder's switch: 0 is a start point, 1 a curve, 2, 5 and 6 a line,
     * 3 a shorthand curve, and 4 calls path.iwX(). Any other value throws E.
     */
    public final int uiz;
    /**
     * First point index, or -1 when the constructor is not given one.
     */
    public int uiP;
    /**
     * Second point index, read only by kind 1, or -1 when it is not given.
     */
    public int tUe;

    public CV(int _kind) {
        uiz = _kind;
        uiP = -1;
        tUe = -1;

    }

    public CV(int _kind, int _index)
    {
        uiz = _kind;
        uiP = _index;
        tUe = -1;

    }

    public CV(int _kind, int _index1, int _index2)
    {
        uiz = _kind;
        uiP = _index1;
        tUe = _index2;

    }

    /**
     * Reads each command's points by index into points. The a calls store a point into oldPos or
     * lastControl in place. Both start as copies of uM.uLD, so a segment that comes before any
     * start point begins from that point.
     */
    public static h a(g<CV> items, j<uM> points)
    {
        h path = new h();
        uM oldPos = uM.uLD;
        uM lastControl = uM.uLD;
        oldPos = oldPos.iDV();
        lastControl = lastControl.iDV();

        Iterator iterator = items.hNU();
        try
        {
            while (iterator.hasNext())
            {
                CV item = (CV) iterator.next();
                switch (item.uiz) {
                    //start point (moveTo)
                    case 0:
                        // A start point only moves oldPos. Nothing is added to the path, and
                        // lastControl is left as it was.
                        points.oH(item.uiP).a(oldPos);
                        break;
                    //curve
                    case 1:
                    {
                        // first control point
                        uM contrPoint1 = points.oH(item.uiP).iDV();
                        // second control point
                        uM contrPoint2 = points.oH(item.tUe).iDV();
                        // add bezier curve to the path
                        uM[] tmpArr1 = new uM[] { oldPos };
                        uM[] tmpArr2 = new uM[] { contrPoint1 };
                        uM[] tmpArr3 = new uM[] { contrPoint2 };
                        // The second indexed point is passed both as the second control point and
                        // as the end point.
                        a(path, tmpArr1, tmpArr2, tmpArr3, tmpArr3);
                        tmpArr1[0].a(oldPos);
                        tmpArr2[0].a(contrPoint1);
                        tmpArr3[0].a(contrPoint2);
                        // The end point becomes the current position, and the first control point
                        // is kept for a later shorthand curve.
                        contrPoint2.a(oldPos);
                        contrPoint1.a(lastControl);
                        break;
                    }
                    case 2:
                    {
                        uM tmpPoint1 = points.oH(item.uiP).iDV();
                        uM[] tmpArr1 = new uM[] { oldPos };
                        uM[] tmpArr2 = new uM[] { tmpPoint1 };
                        a(path, tmpArr1, tmpArr2);
                        tmpArr1[0].a(oldPos);
                        tmpArr2[0].a(tmpPoint1);
                        tmpPoint1.a(oldPos);
                        break;
                    }
                    //shorthand curve
                    case 3:
                    {
                        // reflect the last control point about the current position
                        uM tmpPoint2 = lastControl.iDV();
                        // Computes 2 * oldPos - lastControl on each axis. For example, lastControl
                        // (1,1) and oldPos (3,2) give (5,3).
                        tmpPoint2.uiO += 2f * (oldPos.uiO - tmpPoint2.uiO);
                        tmpPoint2.tTL += 2f * (oldPos.tTL - tmpPoint2.tTL);
                        uM tmpPoint3 = points.oH(item.uiP).iDV();

                        uM[] tmpArr1 = new uM[] { oldPos };
                        uM[] tmpArr2 = new uM[] { tmpPoint2 };
                        uM[] tmpArr3 = new uM[] { tmpPoint3 };
                        // The reflected point is the first control point, and the indexed point is
                        // both the second control point and the end point.
                        a(path, tmpArr1, tmpArr2, tmpArr3, tmpArr3);
                        tmpArr1[0].a(oldPos);
                        tmpArr2[0].a(tmpPoint2);
                        tmpArr3[0].a(tmpPoint3);
                        tmpPoint3.a(oldPos);
                        // Storing the reflected point lets consecutive shorthand curves keep
                        // mirroring. Start and line commands leave lastControl unchanged.
                        tmpPoint2.a(lastControl);
                        break;
                    }
                    case 4:
                        path.iwX();
                        break;
                    // Kind 5 falls through to the line case and is handled the same way as kind 6.
                    case 5:
                    //lineto
                    case 6:
                    {
                        uM tmpPoint4 = points.oH(item.uiP).iDV();

                        uM[] tmpArr1 = new uM[] { oldPos };
                        uM[] tmpArr2 = new uM[] { tmpPoint4 };
                        a(path, tmpArr1, tmpArr2);
                        tmpArr1[0].a(oldPos);
                        tmpArr2[0].a(tmpPoint4);
                        tmpPoint4.a(oldPos);
                        break;
                    }
                    default:
                        throw new E();
                }
            }
        }
        finally
        {
            if (f.c(iterator, a.class)) ((a) iterator).dispose();
        }
        return path;
    }

    /**
     * Both helpers read only the first element of each array and use its uiO and tTL as x and y.
     */
    private static void a(h path, uM[] startPoint, uM[] endPoint)
    {
        path.a(new x(startPoint[0].uiO, startPoint[0].tTL), new x(endPoint[0].uiO, endPoint[0].tTL));
    }

    private static void a(h path, uM[] startPoint, uM[] controlPoint1, uM[] controlPoint2, uM[] endPoint)
    {
        path.a(new x(startPoint[0].uiO, startPoint[0].tTL), new x(controlPoint1[0].uiO, controlPoint1[0].tTL), new x(controlPoint2[0].uiO, controlPoint2[0].tTL), new x(endPoint[0].uiO, endPoint[0].tTL));
    }
}
