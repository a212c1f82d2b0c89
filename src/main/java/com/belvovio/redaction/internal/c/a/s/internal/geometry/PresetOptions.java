/*
 * Holds a camera-like setting of angle, scale and direction vector whose starting values come from
 * a fixed switch on an integer preset index. Both constructors go through setPreset, which resets
 * angle to 0 and scale to 100.0 before the switch, so every instance starts from those values
 * unless the chosen case changes the angle. The setters can then override each field. Index -1 and
 * the listed indices build a vector; any other index throws NotSupportedException from the
 * constructor. copy rebuilds from the same index and then copies the current field values over the
 * preset ones.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;
import com.belvovio.redaction.internal.codesets.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.codesets.exceptions.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.codesets.exceptions.NotSupportedException;
import com.belvovio.redaction.internal.codesets.internal.lookup.ContentTypeIndex;

/**
 Preset camera settings (angle, scale and direction vector) selected by a preset index.
 */
public final class PresetOptions implements Copyable {

    /**
     * setPreset sets this to 0, or to 45.0 or 65 in the cases that assign it; setAngle accepts any
     * value, including negatives.
     */
    private double angle;
    /**
     * Starts at 100.0 from setPreset and keeps that value until setScale is called.
     */
    private double scale;
    /**
     * Never null after construction, since setPreset assigns it in every case that does not throw;
     * setVector relies on this when it compares references.
     */
    private PointTriple vector;
    /**
     * Kept so that copy can rebuild the same preset; only the constructors set it, through
     * setPreset, and nothing changes it afterwards.
     */
    private int presetIndex;

    /**
     Sets the angle.
     */
    public final void setAngle(double value) {
        angle = value;
    }

    /**
     Sets the scale; it must not be negative.
     */
    public final void setScale(double value) {
        // Zero is allowed and only values below zero throw, leaving the field unchanged; NaN also
        // passes, because NaN < 0 is false.
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        scale = value;
    }

    /**
     Sets the direction vector; a copy of the given value is stored.
     */
    public final void setVector(PointTriple value) {
        // Passing the reference already held does nothing, so that argument is neither copied nor
        // checked for null; any other argument must be non-null and is stored as value.copy().
        if (this.vector != value) {
            if (value == null) {
                throw new ArgumentNullException("value");
            }

            this.vector = value.copy();
        }
    }

    /**
     * Holds 62 names in alphabetical order. Counted from zero, positions 0–19 are the isometric
     * names, 29–37 the legacyPerspective names, and 46–61 orthographicFront plus the perspective
     * names; these are exactly the indices setPreset handles. The legacyOblique positions 20–28
     * and the oblique positions 38–45 fall to its default branch.
     */
    private static final ContentTypeIndex PRESET_NAMES = new ContentTypeIndex(
            "isometricBottomDown",
            "isometricBottomUp",
            "isometricLeftDown",
            "isometricLeftUp",
            "isometricOffAxis1Left",
            "isometricOffAxis1Right",
            "isometricOffAxis1Top",
            "isometricOffAxis2Left",
            "isometricOffAxis2Right",
            "isometricOffAxis2Top",
            "isometricOffAxis3Bottom",
            "isometricOffAxis3Left",
            "isometricOffAxis3Right",
            "isometricOffAxis4Bottom",
            "isometricOffAxis4Left",
            "isometricOffAxis4Right",
            "isometricRightDown",
            "isometricRightUp",
            "isometricTopDown",
            "isometricTopUp",
            "legacyObliqueBottom",
            "legacyObliqueBottomLeft",
            "legacyObliqueBottomRight",
            "legacyObliqueFront",
            "legacyObliqueLeft",
            "legacyObliqueRight",
            "legacyObliqueTop",
            "legacyObliqueTopLeft",
            "legacyObliqueTopRight",
            "legacyPerspectiveBottom",
            "legacyPerspectiveBottomLeft",
            "legacyPerspectiveBottomRight",
            "legacyPerspectiveFront",
            "legacyPerspectiveLeft",
            "legacyPerspectiveRight",
            "legacyPerspectiveTop",
            "legacyPerspectiveTopLeft",
            "legacyPerspectiveTopRight",
            "obliqueBottom",
            "obliqueBottomLeft",
            "obliqueBottomRight",
            "obliqueLeft",
            "obliqueRight",
            "obliqueTop",
            "obliqueTopLeft",
            "obliqueTopRight",
            "orthographicFront",
            "perspectiveAbove",
            "perspectiveAboveLeftFacing",
            "perspectiveAboveRightFacing",
            "perspectiveBelow",
            "perspectiveContrastingLeftFacing",
            "perspectiveContrastingRightFacing",
            "perspectiveFront",
            "perspectiveHeroicExtremeLeftFacing",
            "perspectiveHeroicExtremeRightFacing",
            "perspectiveHeroicLeftFacing",
            "perspectiveHeroicRightFacing",
            "perspectiveLeft",
            "perspectiveRelaxed",
            "perspectiveRelaxedModerately",
            "perspectiveRight"
    );

    /**
     Creates a new instance with preset index -1.
     */
    public PresetOptions() {
        setPreset(-1);
    }

    /**
     Creates a new instance for the given preset.
     @param presetIndex Preset index
     */
    public PresetOptions(int presetIndex) {
        setPreset(presetIndex);
    }

    /**
     * Resets angle and scale first, so cases that set only the vector still leave angle at 0 and
     * scale at 100.0.
     */
    private void setPreset(int index) {
        presetIndex = index;

        angle = 0;
        scale = 100.0;

        switch (presetIndex) {
            // -1 is what the no-argument constructor passes; it gives an all-zero vector with the
            // default angle.
            case -1:

                this.vector = new PointTriple(0.0, 0.0, 0.0);
                break;

            // Cases 0 through 19 set only the vector, so they keep angle 0; for example, index 2
            // gives (2700000, 2100000, 0), the same vector as index 3.
            case 0:
                this.vector = new PointTriple(18882000, 2124000, 17988000);
                break;
            case 1:
                this.vector = new PointTriple(2718000, 2124000, 3612000);
                break;
            case 2:
                this.vector = new PointTriple(2700000, 2100000, 0);
                break;
            case 3:
                this.vector = new PointTriple(2700000, 2100000, 0);
                break;
            case 4:
                this.vector = new PointTriple(3840000, 1080000, 0);
                break;
            case 5:
                this.vector = new PointTriple(20040000, 1080000, 0);
                break;
            case 6:
                this.vector = new PointTriple(18390000, 18078000, 3456000);
                break;
            case 7:
                this.vector = new PointTriple(1560000, 1080000, 0);
                break;
            case 8:
                this.vector = new PointTriple(17760000, 1080000, 0);
                break;
            case 9:
                this.vector = new PointTriple(3210000, 18078000, 18144000);
                break;
            case 10:
                this.vector = new PointTriple(18390000, 3522000, 18144000);
                break;
            case 11:
                this.vector = new PointTriple(3840000, 20520000, 0);
                break;
            case 12:
                this.vector = new PointTriple(20040000, 20520000, 0);
                break;
            case 13:
                this.vector = new PointTriple(3210000, 3522000, 3456000);
                break;
            case 14:
                this.vector = new PointTriple(1560000, 20520000, 0);
                break;
            case 15:
                this.vector = new PointTriple(17760000, 20520000, 0);
                break;
            case 16:
                this.vector = new PointTriple(18900000, 19500000, 0);
                break;

            case 17:
                this.vector = new PointTriple(18900000, 2100000, 0);
                break;
            case 18:
                this.vector = new PointTriple(2718000, 19476000, 17988000);
                break;
            case 19:
                this.vector = new PointTriple(18882000, 19476000, 3612000);
                break;
            // Index 46 keeps angle 0 with a zero vector, which matches -1 in everything except
            // presetIndex.
            case 46:
                this.vector = new PointTriple(0, 0, 0);
                break;
            // Indices 47 through 61 all set angle to 45.0 and differ only in the vector; index 53
            // leaves the vector at zero.
            case 47:
                angle = 45.0;
                this.vector = new PointTriple(0, 20400000, 0);
                break;

            case 48:
                angle = 45.0;
                this.vector = new PointTriple(858000, 2358000, 20466000);
                break;
            case 49:
                angle = 45.0;
                this.vector = new PointTriple(20742000, 2358000, 1134000);
                break;
            case 50:
                angle = 45.0;
                this.vector = new PointTriple(0, 1200000, 0);

                break;
            case 51:
                angle = 45.0;
                this.vector = new PointTriple(2634000, 624000, 21384000);

                break;
            case 52:
                angle = 45.0;
                this.vector = new PointTriple(18966000, 624000, 216000);

                break;
            case 53:
                angle = 45.0;
                this.vector = new PointTriple(0, 0, 0);

                break;
            case 54:
                angle = 45.0;
                this.vector = new PointTriple(2070000, 486000, 21426000);

                break;
            case 55:
                angle = 45.0;
                this.vector = new PointTriple(19530000, 486000, 174000);

                break;
            case 56:
                angle = 45.0;
                this.vector = new PointTriple(858000, 20940000, 156000);

                break;
            case 57:
                angle = 45.0;
                this.vector = new PointTriple(20742000, 20940000, 21444000);

                break;
            case 58:
                angle = 45.0;
                this.vector = new PointTriple(1200000, 0, 0);

                break;
            case 59:
                angle = 45.0;
                vector = new PointTriple(0, 18576000, 0);
                break;

            case 60:
                angle = 45.0;
                vector = new PointTriple(0, 19488000, 0);
                break;
            case 61:
                angle = 45.0;
                vector = new PointTriple(20400000, 0, 0);
                break;

            // Indices 29 through 37 all set angle to 65 with a zero vector; 65 and 65.0 give the
            // same double, so these nine cases produce identical settings except for presetIndex.
            case 29:
                angle = 65.0;
                vector = new PointTriple(0, 0, 0);
                break;

            case 30:
                angle = 65;
                vector = new PointTriple(0.0, 0.0, 0.0);
                break;

            case 31:
                angle = 65.0;
                vector = new PointTriple(0, 0, 0);
                break;

            case 32:
                angle = 65;
                vector = new PointTriple(0.0, 0.0, 0.0);
                break;
            case 33:
                angle = 65.0;
                vector = new PointTriple(0, 0, 0);
                break;

            case 34:
                angle = 65.0;
                vector = new PointTriple(0, 0, 0);
                break;
            case 35:
                angle = 65.0;
                vector = new PointTriple(0, 0, 0);
                break;

            case 36:
                angle = 65;
                vector = new PointTriple(0.0, 0.0, 0.0);
                break;
            case 37:
                angle = 65.0;
                vector = new PointTriple(0, 0, 0);
                break;
            // Any index not matched above, such as 20 or 45, throws here, so construction fails
            // and no instance exists for that index.
            default:
                throw new NotSupportedException();
        }
    }

    /**
     Returns a copy of this instance.
     */
    public final PresetOptions copy() {
        // Constructing from presetIndex sets up the index and the preset fields. The setter calls
        // that follow overwrite angle, vector and scale with this instance's current values, so
        // changes made through the setters carry over to the copy.
        PresetOptions copy = new PresetOptions(presetIndex);
        copy.setAngle(angle);
        // setVector receives this.vector.copy() rather than this.vector itself, and stores the
        // copy() of that argument.
        copy.setVector(this.vector.copy());
        copy.setScale(scale);
        return copy;
    }

    /**
     * deepClone returns the same object that copy produces, typed as Object for the Copyable
     * interface.
     */
    @Override
    public Object deepClone() {
        return copy();
    }
}
