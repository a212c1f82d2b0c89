/*
 * Implements an AWT Stroke whose constructor rejects negative widths, unknown cap and join codes,
 * miter limits under 1 for join 0, and invalid dash arrays, and which hands the outline work to a
 * new Stroker. Before stroking, the dash cap is dropped when there is no real dash pattern or when
 * the attached Graphics scales the width under 2 on either axis. When a dash cap stays in force,
 * the subpaths of the stroked outline are unioned into one Area. equals and hashCode compare the
 * same fields and must be kept in step.
 */
package com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.stroke;

import com.belvovio.redaction.internal.compat.dotnet.ms.System.ArgumentException;
import com.belvovio.redaction.internal.compat.dotnet.ms.System.Drawing.Graphics;
import com.belvovio.redaction.internal.compat.dotnet.ms.System.Drawing.Drawing2D.GraphicsPath;
import com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.Drawing2D.MatrixUtils;
import com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.Drawing2D.ShapeAdapter;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.Arrays;

public class CustomStroke implements Stroke
{
    private final float width;
    private final int lineJoin;
    private final int startCap;
    private final int endCap;
    private final float miterLimit;
    private float[] dashes;
    private final float dashPhase;
    /**
     * Not final: the constructor and createStrokedShape can reset it to 0, and the value after
     * that takes part in equals and hashCode.
     */
    private int dashCap;
    /**
     * May be null; only used to read the device transform when deciding on the dash cap.
     */
    private Graphics graphics;
    private AffineTransform transform;
    private AffineTransform pageTransform;
    private final int hints;

    public CustomStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dashes, float dashPhase, AffineTransform transform, AffineTransform pageTransform, int hints)
    {
        // Delegates with dash cap 0 and no Graphics.
        this(width, startCap, endCap, lineJoin, miterLimit, dashes, dashPhase, 0, transform, pageTransform, hints, null);
    }

    public CustomStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dashes, float dashPhase, int dashCap, AffineTransform transform, AffineTransform pageTransform, int hints, Graphics graphics)
    {
        // Zero width passes; only negative widths are rejected.
        if (width < 0)
        {
            throw new ArgumentException("negative width", "width");
        }

        checkCap(startCap);
        checkCap(endCap);
        checkDashCap(dashCap);

        // join 0 uses the miter limit
        if (lineJoin == 0)
        {
            if (miterLimit < 1f)
            {
                throw new ArgumentException("miter limit < 1", "miterlimit");
            }
        }
        else if (lineJoin != 1 && lineJoin != 2)
        {
            throw new ArgumentException("illegal line join value");
        }

        // A null dash array means a solid line and skips these checks; when present, the phase
        // must be non-negative and at least one length positive, zero lengths allowed.
        if (dashes != null)
        {
            if (dashPhase < 0)
            {
                throw new ArgumentException("negative dash phase");
            }
            boolean allZeroes = true;
            for (int i = 0; i < dashes.length; i++)
            {
                float d = dashes[i];
                if (d > 0.0)
                {
                    allZeroes = false;
                }
                else if (d < 0.0)
                {
                    throw new ArgumentException("negative dash length");
                }
            }
            if (allZeroes)
            {
                throw new ArgumentException("dash lengths all zero");
            }
        }
        this.width = width;
        this.startCap = startCap;
        this.endCap = endCap;
        this.lineJoin = lineJoin;
        this.miterLimit = miterLimit;
        this.dashCap = dashCap;
        this.graphics = graphics;
        if (dashes != null)
        {
            // Cloned so later changes to the caller's array do not alter this stroke.
            this.dashes = dashes.clone();
        }
        // With null or a single-entry array the dash cap is forced to 0 whatever was passed.
        if (dashes == null || dashes.length < 2)
        {
            this.dashCap = 0;
        }
        this.dashPhase = dashPhase;
        this.transform = transform;
        this.pageTransform = pageTransform;
        this.hints = hints;
    }

    public CustomStroke()
    {
        // Width 1, both caps 2, join 0 with miter limit 10, no dashes, no transforms.
        this(1.0f, 2, 2, 0, 10.0f, null, 0.0f, null, null, 0);
    }

    private void checkCap(int cap)
    {
        // Accepts exactly eleven cap codes; any other value throws.
        if ((cap != 0) && (cap != 2) &&
                (cap != 1) && (cap != 3) &&
                (cap != 20) && (cap != 19) &&
                (cap != 17) && (cap != 18) &&
                (cap != 16) && (cap != 240) &&
                (cap != 255))
        {
            throw new ArgumentException("illegal cap value");
        }
    }

    private void checkDashCap(int cap)
    {
        // Only 0, 2 and 3 pass; 0 is the value used when no dash cap applies.
        if ((cap != 0) &&
                (cap != 2) &&
                (cap != 3))
        {
            throw new ArgumentException("illegal dashcap value");
        }
    }

    @Override
    public Shape createStrokedShape(Shape s)
    {
        if (dashCap != 0)
        {
            if (dashes == null || dashes.length < 2)
            {
                dashCap = 0;
            }
            else if (graphics != null)
            {
                // The width is checked against factors [0] and [1]; e.g. width 1.5 with factor 1
                // gives 1.5, under 2, so dashCap becomes 0 for this and all later calls.
                float[] scaleFactors = MatrixUtils.getScaleFactors(graphics.getTransform4());
                if (width * scaleFactors[0] < 2 || width * scaleFactors[1] < 2)
                {
                    dashCap = 0;
                }
            }
        }
        Shape shape = new Stroker().createStrokedShape(s, getTransform(), width,
                startCap, endCap,
                lineJoin, miterLimit, dashes, dashPhase, dashCap);
        // Each subpath of the outline is added to one Area, so overlapping pieces become a single
        // region; other shape types are returned as Stroker built them.
        if (dashes != null && dashes.length > 1 && dashCap != 0 && shape instanceof GeneralPath)
        {
            GraphicsPath[] subPaths = ShapeAdapter.wrap(shape).getSubpaths(false);

            Area area = new Area();

            for (GraphicsPath subPath : subPaths)
            {
                area.add(new Area(ShapeAdapter.toShape(subPath.getPath())));
            }
            shape = area;
        }
        return shape;
    }

    @Override
    public int hashCode()
    {
        // Uses the same fields as equals; dashPhase counts only with dashes, as there.
        int result = Float.floatToIntBits(width);
        result = result * 31 + lineJoin;
        result = result * 31 + startCap;
        result = result * 31 + dashCap;
        result = result * 31 + Float.floatToIntBits(miterLimit);
        if (dashes != null)
        {
            result = result * 31 + Float.floatToIntBits(dashPhase);
            for (int i = 0; i < dashes.length; i++)
            {
                result = result * 31 + Float.floatToIntBits(dashes[i]);
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof CustomStroke))
        {
            return false;
        }
        CustomStroke bs = (CustomStroke)obj;
        if (this.width != bs.width)
        {
            return false;
        }
        if (this.lineJoin != bs.lineJoin)
        {
            return false;
        }
        if (this.startCap != bs.startCap)
        {
            return false;
        }
        if (this.miterLimit != bs.miterLimit)
        {
            return false;
        }
        if (this.dashCap != bs.dashCap)
        {
            return false;
        }
        // dashPhase matters only when dashes exist; two strokes without dashes are equal whatever
        // their phases.
        if (this.dashes != null)
        {
            if (this.dashPhase != bs.dashPhase)
            {
                return false;
            }
            if (!Arrays.equals(this.dashes, bs.dashes))
            {
                return false;
            }
        }
        else if (bs.dashes != null)
        {
            return false;
        }
        return true;
    }

    /**
     * Returns the stored transform as is, which createStrokedShape hands to Stroker.
     */
    public AffineTransform getTransform()
    {
        return this.transform;
    }
}
