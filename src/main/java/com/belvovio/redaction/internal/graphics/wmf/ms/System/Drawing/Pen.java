/*
 * Holds the settings used to stroke outlines: a brush, a width, a dash style or custom dash
 * pattern, start, end and dash caps, a line join, a miter limit and a transform. It turns them
 * into a java.awt.Stroke. Most setters validate their value and call checkModifiable, so a pen
 * whose modifiable flag is false rejects those changes while its getters keep working. The stroke
 * builders all funnel into createStrokeInternal, which scales dash patterns by the width, picks
 * the transform and delegates to StrokeFactories. copyAll returns a clone with its own transform
 * and the flag reset to true, and getStrokeWithoutCaps builds on that clone.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

public final class Pen implements com.belvovio.redaction.internal.graphics.wmf.ms.System.Disposable, com.belvovio.redaction.internal.graphics.wmf.ms.System.DeepCloneable, java.awt.Stroke, Cloneable {

    /**
     * Dash lengths in multiples of the pen width, alternating drawn and skipped runs;
     * createStrokeInternal scales them, so at width 2 the dash pattern {3, 1} becomes {6, 2}.
     */
    static float[] dotPattern = new float[] {1, 1};
    static float[] dashPattern = new float[] {3, 1};
    static float[] dashDotPattern = new float[] {3, 1, 1, 1};
    static float[] dashDotDotPattern = new float[] {3, 1, 1, 1, 1, 1};
    private float[] compoundArray = new float[0];
    /**
     * Read by checkModifiable, setCaps and disposeInternal; while it is false those calls throw,
     * and copyAll sets it back to true on the copy.
     */
    boolean modifiable = true;
    private com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush brush;
    private int dashStyle;
    private int dashCap;
    private int startCap;
    private int endCap;
    /**
     * Package-visible custom cap objects; setStartCap and setEndCap clear the matching one, and
     * getCustomStartCap and getCustomEndCap throw while it is null.
     */
    com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.CustomLineCap customStartCap;
    com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.CustomLineCap customEndCap;
    private int lineJoin;
    private int alignment;
    private com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.Matrix transform;
    private float width;
    private float dashOffset;
    /**
     * Stays null until a dash style or dash pattern is set; style 0 stores an empty array and
     * style 5 keeps whatever was already there.
     */
    private com.belvovio.redaction.internal.graphics.wmf.ms.lang.Ref<float[]> dashArray;
    private float miterLimit;
    private boolean disposed = false;

    public Pen(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush brush) {
        this(brush, 1);
    }

    public Pen(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Color color) {
        // Delegates to the colour and width constructor with width 1, which wraps the colour in a
        // SolidBrush.
        this(color.copy(), 1);
    }

    public Pen(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Color color, float width) {
        this(new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush(color.copy()), width);
    }

    public Pen(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush brush, float width) {
        // A null brush is rejected before any field is set; the width is stored as given, even
        // when negative, and is clamped only when a stroke is built.
        if (brush == null) {
            throw new com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException2("Value of 'brush' cannot be null");
        }

        // Stores what unwrapBrush returns, which is the result of a copy method rather than the
        // caller's brush.
        this.brush = com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen.unwrapBrush(brush);
        this.width = width;
        // All enumerated settings start at 0, the miter limit at 10 and the transform as a new
        // Matrix, while dashArray is left null and dashOffset at 0.
        dashStyle = 0;
        startCap = 0;
        dashCap = 0;
        endCap = 0;
        alignment = 0;
        lineJoin = 0;
        miterLimit = 10;
        transform = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.Matrix();
    }

    // Dash styles: 0 solid, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot, 5 custom.
    private void applyDashPreset(int value) {
        // Callers range-check first, so the default throw fires only for a value outside 0 to 5.
        // Value 5 leaves dashArray alone, so a pattern set earlier by setDashPattern survives,
        // while 0 to 4 replace it, 0 with an empty array.
        switch (value) {
            case 5:
                // do nothing.
                break;
            case 0:
                dashArray = new com.belvovio.redaction.internal.graphics.wmf.ms.lang.Ref<float[]>(new float[0]);
                break;
            case 1:
                dashArray = new com.belvovio.redaction.internal.graphics.wmf.ms.lang.Ref<float[]>(dashPattern);
                break;
            case 2:
                dashArray = new com.belvovio.redaction.internal.graphics.wmf.ms.lang.Ref<float[]>(dotPattern);
                break;
            case 3:
                dashArray = new com.belvovio.redaction.internal.graphics.wmf.ms.lang.Ref<float[]>(dashDotPattern);
                break;
            case 4:
                dashArray = new com.belvovio.redaction.internal.graphics.wmf.ms.lang.Ref<float[]>(dashDotDotPattern);
                break;
            default:
                throw new RuntimeException();
        }
        // Assigned after the switch so an unknown value throws without changing the style.
        dashStyle = value;
    }

    public int getAlignment() {
        return alignment;
    }

    public com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush getBrush() {
        // Returns the brush's copyAll result rather than the stored field.
        return (com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush) brush.copyAll();
    }

    private static com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush unwrapBrush(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush value) {
        // SolidBrush goes through copy() and HatchBrush through copyAll(), and any other brush
        // also takes copyAll(), so every branch returns what a copy method gives back instead of
        // the argument.
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush solidBrush = (com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush) ((value instanceof com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush) ? value : null);
        if (solidBrush != null) {
            return solidBrush.copy();
        }
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.HatchBrush hatchBrush = (value instanceof com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.HatchBrush) ? (com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.HatchBrush) value : null;
        if (hatchBrush != null) {
            return (com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush) hatchBrush.copyAll();
        }
        return (com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush) value.copyAll();
    }

    private static Color colorOf(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush brush) {
        // Only SolidBrush and HatchBrush supply a colour here; any other brush kind yields
        // Color.DEFAULT.copy().
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush solidBrush = (brush instanceof com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush) ? (com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush) brush : null;
        if (solidBrush != null) {
            return solidBrush.getBrushData();
        }
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.HatchBrush hatchBrush = (brush instanceof com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.HatchBrush) ? (com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.HatchBrush) brush : null;
        if (hatchBrush != null) {
            return hatchBrush.getColor();
        }
        return Color.DEFAULT.copy();
    }

    public Color getColor() {
        return colorOf(brush);
    }

    private com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.CustomLineCap getStartCapObject() {
        // Returns a copyAll of the custom cap, or null when none is set; the public getters throw
        // in that case instead.
        return (customStartCap != null) ? (com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.CustomLineCap) customStartCap.copyAll() : null;
    }

    private com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.CustomLineCap getEndCapObject() {
        return (customEndCap != null) ? (com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.CustomLineCap) customEndCap.copyAll() : null;
    }

    public com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.CustomLineCap getCustomEndCap() {
        // Throws rather than returning null when no custom end cap is set; getCustomCaps is the
        // call that tolerates a missing cap.
        if (customEndCap == null) {
            throw new com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException("customEndCap member is null");
        }
        return getEndCapObject();
    }

    public com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.CustomLineCap getCustomStartCap() {
        if (customStartCap == null) {
            throw new com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException("customStartCap member is null");
        }
        return getStartCapObject();
    }

    public com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.CustomLineCap[] getCustomCaps() {
        // Two entries, start then end, each null when the matching custom cap is unset.
        return new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.CustomLineCap[]{this.getStartCapObject(), this.getEndCapObject()};
    }

    public int getDashCap() {
        return dashCap;
    }

    public void setDashCap(int value) {
        // Only 0, 2 and 3 are accepted, and the value is checked before checkModifiable, so a bad
        // value reports an enum error even when the pen is not modifiable.
        if (value != 0 && value != 2 && value != 3) {
            throw new com.belvovio.redaction.internal.graphics.wmf.ms.System.ComponentModel.InvalidEnumArgumentException("DashCap value");
        }

        checkModifiable();
        dashCap = value;
    }

    public float getDashOffset() {
        return dashOffset;
    }

    public void setDashPattern(float[] value) {
        // Here the modifiable flag is checked before the argument. Null, empty and any entry at or
        // below zero are rejected, so {2, 0} fails while {2, 1} is stored.
        checkModifiable();
        if (value == null || value.length == 0) {
            throw new com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException("Argument 'value' is invalid");
        }

        for (float element : value) {
            if (element <= 0) {
                throw new com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException("Parameter is invalid");
            }
        }
        // Switches to the custom style, which createStrokeInternal scales by the width but never
        // by less than 1.
        dashStyle = 5;
        dashArray = new com.belvovio.redaction.internal.graphics.wmf.ms.lang.Ref<float[]>(value);
    }

    public int getDashStyle() {
        return dashStyle;
    }

    public void setDashStyle(int value) {
        // The range check runs before checkModifiable and applyDashPreset, so applyDashPreset's
        // default branch is not reached from here.
        if (value < 0 || value > 5) {
            throw new com.belvovio.redaction.internal.graphics.wmf.ms.System.ComponentModel.InvalidEnumArgumentException("DashStyle value");
        }

        checkModifiable();
        applyDashPreset(value);

        // A custom style with no usable pattern falls back to {1}; createStrokeInternal treats a
        // one-entry pattern as no dashes, so the line draws solid.
        if (value == 5) {
            if (dashArray == null ||
                    dashArray.value == null ||
                    dashArray.value.length == 0) {
                dashArray = new com.belvovio.redaction.internal.graphics.wmf.ms.lang.Ref<float[]>(new float[] {1F});
            }
        }
    }

    public int getStartCap() {
        return startCap;
    }

    public void setStartCap(int value) {
        // Accepted codes are 0 to 3, 16 to 20, 240 and 255; anything else throws before the
        // modifiable check. Setting a code drops any custom start cap.
        switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 240:
            case 255:
                checkModifiable();
                customStartCap = null;
                startCap = value;
                break;
            default:
                throw new com.belvovio.redaction.internal.graphics.wmf.ms.System.ComponentModel.InvalidEnumArgumentException("StartCap value");
        }
    }

    public int getEndCap() {
        return endCap;
    }

    public void setEndCap(int value) {
        // Same accepted codes as setStartCap; setting one clears the custom end cap.
        switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 240:
            case 255:
                checkModifiable();
                customEndCap = null;
                endCap = value;
                break;
            default:
                throw new com.belvovio.redaction.internal.graphics.wmf.ms.System.ComponentModel.InvalidEnumArgumentException("EndCap value");
        }
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int value) {
        // Accepts 0 to 3 only, checked before the modifiable flag.
        if (value < 0 || value > 3) {
            throw new com.belvovio.redaction.internal.graphics.wmf.ms.System.ComponentModel.InvalidEnumArgumentException("LineJoin");
        }

        checkModifiable();
        lineJoin = value;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.Matrix getTransform() {
        // Returns transform.duplicate() rather than the field; setTransform and multiplyTransform
        // are the calls that change the pen's own matrix.
        return transform.duplicate();
    }

    public void setTransform(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.Matrix value) {
        // The modifiable flag is checked first, then null, then invertibility, so a matrix that
        // scales x by 0 is refused.
        checkModifiable();

        if (value == null) {
            throw new com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException2("Value of 'value' cannot be null");
        }
        if (!value.isInvertible()) {
            throw new com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException("Matrix 'value' must be invertible");
        }

        // Writes into the pen's existing Matrix through copyTransformTo, so the field keeps
        // pointing at the same object.
        value.copyTransformTo(transform);
    }

    public float getWidth() {
        return width;
    }

    public float getEffectiveWidth() {
        // Negative widths count as 0; the preset dash lengths are multiplied by this value, so a
        // negative width gives zero-length dashes rather than negative ones.
        return (width < 0 ? 0 : width);
    }

    public void setWidth(float value) {
        // No range check: zero and negative widths are stored and only adjusted when a stroke is
        // built.
        checkModifiable();
        width = value;
    }

    @Override
    public Object copyAll() {
        // memberwiseClone copies the fields shallowly, so the copy starts out sharing the brush,
        // custom caps and transform with this pen; the transform is then replaced by a duplicate
        // and the dash values inside the Ref are cloned.
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen fp = (com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen) this.memberwiseClone();
        if (fp.transform != null) {
            fp.transform = fp.transform.duplicate();
        }
        if (fp.dashArray != null) {
            if (fp.dashArray.value != null) {
                fp.dashArray.value = (float[]) fp.dashArray.value.clone();
            }
        }
        // A copy is always modifiable, even when taken from a pen that is not, which is what lets
        // getStrokeWithoutCaps call setters on it.
        fp.modifiable = true;
        return fp;
    }

    public com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen getStrokeWithoutCaps() {
        // Works on a copy so this pen keeps its caps; because the copy is modifiable, setEndCap
        // and setStartCap pass checkModifiable.
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen fp = (com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen) copyAll();

        // An end cap of 255 or any custom end cap is replaced by cap 0; setEndCap already clears
        // customEndCap as part of that.
        if ((fp.getEndCap() == 255) || (fp.customEndCap != null)) {
            fp.setEndCap(0);
            fp.customEndCap = null;
        }

        if ((fp.getStartCap() == 255) || (fp.customStartCap != null)) {
            fp.setStartCap(0);
            fp.customStartCap = null;
        }

        return fp;
    }

    @Override
    public void dispose() {
        disposeInternal(true);
    }

    private void disposeInternal(boolean disposing) {
        // A pen that is not modifiable refuses disposal and leaves disposed false.
        if (!modifiable && disposing) {
            throw new com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException("You may not change this Pen because it does not belong to you.");
        }

        disposed = true;
        if (!disposing) {
            modifiable = true;
        }
    }

    public void multiplyTransform(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.Matrix matrix) {
        transform.multiply(matrix);
    }

    public void setCaps(int startCap, int endCap, int dashCap) {
        // After a plain modifiable check, the start and end caps are stored without the code
        // validation or custom-cap clearing that setStartCap and setEndCap perform.
        if (!modifiable) {
            throw new com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException("Pen is not modifiable");
        }

        this.startCap = startCap;
        this.endCap = endCap;

        // Dash caps other than 2 and 3 become 0, so setDashCap never sees an invalid value from
        // here; setCaps(0, 0, 7) stores dash cap 0.
        if (dashCap == 2 || dashCap == 3) {
            setDashCap(dashCap);
        } else {
            setDashCap(0);
        }
    }

    private void checkModifiable() {
        if (!modifiable) {
            throw new com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException("You may not change this Pen because it does not belong to you.");
        }
    }

    double getAreaScale(java.awt.geom.AffineTransform matrix) {
        // Area scaling factor: the determinant of the pen transform times the determinant of
        // the given matrix, multiplied by the pen width squared.

        java.awt.geom.AffineTransform penTransform = this.transform.getTransform();
        // Reads the 2x2 linear part: ScaleX, ShearY, ShearX and ScaleY are m11, m12, m21 and m22,
        // and translation is ignored.
        double penM11 = penTransform.getScaleX();
        double penM12 = penTransform.getShearY();
        double penM21 = penTransform.getShearX();
        double penM22 = penTransform.getScaleY();

        double matrixM11 = matrix.getScaleX();
        double matrixM12 = matrix.getShearY();
        double matrixM21 = matrix.getShearX();
        double matrixM22 = matrix.getScaleY();

        double matrixDeterminant = matrixM11 * matrixM22 - matrixM12 * matrixM21;
        // Algebraically this is the pen determinant times the matrix determinant. With an identity
        // pen transform, a matrix scaling x by 2 and y by 3, and width 2, the result is 1 * 6 * 4
        // = 24.
        double areaScale = penM11 * penM22 * matrixDeterminant - penM12 * penM21 * matrixDeterminant;
        areaScale *= (getWidth() * getWidth());
        // we care about the absolute value for our basic area scale factor.
        areaScale = Math.abs(areaScale);

        return areaScale;
    }

    java.awt.Stroke createStroke(java.awt.geom.AffineTransform t, int rc) {
        // No extra transform, no fast flattening, the full stroke path and no minimum-width check,
        // so any width under 1 is drawn as 1.
        return createStrokeInternal(null, t, rc, false, false, false, null);
    }

    java.awt.Stroke createStrokeWithContext(java.awt.geom.AffineTransform t, int rc, com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics ctx) {
        // Like createStroke, but it passes the graphics context and enables the minimum-width
        // check, so widths from 0 up to 1 are kept as they are.
        return createStrokeInternal(null, t, rc, false, false, true, ctx);
    }

    java.awt.Stroke createStrokeWithTransform(java.awt.geom.AffineTransform pt, java.awt.geom.AffineTransform t, int rc, boolean fastFlatten) {
        // Passes pt and fastFlatten through and keeps widths from 0 up to 1.
        return createStrokeInternal(pt, t, rc, fastFlatten, false, true, null);
    }

    java.awt.Stroke createStrokeWithoutTransform(java.awt.geom.AffineTransform pt, java.awt.geom.AffineTransform t, int rc, boolean fastFlatten) {
        // Same as createStrokeWithTransform except that widths under 1 become 1.
        return createStrokeInternal(pt, t, rc, fastFlatten, false, false, null);
    }

    java.awt.Stroke createStrokeInternal(java.awt.geom.AffineTransform pt, java.awt.geom.AffineTransform t, int rc, boolean fastFlatten, boolean simpleStroke, boolean doMinWidthCheck, com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics ctx) {
        // Stays null for a solid line.
        float[] dashes = null;

        // Local copy so the solid style can force the cap to 0 without touching the field.
        int dashCap = getDashCap();

        switch (getDashStyle()) {
            case 0:
                // Solid lines have no dashes, so the dash cap is dropped.
                dashCap = 0;
                break;
            // Preset patterns are scaled by the effective width: at width 3 the dash-dot pattern
            // {3, 1, 1, 1} becomes {9, 3, 3, 3}, and at width 0 every entry becomes 0.
            case 1:
                dashes = new float[com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen.dashPattern.length];

                for (int i = 0; i < dashes.length; i++) {
                    dashes[i] = com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen.dashPattern[i] * getEffectiveWidth();
                }
                break;
            case 2:
                dashes = new float[com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen.dotPattern.length];

                for (int i = 0; i < dashes.length; i++) {
                    dashes[i] = com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen.dotPattern[i] * getEffectiveWidth();
                }
                break;
            case 3:
                dashes = new float[com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen.dashDotPattern.length];

                for (int i = 0; i < dashes.length; i++) {
                    dashes[i] = com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen.dashDotPattern[i] * getEffectiveWidth();
                }
                break;
            case 4:
                dashes = new float[com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen.dashDotDotPattern.length];

                for (int i = 0; i < dashes.length; i++) {
                    dashes[i] = com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen.dashDotDotPattern[i] * getEffectiveWidth();
                }
                break;
            case 5:
                // Custom patterns are scaled by the width but never by less than 1, unlike the
                // presets, and a null dashArray or a one-entry pattern gives no dashes. With {2,
                // 1}, width 0.5 yields {2, 1} and width 4 yields {8, 4}.
                if (dashArray != null) {
                    if (dashArray.value.length == 1) {
                        dashes = null;
                    } else {
                        dashes = new float[dashArray.value.length];
                    }

                    float scalar = (getWidth() < 1 ? 1 : getWidth());

                    if (dashes != null) {
                        for (int i = 0, j = 0; i < dashArray.value.length; i++, j++) {
                            dashes[j] = dashArray.value[i] * scalar;
                        }
                    }
                }
                break;
        }

        int joinStyle = getLineJoin();

        // The stroke transform starts as the pen transform; fastFlatten swaps in the
        // adjustTransform version.
        java.awt.geom.AffineTransform txform = this.transform.getTransform();
        if (fastFlatten) {
            com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.Matrix m = adjustTransform(transform);
            txform = m.getTransform();
        }
        // pt is applied only to pens narrower than 1, and wider pens ignore it; the clone keeps
        // concatenate from acting on the AffineTransform returned by getTransform.
        if (pt != null && !pt.isIdentity()) {
            if (getWidth() < 1) {
                txform = (java.awt.geom.AffineTransform) txform.clone();
                txform.concatenate(pt);
            }
        }

        // On the simple path any width under 1 becomes 1. The full path keeps widths from 0 up to
        // 1 only when doMinWidthCheck is set, so 0.5 stays 0.5 there and becomes 1 otherwise;
        // negative widths become 1 on both paths. Only the full path receives dashCap and ctx.
        return simpleStroke
                ? com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.StrokeFactories.createSimpleStroke(
                getWidth() >= 1 ? getWidth() : 1,
                getStartCap(), getEndCap(), joinStyle, getMiterLimit(),
                dashes, getDashOffset(), txform, t, rc)
                : com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.StrokeFactories.createStroke(
                (getWidth() >= 1 || (doMinWidthCheck && getWidth() >= 0) ? getWidth() : 1),
                getStartCap(), getEndCap(), joinStyle, getMiterLimit(),
                dashes, getDashOffset(), dashCap, txform, t, rc, ctx);
    }

    // Replaces scale factors between 0 and 1 (exclusive) by the reciprocal of width times factor;
    // the remaining elements are taken from the given matrix.
    public com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.Matrix adjustTransform(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.Matrix copy) {
        // Only the first two scale factors are adjusted: one whose magnitude lies strictly between
        // 0 and 1 becomes 1 / (width * factor). With width 2, 0.5 becomes 1 and -0.25 becomes -2,
        // while 0, 1 and 3 pass unchanged.
        float[] matrix = com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.MatrixUtils.getScaleFactors(copy);
        double scaleX = matrix[0];
        double shearY = matrix[1];
        double absScaleX = Math.abs(scaleX);
        double absShearY = Math.abs(shearY);
        if (absScaleX < 1 && absScaleX > 0) {
            scaleX = 1 / (getWidth() * scaleX);
        }
        if (absShearY < 1 && absShearY > 0) {
            shearY = 1 / (getWidth() * shearY);
        }

        // The adjusted values go into elements 0 and 3; elements 1, 2, 4 and 5 are taken from the
        // given matrix.
        float[] copyMatrix = copy.getElements();
        return new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.Matrix((float) scaleX, copyMatrix[1], copyMatrix[2],
                (float) shearY, copyMatrix[4], copyMatrix[5]);
    }

    @Override
    public java.awt.Shape createStrokedShape(java.awt.Shape p) {
        // Entry point for the java.awt.Stroke interface: no device transform, context value 0, and
        // widths under 1 drawn as 1.
        java.awt.Stroke s = createStroke(null, 0);
        return s.createStrokedShape(p);
    }

    public java.awt.Shape createOutline(java.awt.Shape p) {
        // Goes through the simple stroke path, which takes no dash cap or graphics context and
        // raises widths under 1 to 1.
        java.awt.Stroke s = createStrokeInternal(null, null, 0, false, true, false, null);
        return s.createStrokedShape(p);
    }

    /**
     * Pen implements Cloneable, so Object.clone makes a shallow field-by-field copy; the catch
     * only turns the checked exception into an unchecked one.
     */
    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
