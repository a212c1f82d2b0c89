/*
 * Holds a gradient's color stops and its wrap, spread, gamma, invert and color-type settings, and
 * turns the stops into a position-to-color table sorted by position. State arrives through
 * applyState, which copies another GradientStops and then overlays a GradientSettings. Most -1,
 * NaN or null fields in those settings leave the current value in place. buildStops merges stops
 * that share a position and pads the table out to 1.0. For two stops at the ends, or a three-stop
 * layout with equal ends, it also inserts intermediate samples computed with nonlinear weights.
 * sameAs compares settings and stops with checks chosen by colorType, and applyTo hands each stop
 * to the canvas in order.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.core.engine.drawing.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.core.engine.drawing.Collections.Generic.KeyValuePair;
import com.belvovio.redaction.internal.core.engine.drawing.Collections.Generic.SortedList;
import com.belvovio.redaction.internal.core.engine.drawing.internal.conversion.NumericHelper;
import com.belvovio.redaction.internal.core.engine.drawing.internal.j2n.ArgbColor;
import com.belvovio.redaction.internal.core.engine.drawing.internal.numeric.FloatComparer;
import com.belvovio.redaction.internal.core.engine.drawing.ms.System.ArrayHelper;
import com.belvovio.redaction.internal.core.engine.drawing.ms.System.Disposable;
import com.belvovio.redaction.internal.core.engine.drawing.ms.System.FloatHelper;
import com.belvovio.redaction.internal.core.engine.drawing.ms.System.MathHelper;
import java.util.Iterator;

/**
 * Extends GradientBase parameterized by its settings type and its own type, so applyState takes a
 * GradientSettings and sameAs takes a GradientStops.
 */
final class GradientStops extends GradientBase<GradientSettings, GradientStops> implements GradientSource {
    /**
     * These settings are package-private, so copyFrom and sameAs read another instance's fields
     * directly; applySettings overwrites each one only when help does not carry its -1 or NaN
     * marker.
     */
    int wrapMode;
    /**
     * Starts at -1 and reset returns it to -1; unlike the other settings, applySettings always
     * rewrites it, setting 0 when help gives neither a spread mode nor color type 2.
     */
    int spreadMode;
    float gamma;
    boolean invert;
    byte colorType;
    /**
     * Source stops in insertion order; buildStops reads them, copyFrom and applySettings replace
     * the whole list, and getStops exposes this same object.
     */
    private StopList stops;
    /**
     * These objects are never reassigned after construction; copyFrom and applySettings pass new
     * values to their set methods, so references obtained from the getters stay in use.
     */
    private ColorValue2 startColor;
    private ColorValue2 endColor;
    // Sampling helpers for color stop construction
    private static final float[] sampleSteps = new float[]{0.05F, 0.1F, 0.2F, 0.3F, 0.4F};
    /**
     * Index-paired with sampleSteps: sampleSteps gives each extra sample's key offset and alpha
     * weight, and this array gives the color-channel weight. Each loop over them indexes one array
     * by the other's length, so both must keep equal length.
     */
    private static final float[] sampleSpacing = new float[]{0.014F, 0.033F, 0.096F, 0.2F, 0.333F};
    /**
     * Interval boundaries for blendLinearRgb; buildSamples places 8, 4 and 2 samples in the three
     * intervals between them, 14 in all.
     */
    private static final float[] knotPositions = new float[]{0.0F, 0.1F, 0.5F, 1.0F};

    /**
     * Starts with no stops and spreadMode -1, the same state that reset restores.
     */
    GradientStops() {
        this.stops = new StopList();
        this.stops.clear();
        this.startColor = new ColorValue2();
        this.endColor = new ColorValue2();
        this.spreadMode = -1;
    }

    /**
     * Returns every setting to its constructor value and empties the stops, so buildStops then
     * yields the default two-color table.
     */
    final void reset() {
        this.stops.clear();
        this.startColor.reset();
        this.endColor.reset();
        this.spreadMode = -1;
        this.colorType = 0;
        this.wrapMode = 0;
        this.gamma = 0.0F;
        this.invert = false;
    }

    @Override
    public final int getWrapMode() {
        return this.wrapMode;
    }

    @Override
    public final int getSpreadMode() {
        return this.spreadMode;
    }

    @Override
    public final float getGamma() {
        return this.gamma;
    }

    @Override
    public final boolean isInvert() {
        return this.invert;
    }

    @Override
    public final byte getColorType() {
        return this.colorType;
    }

    /**
     * Returns the stop list field itself rather than a copy.
     */
    @Override
    public final StopListView getStops() {
        return this.stops;
    }

    final ColorValue2 getStartColor() {
        return this.startColor;
    }

    final ColorValue2 getEndColor() {
        return this.endColor;
    }

    /**
     * Raises value to exp; buildStops uses it to map blended channels back with the inverse
     * exponent.
     */
    private static float gammaPow(float value, float exp) {
        return (float) MathHelper.pow((double) value, (double) exp);
    }

    /**
     * The exponent is roughly the reciprocal of decodeGamma's, so decoding then encoding returns
     * about the input; an input of 0.333 becomes about 0.607.
     */
    private static float encodeGamma(float value) {
        return (float) MathHelper.pow((double) value, 0.45454543828964233D);
    }

    /**
     * Raises a channel fraction to 2.2 before blendGammaRgb mixes it, so 0.5 becomes about 0.218.
     */
    private static float decodeGamma(float value) {
        return (float) MathHelper.pow((double) value, 2.200000047683716D);
    }

    /**
     * Same computation as gammaPow; buildStops uses it to raise the stop colors to gammaExp before
     * mixing.
     */
    private static float gammaPowWithExponent(float value, float exp) {
        return (float) MathHelper.pow((double) value, (double) exp);
    }

    /**
     * Uses colorSpace 0, which sends the two-stop case to blendGammaRgb.
     */
    final SortedList<Float, ArgbColor> getSampledStops() {
        return this.buildStops(0);
    }

    /**
     * Returns default colors when there are no stops and null for a single stop. Otherwise it
     * returns the merged stops, padded to 1.0 and, for two special layouts, filled with extra
     * samples. colorSpace 1 selects blendLinearRgb for the two-stop case; any other value selects
     * blendGammaRgb.
     */
    final SortedList<Float, ArgbColor> buildStops(int colorSpace) {
        if (this.stops.size() == 0) {
            return this.defaultStops();
        } else if (this.stops.size() < 2) {
            return null;
        } else {
            SortedList output = new SortedList();
            // lastPos and lastColor follow the stop with the greatest position, taking the later
            // one on ties because the test uses >=; they supply the color padded in at 1.0.
            float lastPos = -1.0F;
            ArgbColor lastColor = ArgbColor.EMPTY.copy();
            Iterator stopIterator = this.stops.iterator();

            try {
                while(stopIterator.hasNext()) {
                    ColorStop stop = (ColorStop)stopIterator.next();
                    // The first stop at a position is kept. A later stop at the same position is
                    // dropped when it sits at exactly 1.0 or repeats the same color. For example,
                    // red then blue at 0.5 gives red at 0.5 and blue just above it.
                    if (!output.containsKey(stop.getPosition())) {
                        output.add(stop.getPosition(), stop.getColor().copy());
                    } else if (stop.getPosition() <= 1.0E-6F) {
                        output.set(stop.getPosition(), stop.getColor().copy());
                    } else if (stop.getPosition() != 0.0F && stop.getPosition() != 1.0F && ArgbColor.notEquals((ArgbColor)output.get(stop.getPosition()), stop.getColor())) {
                        // a differing color at an already used position becomes a hard edge just after it
                        output.add(stop.getPosition() + 1.0E-7F, stop.getColor().copy());
                    }

                    if (stop.getPosition() >= lastPos) {
                        lastPos = stop.getPosition();
                        stop.getColor().copyTo(lastColor);
                    }
                }
            } finally {
                // Every loop over a collection in this class disposes its iterator in a finally
                // block when it implements Disposable, so the iterator is disposed even if the
                // loop throws.
                if (NumericHelper.isInstance(stopIterator, Disposable.class)) {
                    ((Disposable)stopIterator).dispose();
                }

            }

            // When the last key is below 1.0, the color of the highest-positioned stop is copied
            // to 1.0.
            if ((Float)output.getKeys().get(output.size() - 1) < 1.0F) {
                output.add(1.0F, lastColor.copy());
            }

            // Only one key remains when every stop shares a position that needed no padding, such
            // as two stops both at 1.0; that color is then copied to 0.0 so the table has both
            // ends.
            if (output.size() == 1) {
                output.add(0.0F, ((ArgbColor)output.getValues().get(0)).copy());
            }

            // For exactly two source stops at 0 and 1, the samples from interpolate are inserted,
            // skipping any key already present so the ends keep the source colors; equal end
            // colors add nothing.
            if (this.stops.size() == 2 && output.size() == 2 && (Float)output.getKeys().get(0) == 0.0F && (Float)output.getKeys().get(1) == 1.0F) {
                ArgbColor first = ((ArgbColor)output.getValues().get(0)).copy();
                ArgbColor second = ((ArgbColor)output.getValues().get(1)).copy();
                SortedList interp = this.interpolate(colorSpace, first.copy(), second.copy());
                output.setCapacity(2 + interp.size());
                Iterator interpIterator = interp.iterator();

                try {
                    while(interpIterator.hasNext()) {
                        KeyValuePair entry = (KeyValuePair)interpIterator.next();
                        if (!output.containsKey(entry.getKey())) {
                            output.add((Float)entry.getKey(), ((ArgbColor)entry.getValue()).copy());
                        }
                    }
                } finally {
                    if (NumericHelper.isInstance(interpIterator, Disposable.class)) {
                        ((Disposable)interpIterator).dispose();
                    }

                }
            } else if (this.stops.size() == 3 && output.size() == 3 && ((ArgbColor)output.getValues().get(0)).equals(((ArgbColor)output.getValues().get(2)).copy()) && (Float)output.getKeys().get(0) == 0.0F && (Float)output.getKeys().get(2) == 1.0F) {
                // Three source stops at 0, a middle position and 1 with equal end colors: if the
                // middle color differs, 20 samples are added, ten in each half.
                ArgbColor first = ((ArgbColor)output.getValues().get(0)).copy();
                ArgbColor mid = ((ArgbColor)output.getValues().get(1)).copy();
                if (!mid.equals(first.copy())) {
                    output.setCapacity(2 + sampleSpacing.length * 2);
                    // With centerPos 0.5 and the first step 0.05, the keys are 0.025, 0.475, 0.975
                    // and 0.525. The two near the ends take colors close to first, and the two
                    // near the center take colors close to mid.
                    float centerPos = (Float)output.getKeys().get(1);
                    // These are clones of the static tables: steps sets the key offsets and the
                    // alpha weight, and positions sets the color-channel weight.
                    float[] positions = NumericHelper.cast(ArrayHelper.wrap(sampleSpacing).cloneArray(), float[].class);
                    float[] steps = NumericHelper.cast(ArrayHelper.wrap(sampleSteps).cloneArray(), float[].class);
                    // Channels are raised to 2.2 before mixing, and the mixed value is raised to
                    // 1/2.2 afterward.
                    float gammaExp = 2.2F;
                    float gammaInv = 1.0F / gammaExp;
                    // When the middle color is not fully opaque, the exponent becomes 1 and both
                    // arrays use sampleSteps, so color and alpha mix with the same linear weights.
                    if ((mid.getA() & 255) < 255) {
                        gammaExp = 1.0F;
                        gammaInv = 1.0F;
                        positions = NumericHelper.cast(ArrayHelper.wrap(sampleSteps).cloneArray(), float[].class);
                        steps = NumericHelper.cast(ArrayHelper.wrap(sampleSteps).cloneArray(), float[].class);
                    }

                    // Channel values are scaled to 0..1 from their low eight bits; alpha is never
                    // raised to the exponent.
                    float aStart = (float)(first.getA() & 255) / 255.0F;
                    float rStart = gammaPowWithExponent((float)(first.getR() & 255) / 255.0F, gammaExp);
                    float gStart = gammaPowWithExponent((float)(first.getG() & 255) / 255.0F, gammaExp);
                    float bStart = gammaPowWithExponent((float)(first.getB() & 255) / 255.0F, gammaExp);
                    float aEnd = (float)(mid.getA() & 255) / 255.0F;
                    float rEnd = gammaPowWithExponent((float)(mid.getR() & 255) / 255.0F, gammaExp);
                    float gEnd = gammaPowWithExponent((float)(mid.getG() & 255) / 255.0F, gammaExp);
                    float bEnd = gammaPowWithExponent((float)(mid.getB() & 255) / 255.0F, gammaExp);

                    // Each pass adds four keys with s = steps[i]: centerPos*s and centerPos*(1-s)
                    // in the left half, and 1-(1-centerPos)*s and centerPos+(1-centerPos)*s in the
                    // right half.
                    for(int i = 0; i < steps.length; ++i) {
                        output.add(centerPos * steps[i], (new ColorSample(aStart + (aEnd - aStart) * steps[i], gammaPow(rStart + (rEnd - rStart) * positions[i], gammaInv), gammaPow(gStart + (gEnd - gStart) * positions[i], gammaInv), gammaPow(bStart + (bEnd - bStart) * positions[i], gammaInv))).getColor().copy());
                        output.add(centerPos * (1.0F - steps[i]), (new ColorSample(aStart + (aEnd - aStart) * (1.0F - steps[i]), gammaPow(rStart + (rEnd - rStart) * (1.0F - positions[i]), gammaInv), gammaPow(gStart + (gEnd - gStart) * (1.0F - positions[i]), gammaInv), gammaPow(bStart + (bEnd - bStart) * (1.0F - positions[i]), gammaInv))).getColor().copy());
                        // The right-half keys reuse the left-half colors at mirrored offsets, so
                        // the colors are symmetric about centerPos.
                        output.add(1.0F - (1.0F - centerPos) * steps[i], (new ColorSample(aStart + (aEnd - aStart) * steps[i], gammaPow(rStart + (rEnd - rStart) * positions[i], gammaInv), gammaPow(gStart + (gEnd - gStart) * positions[i], gammaInv), gammaPow(bStart + (bEnd - bStart) * positions[i], gammaInv))).getColor().copy());
                        output.add(centerPos + (1.0F - centerPos) * steps[i], (new ColorSample(aStart + (aEnd - aStart) * (1.0F - steps[i]), gammaPow(rStart + (rEnd - rStart) * (1.0F - positions[i]), gammaInv), gammaPow(gStart + (gEnd - gStart) * (1.0F - positions[i]), gammaInv), gammaPow(bStart + (bEnd - bStart) * (1.0F - positions[i]), gammaInv))).getColor().copy());
                    }
                }
            }

            return output;
        }
    }

    /**
     * Returns the default start and end colors at 0.0 and 1.0 only while there are no stops; with
     * any stops it returns an empty table.
     */
    final SortedList<Float, ArgbColor> defaultStops() {
        SortedList result = new SortedList();
        if (this.stops.size() == 0) {
            result.add(0.0F, ArgbColor.defaultStartColor().copy());
            result.add(1.0F, ArgbColor.defaultEndColor().copy());
        }

        return result;
    }

    /**
     * Copies every setting and the stop entries from source. A null source leaves this unchanged,
     * and any non-null source that is not a GradientStops makes the cast throw ClassCastException.
     */
    final void copyFrom(LayoutMarker source) {
        if (source != null) {
            GradientStops gs = (GradientStops)source;
            this.wrapMode = gs.wrapMode;
            this.spreadMode = gs.getSpreadMode();
            this.gamma = gs.gamma;
            this.invert = gs.invert;
            this.colorType = gs.colorType;
            this.startColor.set(gs.startColor.getValue().cloneValue());
            this.endColor.set(gs.endColor.getValue().cloneValue());
            // Clearing first leaves only source's stops, in source order; each ColorStop is passed
            // to this list's add.
            this.stops.clear();
            Iterator stopIterator = gs.stops.iterator();

            try {
                while(stopIterator.hasNext()) {
                    ColorStop st = (ColorStop)stopIterator.next();
                    this.stops.add(st);
                }
            } finally {
                if (NumericHelper.isInstance(stopIterator, Disposable.class)) {
                    ((Disposable)stopIterator).dispose();
                }

            }

        }
    }

    @Override
    void applyState(LayoutMarker state, GradientSettings help) {
        // Copying first lets the settings in help override the copied state.
        this.copyFrom(state);
        this.applySettings(help);
    }

    /**
     * Overlays help onto the current state, and a null help does nothing. A -1 in colorType,
     * invert or wrapMode, a NaN gamma, a null start color, or null or empty stops each keep the
     * current value.
     */
    final void applySettings(GradientSettings help) {
        if (help != null) {
            if (help.getColorType() != -1) {
                this.colorType = help.getColorType();
            }

            // An explicit spread mode also takes help's end color. Without one, help's color type
            // 2 forces spread mode 4 with that end color, and anything else sets spread mode 0 and
            // keeps the end color.
            if (help.getSpreadMode() != -1) {
                this.spreadMode = help.getSpreadMode();
                this.endColor.set(help.getEndColor().cloneValue());
            } else if (help.getColorType() == 2) {
                this.spreadMode = 4;
                this.endColor.set(help.getEndColor().cloneValue());
            } else {
                this.spreadMode = 0;
            }

            if (!FloatHelper.isNaN(help.getGamma())) {
                this.gamma = help.getGamma();
            }

            // invert becomes true only for 1; any other value except -1, such as 0 or 2, sets it
            // false.
            if (help.getInvert() != -1) {
                this.invert = help.getInvert() == 1;
            }

            if (help.getWrapMode() != -1) {
                this.wrapMode = help.getWrapMode();
            }

            if (help.getStartColor() != null) {
                this.startColor.set(help.getStartColor().getValue().cloneValue());
            }

            // Stops are replaced as a whole, never merged; each entry's position and its data,
            // cast to BorderData, are added in order.
            if (help.getStops() != null && help.getStops().size() > 0) {
                this.stops.clear();
                Iterator entryIterator = help.getStops().iterator();

                try {
                    while(entryIterator.hasNext()) {
                        StopEntry e = (StopEntry)entryIterator.next();
                        this.stops.add(e.getPosition(), (BorderData)e.getData());
                    }
                } finally {
                    if (NumericHelper.isInstance(entryIterator, Disposable.class)) {
                        ((Disposable)entryIterator).dispose();
                    }

                }

            }
        }
    }

    @Override
    void applyTo(Canvas target, RenderState decorator) {
        // Passes the canvas and render state to each stop in list order; the gradient's own
        // settings and colors are not applied here.
        Iterator stopIterator = this.stops.iterator();

        try {
            while(stopIterator.hasNext()) {
                ColorStop closure = (ColorStop)stopIterator.next();
                closure.applyTo(target, decorator);
            }
        } finally {
            if (NumericHelper.isInstance(stopIterator, Disposable.class)) {
                ((Disposable)stopIterator).dispose();
            }

        }

    }

    /**
     * Requires matching spreadMode and colorType, then colorType picks the further checks through
     * switch fall-through.
     */
    @Override
    boolean sameAs(GradientStops gradS) {
        if (gradS == null) {
            return false;
        } else if (this.spreadMode != gradS.getSpreadMode()) {
            return false;
        } else if (this.colorType != gradS.getColorType()) {
            return false;
        } else {
            switch (this.colorType) {
                case 0:
                    // Type 0 also needs gamma close by FloatComparer and equal invert, then falls
                    // through to the stop checks.
                    if (!FloatComparer.areClose(this.gamma, gradS.gamma) || this.invert != gradS.invert) {
                        return false;
                    }
                case 3:
                case 1:
                case 2:
                    // Types 0 to 3 compare wrap mode and stop count, then each stop by equals at
                    // the same index, so the same stops in another order do not match.
                    if (this.spreadMode != gradS.getSpreadMode() || this.wrapMode != gradS.getWrapMode() || this.stops.size() != gradS.getStops().size()) {
                        return false;
                    }

                    for(int i = 0; i < this.stops.size(); ++i) {
                        if (!this.stops.get(i).equals(gradS.getStops().get(i))) {
                            return false;
                        }
                    }
                // Reached by fall-through once the stop checks pass, and directly for any other
                // color type, which therefore matches on spread mode and type alone.
                default:
                    return true;
            }
        }
    }

    /**
     * Returns an empty table when the colors are equal; otherwise colorSpace 1 selects the linear
     * blend and any other value selects the gamma blend.
     */
    private SortedList<Float, ArgbColor> interpolate(int colorSpace, ArgbColor c1, ArgbColor c2) {
        if (c1.equals(c2.copy())) {
            return new SortedList();
        } else {
            return colorSpace == 1 ? this.blendLinearRgb(c1.copy(), c2.copy()) : this.blendGammaRgb(c1.copy(), c2.copy());
        }
    }

    /**
     * Mixes raw channel fractions from the color with the lower getBrightness toward the other. If
     * c1 was the brighter one, the table is mirrored so that c1 still sits near 0 and c2 near 1.
     */
    private SortedList<Float, ArgbColor> blendLinearRgb(ArgbColor c1, ArgbColor c2) {
        SortedList result = new SortedList();
        boolean swapped = c1.getBrightness() > c2.getBrightness();
        ArgbColor lo = (swapped ? c2 : c1).copy();
        ArgbColor hi = (swapped ? c1 : c2).copy();
        float aLo = (float)(lo.getA() & 255) / 255.0F;
        float rLo = (float)(lo.getR() & 255) / 255.0F;
        float gLo = (float)(lo.getG() & 255) / 255.0F;
        float bLo = (float)(lo.getB() & 255) / 255.0F;
        float aHi = (float)(hi.getA() & 255) / 255.0F;
        float rHi = (float)(hi.getR() & 255) / 255.0F;
        float gHi = (float)(hi.getG() & 255) / 255.0F;
        float bHi = (float)(hi.getB() & 255) / 255.0F;
        Iterator offsetIterator = this.sampleOffsets(knotPositions).iterator();

        try {
            while(offsetIterator.hasNext()) {
                KeyValuePair e = (KeyValuePair)offsetIterator.next();
                // Each key t gets lo plus (hi - lo) times the curve weight for t, applied to alpha
                // and all three channels alike.
                result.add((Float)e.getKey(), (new ColorSample(aLo + (aHi - aLo) * (Float)e.getValue(), rLo + (rHi - rLo) * (Float)e.getValue(), gLo + (gHi - gLo) * (Float)e.getValue(), bLo + (bHi - bLo) * (Float)e.getValue())).getColor().copy());
            }
        } finally {
            if (NumericHelper.isInstance(offsetIterator, Disposable.class)) {
                ((Disposable)offsetIterator).dispose();
            }

        }

        // Mirroring maps key k to 1 - k with the same color, so the sample at 0.15 moves to 0.85.
        if (swapped) {
            SortedList reversed = new SortedList();

            for(int i = result.size() - 1; i >= 0; --i) {
                reversed.add(1.0F - (Float)result.getKeys().get(i), ((ArgbColor)result.getValues().get(i)).copy());
            }

            result = reversed;
        }

        return result;
    }

    /**
     * Produces ten samples, at 0.05, 0.1, 0.2, 0.3, 0.4 and their mirrors 0.6 to 0.95. Alpha mixes
     * by the key, while channels mix in decoded space by the sampleSpacing weight. From black to
     * white at key 0.4, weight 0.333 encodes to about 0.607.
     */
    private SortedList<Float, ArgbColor> blendGammaRgb(ArgbColor c1, ArgbColor c2) {
        SortedList result = new SortedList();
        float aLo = (float)(c1.getA() & 255) / 255.0F;
        float rLo = decodeGamma((float)(c1.getR() & 255) / 255.0F);
        float gLo = decodeGamma((float)(c1.getG() & 255) / 255.0F);
        float bLo = decodeGamma((float)(c1.getB() & 255) / 255.0F);
        float aHi = (float)(c2.getA() & 255) / 255.0F;
        float rHi = decodeGamma((float)(c2.getR() & 255) / 255.0F);
        float gHi = decodeGamma((float)(c2.getG() & 255) / 255.0F);
        float bHi = decodeGamma((float)(c2.getB() & 255) / 255.0F);

        for(int i = 0; i < sampleSpacing.length; ++i) {
            result.add(sampleSteps[i], (new ColorSample(aLo + (aHi - aLo) * sampleSteps[i], encodeGamma(rLo + (rHi - rLo) * sampleSpacing[i]), encodeGamma(gLo + (gHi - gLo) * sampleSpacing[i]), encodeGamma(bLo + (bHi - bLo) * sampleSpacing[i]))).getColor().copy());
            result.add(1.0F - sampleSteps[i], (new ColorSample(aLo + (aHi - aLo) * (1.0F - sampleSteps[i]), encodeGamma(rLo + (rHi - rLo) * (1.0F - sampleSpacing[i])), encodeGamma(gLo + (gHi - gLo) * (1.0F - sampleSpacing[i])), encodeGamma(bLo + (bHi - bLo) * (1.0F - sampleSpacing[i])))).getColor().copy());
        }

        return result;
    }

    /**
     * Maps each sample position from buildSamples to its curveValue, keyed by the position as a
     * float; a repeated position keeps its first value.
     */
    private SortedList<Float, Float> sampleOffsets(float[] knots) {
        SortedList result = new SortedList();
        // The first interval gets 2 * knots.length samples, which is 8 for knotPositions.
        Iterator sampleIterator = this.buildSamples(knots, 2 * knots.length).iterator();

        try {
            while(sampleIterator.hasNext()) {
                double t = NumericHelper.unbox(sampleIterator.next(), Double.TYPE);
                float value = (float)this.curveValue(t);
                if (!result.containsKey((float)t)) {
                    result.add((float)t, value);
                }
            }
        } finally {
            if (NumericHelper.isInstance(sampleIterator, Disposable.class)) {
                ((Disposable)sampleIterator).dispose();
            }

        }

        return result;
    }

    /**
     * Fills each interval between adjacent knots with evenly spaced samples, halving the count for
     * each later interval but never going below 2.
     */
    private GenericList<Double> buildSamples(float[] knots, int totalPasses) {
        GenericList samples = new GenericList();
        int passes = totalPasses;

        for(int i = 0; i < knots.length - 1; ++i) {
            double start = (double)knots[i];
            double end = (double)knots[i + 1];
            this.addSampleRange(samples, start, end, passes);
            passes = MathHelper.max(passes / 2, 2);
        }

        return samples;
    }

    /**
     * Adds count midpoints of equal sub-intervals, starting half a step in; 0.1 to 0.5 with count
     * 4 gives 0.15, 0.25, 0.35 and 0.45. Stored values are rounded to three decimals, while x
     * accumulates unrounded.
     */
    private void addSampleRange(GenericList<Double> collection, double start, double end, int count) {
        double step = (end - start) / (double)count;

        for(double x = start + step / 2.0D; x <= end; x += step) {
            collection.addItem(MathHelper.round(x, 3));
        }

    }

    // Cubic easing curve, rounded to three decimals
    private double curveValue(double t) {
        // For t = 0 the polynomial gives 0.0022, which rounds to 0.002; for t = 1 it gives 1.0004,
        // which rounds to 1.0.
        double a = -0.0826D;
        double b = -0.7808D;
        double c = 1.8616D;
        double d = 0.0022D;
        double t2 = t * t;
        double t3 = t2 * t;
        // At t = 0.5 this is -0.010325 - 0.1952 + 0.9308 + 0.0022 = 0.727475, which rounds to
        // 0.727.
        double result = -0.0826D * t3 + -0.7808D * t2 + 1.8616D * t + 0.0022D;
        return MathHelper.round(result, 3);
    }
}
