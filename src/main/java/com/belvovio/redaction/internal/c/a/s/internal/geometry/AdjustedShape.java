/*
 * Builds one closed outline: a band that follows concentric ellipses around the frame centre and
 * ends in an arrow head. Adjust values are clamped in dependency order: adj5 sets the head
 * half-width thh and bounds adj1, the band thickness th. adj4 is the start angle, adj3 the angle
 * of the head's base, and adj2 how far the tip lies beyond the base, capped by maxAng. The head's
 * base corners are intersected with the outer and inner ellipses, then the path runs outer arc,
 * head, inner arc backwards and closes. Angles are 60000ths of a degree, so 21600000 is a full
 * turn.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathFunctions;

/**
 * AdjustedShape presetShape.
 */
public class AdjustedShape extends PresetGeometry {
    public AdjustedShape(ShapeFrame2 context) {
        super(context);
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter awriter) {
        // adj1 and adj5 are 100000ths of the shorter side, so 12500 means 12.5%; adj2 to adj4 are
        // angles, and adj4 10800000 is half a turn.
        awriter.setAdjust("adj1", 12500d);
        awriter.setAdjust("adj2", 1142319d);
        awriter.setAdjust("adj3", 20457681d);
        awriter.setAdjust("adj4", 10800000d);
        awriter.setAdjust("adj5", 12500d);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj5 is clamped first because its result caps adj1 at twice its value; enAng starts at 1
        // rather than 0, and both angle clamps stop one unit short of a full turn.
        double a5 = clamp(0d, getAdjustValues().getValue("adj5"), 25000d);
        double maxAdj1 = MulDiv(a5, 2d, 1d);
        double a1 = clamp(0d, getAdjustValues().getValue("adj1"), maxAdj1);
        double enAng = clamp(1d, getAdjustValues().getValue("adj3"), 21599999d);
        double stAng = clamp(0d, getAdjustValues().getValue("adj4"), 21599999d);
        // Both percentages scale the shorter side: in a 1000 x 1000 frame with defaults, th =
        // 1000*12500/100000 = 125 and thh = 125, so th2 = 62.5.
        double th = MulDiv(MathFunctions.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), a1, 100000d);
        double thh = MulDiv(MathFunctions.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), a5, 100000d);
        double th2 = MulDiv(th, 1d, 2d);
        // Outer radius rw1 = w/2 + th2 - thh, inner rw2 = rw1 - th, centre line rw3 = rw2 + th2;
        // with the numbers above these are 437.5, 312.5 and 375. Since rw3 + thh equals w/2, the
        // head, thh either side of the centre line, just reaches half the frame width.
        double rw1 = AddThenSubtract(getContext().getSize().getWidth() / 2d, th2, thh);
        double rh1 = AddThenSubtract(getContext().getSize().getHeight() / 2d, th2, thh);
        double rw2 = AddThenSubtract(rw1, 0d, th);
        double rh2 = AddThenSubtract(rh1, 0d, th);
        double rw3 = AddThenSubtract(rw2, th2, 0d);
        double rh3 = AddThenSubtract(rh2, th2, 0d);
        // H, the centre of the head's base, lies on the centre-line ellipse at enAng; the same
        // cos/sin then scaledSinAngle/scaledCosAngle steps place A, E and the handle point below.
        double wtH = scaledCos(rw3, enAng);
        double htH = scaledSin(rh3, enAng);
        double dxH = scaledSinAngle(rw3, htH, wtH);
        double dyH = scaledCosAngle(rh3, htH, wtH);
        double xH = AddThenSubtract(getContext().getSize().getWidth() / 2d, dxH, 0d);
        double yH = AddThenSubtract(getContext().getSize().getHeight() / 2d, dyH, 0d);
        double rI = MathFunctions.min(rw2, rh2);
        double u1 = MulDiv(dxH, dxH, 1d);
        double u2 = MulDiv(dyH, dyH, 1d);
        double u3 = MulDiv(rI, rI, 1d);
        double u4 = AddThenSubtract(u1, 0d, u3);
        // largest arrow head angle before the head leaves the inner arc
        double u13 = ArcTan2(1d,
                AddThenDivide(1d,
                MathFunctions.sqrt(AddThenSubtract(1d, 0d,
                MulDiv(MulDiv(u4, AddThenSubtract(u2, 0d, u3), u1), 1d, u2))), MulDiv(MulDiv(u4, 1d, dxH), 1d, dyH)));
        // u16 normalises u13 into a positive angle (a non-positive one gets 21600000 added) and
        // measures it from enAng; u18 normalises again and maxAng folds anything past half a turn
        // back, e.g. u18 = 20000000 gives |20000000 - 21600000| = 1600000.
        double u16 = AddThenSubtract(SelectValue(u13, u13, AddThenSubtract(u13, 21600000d, 0d)), 0d, enAng);
        double u18 = SelectValue(u16, u16, AddThenSubtract(u16, 21600000d, 0d));
        double maxAng = MathFunctions.abs(SelectValue(AddThenSubtract(u18, 0d, 10800000d),
                AddThenSubtract(u18, 0d, 21600000d), u18));
        double ptAng = AddThenSubtract(enAng, clamp(0d, getAdjustValues().getValue("adj2"), maxAng), 0d);
        double wtA = scaledCos(rw3, ptAng);
        double htA = scaledSin(rh3, ptAng);
        double dxA = scaledSinAngle(rw3, htA, wtA);
        double dyA = scaledCosAngle(rh3, htA, wtA);
        double xA = AddThenSubtract(getContext().getSize().getWidth() / 2d, dxA, 0d);
        double yA = AddThenSubtract(getContext().getSize().getHeight() / 2d, dyA, 0d);
        double wtE = scaledCos(rw1, stAng);
        double htE = scaledSin(rh1, stAng);
        double dxE = scaledSinAngle(rw1, htE, wtE);
        double dyE = scaledCosAngle(rh1, htE, wtE);
        double xE = AddThenSubtract(getContext().getSize().getWidth() / 2d, dxE, 0d);
        double yE = AddThenSubtract(getContext().getSize().getHeight() / 2d, dyE, 0d);
        // G and B sit thh either side of H along offsets taken from ptAng, so the head's base is
        // 2*thh wide; G is matched to the outer ellipse and B to the inner one below.
        double dxG = scaledSin(thh, ptAng);
        double dyG = scaledCos(thh, ptAng);
        double xG = AddThenSubtract(xH, dxG, 0d);
        double yG = AddThenSubtract(yH, dyG, 0d);
        double dxB = scaledSin(thh, ptAng);
        double dyB = scaledCos(thh, ptAng);
        double xB = AddThenSubtract(xH, 0d, dxB);
        double yB = AddThenSubtract(yH, 0d, dyB);
        double sx1 = AddThenSubtract(xB, 0d, getContext().getSize().getWidth() / 2d);
        double sy1 = AddThenSubtract(yB, 0d, getContext().getSize().getHeight() / 2d);
        double sx2 = AddThenSubtract(xG, 0d, getContext().getSize().getWidth() / 2d);
        double sy2 = AddThenSubtract(yG, 0d, getContext().getSize().getHeight() / 2d);
        // intersection of the arrow head base with the outer arc
        double rO = MathFunctions.min(rw1, rh1);
        // Scaling x by rO/rw1 and y by rO/rh1 turns the outer ellipse into a circle of radius rO,
        // so a line-circle intersection can be used; sxCO and syCO undo the scaling.
        double x1O = MulDiv(sx1, rO, rw1);
        double y1O = MulDiv(sy1, rO, rh1);
        double x2O = MulDiv(sx2, rO, rw1);
        double y2O = MulDiv(sy2, rO, rh1);
        double dxO = AddThenSubtract(x2O, 0d, x1O);
        double dyO = AddThenSubtract(y2O, 0d, y1O);
        double dO = Modulus(dxO, dyO, 0d);
        double detO = AddThenSubtract(MulDiv(x1O, y2O, 1d), 0d, MulDiv(x2O, y1O, 1d));
        double rO2 = MulDiv(rO, rO, 1d);
        double dO2 = MulDiv(dO, dO, 1d);
        // The discriminant rO²dO² - detO² goes negative when the line misses the circle; flooring
        // it at 0 collapses both candidates to the foot of the perpendicular from the centre
        // instead of producing NaN.
        double sdelO = MathFunctions.sqrt(MathFunctions.max(AddThenSubtract(MulDiv(rO2,
                dO2, 1d), 0d, MulDiv(detO, detO, 1d)), 0d));
        // Sign of dyO with zero counted as positive: -dyO > 0 gives -1, otherwise 1.
        double sdyO = SelectValue(MulDiv(dyO, -1d, 1d), -1d, 1d);
        double f2O = MulDiv(MulDiv(sdyO, dxO, 1d), sdelO, 1d);
        double f3O = MulDiv(detO, dyO, 1d);
        double xF1O = AddThenDivide(f3O, f2O, dO2);
        double xF2O = MulDiv(AddThenSubtract(f3O, 0d, f2O), 1d, dO2);
        double f7O = MulDiv(MathFunctions.abs(dyO), sdelO, 1d);
        double f8O = MulDiv(detO, dxO, -1d);
        double yF1O = AddThenDivide(f8O, f7O, dO2);
        double yF2O = MulDiv(AddThenSubtract(f8O, 0d, f7O), 1d, dO2);
        // Distances are measured from the scaled G, and distDiffO > 0 means F1 is nearer, so xCO
        // and yCO take the outer intersection closest to the head's outer corner.
        double dxF1O = AddThenSubtract(x2O, 0d, xF1O);
        double dxF2O = AddThenSubtract(x2O, 0d, xF2O);
        double dyF1O = AddThenSubtract(y2O, 0d, yF1O);
        double dyF2O = AddThenSubtract(y2O, 0d, yF2O);
        double distF1O = Modulus(dxF1O, dyF1O, 0d);
        double distDiffO = AddThenSubtract(Modulus(dxF2O, dyF2O, 0d), 0d, distF1O);
        double xCO = SelectValue(distDiffO, xF1O, xF2O);
        double yCO = SelectValue(distDiffO, yF1O, yF2O);
        double sxCO = MulDiv(xCO, rw1, rO);
        double syCO = MulDiv(yCO, rh1, rO);
        double xC = AddThenSubtract(getContext().getSize().getWidth() / 2d, sxCO, 0d);
        double yC = AddThenSubtract(getContext().getSize().getHeight() / 2d, syCO, 0d);
        // intersection of the arrow head base with the inner arc
        double x1I = MulDiv(sx1, rI, rw2);
        double y1I = MulDiv(sy1, rI, rh2);
        double x2I = MulDiv(sx2, rI, rw2);
        double y2I = MulDiv(sy2, rI, rh2);
        double dxI = AddThenSubtract(x2I, 0d, x1I);
        double dyI = AddThenSubtract(y2I, 0d, y1I);
        double dI = Modulus(dxI, dyI, 0d);
        double detI = AddThenSubtract(MulDiv(x1I, y2I, 1d), 0d, MulDiv(x2I, y1I, 1d));
        double rI2 = MulDiv(rI, rI, 1d);
        double dI2 = MulDiv(dI, dI, 1d);
        double sdelI = MathFunctions.sqrt(MathFunctions.max(AddThenSubtract(MulDiv(rI2,
                dI2, 1d), 0d, MulDiv(detI, detI, 1d)), 0d));
        // Reuses sdyO: dyI and dyO are the same difference sy2 - sy1 scaled by positive ratios
        // when the radii are positive, so they share a sign.
        double f2I = MulDiv(MulDiv(sdyO, dxI, 1d), sdelI, 1d);
        double f3I = MulDiv(detI, dyI, 1d);
        double xF1I = AddThenDivide(f3I, f2I, dI2);
        double xF2I = MulDiv(AddThenSubtract(f3I, 0d, f2I), 1d, dI2);
        double f7I = MulDiv(MathFunctions.abs(dyI), sdelI, 1d);
        double f8I = MulDiv(detI, dxI, -1d);
        double yF1I = AddThenDivide(f8I, f7I, dI2);
        double yF2I = MulDiv(AddThenSubtract(f8I, 0d, f7I), 1d, dI2);
        // Unlike the outer block, candidates are compared by distance from the scaled B, so D is
        // the inner intersection nearest the head's inner corner.
        double dxF1I = AddThenSubtract(x1I, 0d, xF1I);
        double dxF2I = AddThenSubtract(x1I, 0d, xF2I);
        double dyF1I = AddThenSubtract(y1I, 0d, yF1I);
        double dyF2I = AddThenSubtract(y1I, 0d, yF2I);
        double distF1I = Modulus(dxF1I, dyF1I, 0d);
        double distDiffI = AddThenSubtract(Modulus(dxF2I, dyF2I, 0d), 0d, distF1I);
        double xCI = SelectValue(distDiffI, xF1I, xF2I);
        double yCI = SelectValue(distDiffI, yF1I, yF2I);
        double sxCI = MulDiv(xCI, rw2, rI);
        double syCI = MulDiv(yCI, rh2, rI);
        double xD = AddThenSubtract(getContext().getSize().getWidth() / 2d, sxCI, 0d);
        double yD = AddThenSubtract(getContext().getSize().getHeight() / 2d, syCI, 0d);
        // istAng is D's angle about the centre, normalised to a positive value; iswAng = stAng -
        // istAng loses a full turn when positive, so the inner arc always runs backwards from D to
        // the start angle.
        double istAng0 = ArcTan2(sxCI, syCI);
        double istAng = SelectValue(istAng0, istAng0, AddThenSubtract(istAng0, 21600000d, 0d));
        double iswAng0 = AddThenSubtract(stAng, 0d, istAng);
        double iswAng = SelectValue(iswAng0, AddThenSubtract(iswAng0, 0d, 21600000d), iswAng0);
        // p1 > 0 when half the C-D distance exceeds thh; then the base corners G' and B' move onto
        // C and D so the head meets both arcs, otherwise G and B are kept.
        double p1 = AddThenSubtract(MulDiv(Modulus(AddThenSubtract(xC, 0d, xD), AddThenSubtract(yC, 0d, yD), 0d), 1d, 2d), 0d, thh);
        double xGp = SelectValue(p1, xC, xG);
        double yGp = SelectValue(p1, yC, yG);
        double xBp = SelectValue(p1, xD, xB);
        double yBp = SelectValue(p1, yD, yB);
        // swAng is the outer sweep from stAng to C's angle; a non-positive difference gets a full
        // turn added, so C exactly at stAng yields a whole-turn sweep.
        double en0 = ArcTan2(sxCO, syCO);
        double swAng0 = AddThenSubtract(SelectValue(en0, en0, AddThenSubtract(en0, 21600000d, 0d)), 0d, stAng);
        double swAng = SelectValue(swAng0, swAng0, AddThenSubtract(swAng0, 21600000d, 0d));
        // handle positions; the results are not used
        double wtHandle = scaledCos(rw3, stAng);
        double htHandle = scaledSin(rh3, stAng);
        double dxHandle = scaledSinAngle(rw3, htHandle, wtHandle);
        double dyHandle = scaledCosAngle(rh3, htHandle, wtHandle);
        AddThenSubtract(getContext().getSize().getWidth() / 2d, dxHandle, 0d);
        AddThenSubtract(getContext().getSize().getHeight() / 2d, dyHandle, 0d);
        AddThenSubtract(stAng, 0d, 5400000d);
        AddThenSubtract(ptAng, 5400000d, 0d);
        AddThenSubtract(ptAng, 10800000d, 0d);
        // Bounds span the outer ellipse's 45-degree points: with rw1 = 437.5 in a 1000-wide frame,
        // boundsDx is about 309.4, so left is 190.6 and right 809.4.
        double boundsDx = scaledSin(rw1, 2700000d);
        double boundsDy = scaledCos(rh1, 2700000d);
        double boundsLeft = AddThenSubtract(getContext().getSize().getWidth() / 2d, 0d, boundsDx);
        double boundsRight = AddThenSubtract(getContext().getSize().getWidth() / 2d, boundsDx, 0d);
        double boundsTop = AddThenSubtract(getContext().getSize().getHeight() / 2d, 0d, boundsDy);
        double boundsBottom = AddThenSubtract(getContext().getSize().getHeight() / 2d, boundsDy, 0d);
        GeometryPath pathList = new GeometryPath(getContext());
        {
            GeometryPath path0 = pathList;
            path0.BeginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
            // From E the outline follows the outer arc to C's angle, then G', tip A, B', D, the
            // inner arc back, and Close joins the inner arc's end to E.
            path0.MoveTo(xE, yE);
            path0.ArcTo(rh1, rw1, stAng, swAng);
            path0.LineTo(xGp, yGp);
            path0.LineTo(xA, yA);
            path0.LineTo(xBp, yBp);
            path0.LineTo(xD, yD);
            path0.ArcTo(rh2, rw2, istAng, iswAng);
            path0.Close();
        }
        pathList.setBounds(new BoundsRect(boundsLeft, boundsTop, boundsRight, boundsBottom));
        return pathList;
    }
}
