/*
 * Cuts each incoming subpath into alternating dash and gap pieces and forwards only the dash
 * pieces to the target consumer. Lines are cut by distance; quadratic and cubic curves are
 * measured by Flattener and split at the parameter where each dash entry ends. The dash state
 * (index, on, phaseLeft) carries across segments and restarts at each moveTo. The first dash of a
 * subpath is held in segs until moveTo, close or finish, so close can join it to the last dash.
 */
package com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.stroke;

import com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.Drawing2D.GeometryMath;

final class DashPathFilter implements PathConsumer
{
    private final PathConsumer target;
    private final float[] dashes;
    private final float initialPhase;
    /**
     * The dash state left after consuming the phase, restored at every moveTo.
     */
    private final boolean initialOn;
    private final int initialIndex;

    /**
     * Stays true until the first gap; until then dash segments are held in segs, not forwarded.
     */
    private boolean first;
    private boolean needMove;

    private int index;
    private boolean on;
    /**
     * How much of the current dash entry is already used.
     */
    private float phaseLeft;

    private float startX;
    private float startY;
    private float curX;
    private float curY;

    private final float[] buf;

    /**
     * Held records: a type code, then the points after the segment's start, e.g. 4, x, y for a
     * line.
     */
    private float[] segs = new float[7];
    private int segCount = 0;

    private Flattener flattener = null;

    public DashPathFilter(PathConsumer target, float[] dashes, float phase)
    {
        if (phase < 0)
        {
            throw new IllegalArgumentException("phase < 0 !");
        }
        this.target = target;
        int i = 0;
        on = true;
        // Consumes the phase; e.g. dashes {4, 2} and phase 5 leave index 1, on false and phaseLeft
        // 1. If every length is zero this loop never ends.
        while (phase >= dashes[i])
        {
            phase -= dashes[i];
            i = ((i + 1) % dashes.length);
            on = !on;
        }
        this.dashes = dashes;
        phaseLeft = phase;
        initialPhase = phase;
        initialOn = on;
        initialIndex = i;
        first = true;
        buf = new float[16];
    }

    @Override
    public void moveTo(float x0, float y0)
    {
        // The previous subpath ended without close, so its held first dash is output as its own
        // piece.
        if (segCount > 0)
        {
            target.moveTo(startX, startY);
            flushPending();
        }
        needMove = true;
        index = initialIndex;
        on = initialOn;
        phaseLeft = initialPhase;
        curX = x0;
        startX = x0;
        curY = y0;
        startY = y0;
        first = true;
        needMove = false;
        target.moveTo(startX, startY);
    } // end of moveTo()

    private void emitSegment(float[] points, int off, int type)
    {
        // type counts the segment's floats including its start point (4 line, 6 quadratic, 8
        // cubic); points[off] is the first point after the start.
        switch (type)
        {
            case 4:
                target.lineTo(points[off], points[off + 1]);
                break;
            case 6:
                target.quadTo(
                        points[off + 0], points[off + 1],
                        points[off + 2], points[off + 3]);
                break;
            case 8:
                target.curveTo(
                        points[off + 0], points[off + 1],
                        points[off + 2], points[off + 3],
                        points[off + 4], points[off + 5]);
                break;
        }
    } // end of emitSegment()

    private void flushPending()
    {
        // Each record takes type - 1 slots, e.g. 3 for a line.
        for (int off = 0; off < segCount; off += (int)segs[off] - 1)
        {
            emitSegment(segs, off + 1, (int)segs[off]);
        }
        segCount = 0;
    } // end of flushPending()

    private void emit(float[] points, int off, int type)
    {
        // The end point, type - 4 floats past off, becomes the current point even inside a gap.
        float x0 = points[off + type - 4];
        float y0 = points[off + type - 3];
        if (on)
        {
            if (first)
            {
                // the floats in the segment are shifted one to the right
                // of their normal position to allow room for the type
                // of the segment
                segs = GraphicsPathUtil.grow(segs, segCount, type - 2);
                segs[segCount++] = type;
                System.arraycopy(points, off, segs, segCount, type - 2);
                segCount += type - 2;
            }
            else
            {
                if (needMove)
                {
                    target.moveTo(curX, curY);
                    needMove = false;
                }
                emitSegment(points, off, type);
            }
        }
        else
        {
            // A gap ends the held first dash; later dashes go straight to the target.
            first = false;
            needMove = true;
        }
        curX = x0;
        curY = y0;
    } // end of emit()

    @Override
    public void lineTo(float x1, float y1)
    {
        float dx = x1 - curX;
        float dy = y1 - curY;
        float len = (float)Math.sqrt(dx * dx + dy * dy);
        if (len == 0)
        {
            return;
        }
        float dirX = dx / len;
        float dirY = dy / len;

        float d;
        float x, y;
        for (; ; )
        {
            d = dashes[index] - phaseLeft;
            if (len <= d)
            {
                break;
            }
            x = dashes[index] * dirX;
            y = dashes[index] * dirY;
            // Both branches give the point d along the line, since d is the whole entry when
            // phaseLeft is 0.
            if (phaseLeft == 0)
            {
                buf[0] = curX + x;
                buf[1] = curY + y;
            }
            else
            {
                float t = d / dashes[index];
                buf[0] = curX + t * x;
                buf[1] = curY + t * y;
            }
            emit(buf, 0, 4);
            len -= d;
            index = (index + 1) % dashes.length;
            on = !on;
            phaseLeft = 0;
        }

        // E.g. dashes {4, 2}, phaseLeft 0, line length 10: cuts at 4 and 6, the piece 6..10 is a
        // dash, and since len equals d the state moves to the gap with phaseLeft 0.
        buf[0] = x1;
        buf[1] = y1;
        emit(buf, 0, 4);
        phaseLeft += len;
        if (len == d)
        {
            phaseLeft = 0;
            index = (index + 1) % dashes.length;
            on = !on;
        }
    } // end of lineTo()

    private void flattenCurve(int len)
    {
        // All points equal: a zero-length curve, skipped like a zero-length line.
        if (isFlat(buf, len))
        {
            return;
        }
        if (flattener == null)
        {
            // Reused across curves; limit 4 means at most 16 leaves, and 0.01 is the length
            // tolerance.
            flattener = new Flattener(4, 0.01f);
        }
        flattener.load(buf, len);
        int off = 0;
        float t = 0.0f;
        float total = 0.0f;
        // progress is what remains of the current entry, then each full entry.
        float progress = dashes[index] - phaseLeft;
        for (; ; )
        {
            t = flattener.nextT(progress);
            if (t >= 1.0f)
            {
                break;
            }
            if (t != 0.0f)
            {
                // buf holds only the curve from total on, so t is rescaled; e.g. total 0.25 and t
                // 0.5 give 0.25 / 0.75 = 1/3.
                float t2 = (t - total) / (1 - total);
                total = t;
                // The piece before the cut is emitted from offset 2; the rest, at offset len,
                // feeds the next split.
                GraphicsPathUtil.split(t2, buf, off, buf, 0, buf, len, len);
                emit(buf, 2, len);
                off = len;
            }
            index = (index + 1) % dashes.length;
            on = !on;
            phaseLeft = 0;
            progress = dashes[index];
        }
        emit(buf, off + 2, len);
        // lastStep is the curve length after the last cut, added to what the entry has used.
        phaseLeft += flattener.lastStep();
        if (phaseLeft >= dashes[index])
        {
            phaseLeft = 0;
            index = (index + 1) % dashes.length;
            on = !on;
        }
    } // end of flattenCurve()

    private static boolean isFlat(float[] points, int len)
    {
        for (int i = 2; i < len; i++)
        {
            if (points[i] != points[i - 2])
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        buf[0] = curX;
        buf[1] = curY;
        buf[2] = x1;
        buf[3] = y1;
        buf[4] = x2;
        buf[5] = y2;
        buf[6] = x3;
        buf[7] = y3;
        flattenCurve(8);
    } // end of curveTo()

    @Override
    public void quadTo(float x1, float y1, float x2, float y2)
    {
        buf[0] = curX;
        buf[1] = curY;
        buf[2] = x1;
        buf[3] = y1;
        buf[4] = x2;
        buf[5] = y2;
        flattenCurve(6);
    } // end of quadTo()

    @Override
    public void close()
    {
        lineTo(startX, startY);
        if (segCount > 0)
        {
            // If the path ends inside a dash already being output, the held first dash is appended
            // without a moveTo, joining the two across the start point.
            if (!on || needMove)
            {
                target.moveTo(startX, startY);
            }
            flushPending();
        }
        // Restarts the pattern at the start point for later segments.
        moveTo(startX, startY);
    } // end of close()

    @Override
    public void finish()
    {
        if (segCount > 0)
        {
            target.moveTo(startX, startY);
            flushPending();
        }
        target.finish();
    } // end of finish()

    /**
     * Subdivides a curve into halves until each leaf is near its chord, then turns running lengths
     * into curve parameters leaf by leaf. stack[d] is the piece at depth d, sides[d] which half of
     * it is being walked.
     */
    private static class Flattener
    {
        private final float[][] stack;
        private final Side[] sides;
        private int count;
        private final int limit;
        private final float tolerance;
        private final float step;

        private float tStart, tEnd;
        private float lenStart, lenEnd;
        private float accLen;
        private float lastT;

        private int depth;
        private boolean done;

        private final float[] dists = new float[3];
        private int straight = -1;

        private final float[] roots = new float[4];

        /**
         * coeffs[2] below zero means the leaf's length polynomial is not yet built.
         */
        private final float[] coeffs = {0, 0, -1, 0};

        public Flattener(int limit, float tolerance)
        {
            this.limit = limit;
            step = 1.0f / (1 << this.limit);
            this.tolerance = tolerance;
            stack = new float[limit + 1][8];
            sides = new Side[limit];
            tEnd = Float.MAX_VALUE;
            lenEnd = Float.MAX_VALUE;
            accLen = Float.MIN_VALUE;
            depth = Integer.MIN_VALUE;
            lastT = Float.MAX_VALUE;
            done = true;
        }

        public void load(float[] curve, int curveLen)
        {
            System.arraycopy(curve, 0, stack[0], 0, curveLen);
            count = curveLen;
            depth = 0;
            tStart = 0.0f;
            lenStart = 0.0f;
            tEnd = 0.0f;
            lenEnd = 0.0f;
            subdivide();
            accLen = 0.0f;
            // depth above 0 means right halves remain to visit; a curve flat at depth 0 is one
            // leaf.
            if (depth > 0)
            {
                sides[0] = Side.LEFT;
                done = false;
            }
            else
            {
                sides[0] = Side.RIGHT;
                done = true;
            }
            lastT = 0.0f;
        }

        private boolean isStraight(float epsilon)
        {
            if (straight == -1)
            {
                // Straight means the control polygon edges are within a relative epsilon of equal
                // length; t then stays proportional to length.
                if (!GraphicsPathUtil.near(dists[0], dists[1], epsilon * dists[1]))
                {
                    straight = 0;
                    return false;
                }
                if (count == 8
                        && (!GraphicsPathUtil.near(dists[1], dists[2], epsilon * dists[2])
                        || !GraphicsPathUtil.near(dists[0], dists[2], epsilon * dists[2])))
                {
                    straight = 0;
                    return false;
                }
                straight = 1;
                return true;
            }
            return straight == 1;
        } // end of isStraight()

        public float nextT(float lenInc)
        {
            float nextLen = accLen + lenInc;
            // Visits leaves until one reaches the wanted length; running out returns 1 with the
            // length left on the curve in lastT.
            while (lenEnd < nextLen)
            {
                if (done)
                {
                    lastT = lenEnd - accLen;
                    return 1.0f;
                }
                advance();
            }
            accLen = nextLen;
            float t = (nextLen - lenStart) / (lenEnd - lenStart);
            if (!isStraight(0.05f))
            {
                // Treats the cumulative polygon lengths (0, c, c1 and, for cubics, c2) as a
                // one-dimensional Bezier in u and solves it equal to t times the polygon length.
                if (coeffs[2] < 0.0f)
                {
                    float c = dists[0];
                    float c1 = c + dists[1];
                    float c2;
                    if (count == 8)
                    {
                        c2 = c1 + dists[2];
                        coeffs[0] = c2 + 3.0f * (c - c1);
                        coeffs[1] = 3.0f * (c1 - 2.0f * c);
                        coeffs[2] = 3.0f * c;
                        coeffs[3] = -c2;
                    }
                    else if (count == 6)
                    {
                        coeffs[0] = 0.0f;
                        coeffs[1] = c1 - 2.0f * c;
                        coeffs[2] = 2.0f * c;
                        coeffs[3] = -c1;
                    } // end of if
                } // end of if
                // Only a single non-NaN root replaces the linear guess.
                int n = GraphicsPathUtil.solve(coeffs[0], coeffs[1], coeffs[2], t * coeffs[3], roots, 0, 0.0f, 1.0f);
                if (n == 1 && !Float.isNaN(roots[0]))
                {
                    t = roots[0];
                }
            } // end of if
            // Maps leaf-local t to the whole curve; e.g. leaf 0.25..0.5 and local 0.5 give 0.375.
            t = (t * (tEnd - tStart)) + tStart;
            if (t >= 1.0f)
            {
                t = 1.0f;
                done = true;
            }
            lastT = lenInc;
            return t;
        } // end of nextT()

        public float lastStep()
        {
            return lastT;
        }

        private void advance()
        {
            // Climbs past levels already in their right half; the first LEFT level switches to its
            // right half, copied down from stack[depth], and is subdivided.
            depth--;
            for (; ; )
            {
                if (sides[depth] == Side.RIGHT)
                {
                    if (depth == 0)
                    {
                        done = true;
                        return;
                    }
                    depth--;
                }
                else
                {
                    break;
                }
            } // end of for()
            sides[depth] = Side.RIGHT;
            System.arraycopy(stack[depth], 0, stack[depth + 1], 0, count);
            depth++;
            subdivide();
        } // end of advance()

        private void subdivide()
        {
            float totalLength = measure();
            if (totalLength >= 0.0f)
            {
                // A leaf spans 2^(limit - depth) * step in t, e.g. depth 2 of 4 gives 0.25, and
                // adds its length to the running total.
                tStart = tEnd;
                lenStart = lenEnd;
                tEnd += (1 << (limit - depth)) * step;
                lenEnd += totalLength;
                coeffs[2] = -1.0f;
                straight = -1;
            }
            else
            {
                // The left half goes to depth + 1; the right half stays at depth for advance.
                GraphicsPathUtil.split(stack[depth], 0, stack[depth + 1], 0, stack[depth], 0, count);
                sides[depth] = Side.LEFT;
                depth++;
                subdivide();
            } // end of if
        } // end of subdivide()

        /**
         * Compute the length of a (possibly approximately flat) curve
         *
         * @return
         * The total length if flat enough (given maximum allowed error)
         * or a negative number if the curve needs to be subdivided first.
         */
        private float measure()
        {
            float[] v = stack[depth];
            float len = 0.0f;
            float lastX = v[0];
            float lastY = v[1];
            float dist;
            int i;
            for (i = 2; i < count; i += 2)
            {
                float x = v[i];
                float y = v[i + 1];
                dist = GeometryMath.distance(lastX, lastY, x, y);
                len += dist;
                dists[(i / 2) - 1] = dist;
                lastX = x;
                lastY = y;
            } // end of for()
            float chord = GeometryMath.distance(v[0], v[1], v[count - 2], v[count - 1]);
            // Flat once polygon and chord differ by under tolerance, or at the depth limit; e.g.
            // polygon 10 and chord 9.996 give 9.998.
            if ((len - chord < tolerance) || (depth == limit))
            {
                return ((len + chord) / 2.0f);
            }
            return -1.0f;
        } // end of measure()

        private static enum Side
        {
            LEFT, RIGHT;
        } // end of enum Side
    } // end of class Flattener
} // end of class DashPathFilter
