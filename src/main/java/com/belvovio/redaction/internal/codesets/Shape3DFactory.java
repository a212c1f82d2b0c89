/*
 * Maps a preset number and a kind number read from Shape3DSettings to a list of Shape3DPart
 * objects, each carrying an ambient vector, a specular vector, a shininess value and a direction
 * vector. buildShapes and buildShapesFor are the entry points. buildShapesFor picks one private
 * builder by preset, then by kind, and falls back to a list holding a single default part. Each
 * builder starts from createDefaultShape or Shape3DPart.createDefault and overrides those four
 * values. Most builders then choose a direction from the settings position (0 to 7), and many
 * finally turn every direction with the matrix that buildRotationMatrix makes from the settings
 * rotation array. The class has no fields, so calls share no state of their own.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.Collections.Generic.ShapePartList;
import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.c.a.s.internal.polygon.Geometry;
import com.belvovio.redaction.internal.c.a.s.internal.polygon.Matrix4;
import com.belvovio.redaction.internal.c.a.s.internal.polygon.Shape3DPart;
import com.belvovio.redaction.internal.c.a.s.internal.polygon.Vector3;
import com.belvovio.redaction.internal.c.a.s.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.c.a.s.ms.System.Disposable;

import java.util.Iterator;

/**
 * Creates pre-configured 3D shape arrangements (groups of {@link Shape3DPart}) based on
 * the built-in preset identifier and placement direction in {@link Shape3DSettings}.
 */
class Shape3DFactory {

    /**
     * Returns the default primary 3D shape.
     */
    static Shape3DPart createDefaultShape() {
        // Every value the builders rely on is set here. Most builders call this method and then
        // overwrite some of the values, so a change here shows up in any builder that leaves a
        // value alone, such as buildHeadShape and buildLowShape outside position 1.
        final Shape3DPart primeShape3DPart = Shape3DPart.createDefault();
        primeShape3DPart.setAmbient(new Vector3(0.3f, 0.3f, 0.3f));
        // The direction is (1.5, -1, -2) passed through normalize and cloneVector. Builders that
        // never replace it inherit exactly this vector, for example buildRowShape for a position
        // outside 0 to 7.
        primeShape3DPart.setDirection(new Vector3(1.5f, -1.0f, -2).normalize().cloneVector());
        primeShape3DPart.setSpecular(new Vector3(0.3f));
        primeShape3DPart.setShininess(5);
        return primeShape3DPart;
    }

    /**
     * Builds the list of {@link Shape3DPart} objects for the given settings.
     */
    static ShapePartList<Shape3DPart> buildShapes(final Shape3DSettings settings) {
        // Passes readOnly as false. Through this entry point, preset 25 with kind 14 goes to
        // buildPlainShape instead of buildHeadShape, and preset 1 with kind 9 gets the single
        // default part instead of buildLowShape.
        return buildShapesFor(settings, false);
    }

    /**
     * Builds shape parts list for the specified settings. When {@code readOnly} is {@code true}
     * additional variants of some presets are taken into account.
     */
    static ShapePartList<Shape3DPart> buildShapesFor(Shape3DSettings settings, boolean readOnly) {
        // Both numbers are read once. The checks below run in order and the first match returns,
        // so the range checks for 17 to 20, 13 to 16 and 10 to 12 are tried before any
        // single-value preset test.
        final int presetShape = settings.getPreset();
        // This holds getKind, not getPosition. The builders read getPosition themselves to choose
        // a direction.
        final int positionShape = settings.getKind();

        // Presets 17 through 20 all go to buildTubeShape, which varies the direction only for 18
        // and 19.
        if (presetShape >= 17 && presetShape <= 20) {
            return buildTubeShape(settings);
        }
        // Presets 13 through 16 go to buildCrossShape, where only 14 and 15 get position-dependent
        // directions.
        if (presetShape >= 13 && presetShape <= 16) {
            return buildCrossShape(settings);
        }
        // Presets 10, 11 and 12 go to buildSegmentedShape, which dispatches again by preset and,
        // for 10, by kind.
        if (presetShape >= 10 && presetShape <= 12) {
            return buildSegmentedShape(settings);
        }
        // Presets 22 and 8 are tested as single values and neither looks at kind.
        if (presetShape == 22) {
            return buildCurvedShape(settings);
        }
        if (presetShape == 8) {
            return buildBoxShape(settings);
        }
        // Preset 0 splits by kind: 10, 8 and 7 pick their own builders, and any other kind, for
        // example 9, ends in buildBlockShape.
        if (presetShape == 0) {
            if (positionShape == 10) {
                return buildTallShape(settings);
            }
            if (positionShape == 8) {
                return buildDoubleShape(settings);
            }
            if (positionShape == 7) {
                return buildStackShape(settings);
            }
            return buildBlockShape(settings);
        }
        if (presetShape == 26) {
            // Kind 7 gives buildRingShape and every other kind gives buildDomeShape. The kind is
            // read again from the settings here rather than from positionShape.
            if (settings.getKind() == 7) {
                return buildRingShape(settings);
            }
            return buildDomeShape(settings);
        }
        if (presetShape == 2) {
            // Kind 1 gives buildCapShape and any other kind gives buildStandardShape.
            if (settings.getKind() == 1) {
                return buildCapShape(settings);
            }
            return buildStandardShape(settings);
        }
        if (presetShape == 3) {
            // Kind 8 gives the one-part buildWideShape and any other kind gives the two-part
            // buildPairShape.
            if (positionShape == 8) {
                return buildWideShape(settings);
            }
            return buildPairShape(settings);
        }
        if (presetShape == 25) {
            // Kind 14 reaches buildHeadShape only when readOnly is true. With readOnly false, 14
            // is not 7, so it falls through to buildPlainShape.
            if (positionShape == 14 && readOnly) {
                return buildHeadShape(settings);
            }
            // Kind 7 gives the two-part variant whatever readOnly is.
            if (positionShape == 7) {
                return buildDualPartShape(settings);
            }
            return buildPlainShape(settings);
        }
        // Preset 1 has a builder only for kind 9 with readOnly true. Any other combination with
        // preset 1 runs past the remaining checks to the default list at the end.
        if ((presetShape == 1) && (positionShape == 9) && readOnly) {
            return buildLowShape(settings);
        }
        if (presetShape == 7) {
            // Kind 2 gives buildBulbShape and any other kind gives buildRoundedShape.
            if (positionShape == 2) {
                return buildBulbShape(settings);
            }
            return buildRoundedShape(settings);
        }
        // Preset 4 has no fallback inside this block. With a kind other than 7 or 9, for example
        // 8, it fails the preset 5 check and ends in the default list.
        if (presetShape == 4) {
            if (positionShape == 7) {
                return buildNarrowTaperedShape(settings);
            }
            if (positionShape == 9) {
                return buildTaperedShape(settings);
            }
        }
        // Preset 5 ignores kind entirely.
        if (presetShape == 5) {
            return buildFlatShape(settings);
        }

        // Reached by any preset/kind pair not handled above, such as presets 6, 9, 21, 23, 24, any
        // value above 26, or a negative value. The result is a one-item list holding
        // createDefaultShape.
        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(createDefaultShape());
        return shapes3DModels;
    }

    // -----------------------------------------------------------------------
    // Shape builders
    // -----------------------------------------------------------------------

    private static ShapePartList<Shape3DPart> buildFlatShape(Shape3DSettings settings) {
        // Keeps the default specular and direction but lowers ambient to 0.16 and shininess to 2.
        // The repeated direction and specular setters give the same values createDefaultShape
        // already set.
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.16f, 0.16f, 0.16f));
        primeShape3DPart.setDirection(new Vector3(1.5f, -1.0f, -2).normalize().cloneVector());
        primeShape3DPart.setSpecular(new Vector3(0.3f));
        primeShape3DPart.setShininess(2);
        // Only position 1 changes the direction, to (1, 0, -0.7). Every other position keeps (1.5,
        // -1, -2). The settings rotation is not applied here.
        switch (settings.getPosition()) {
            case 1: {
                primeShape3DPart.setDirection(new Vector3(1.0f, 0.0f, -0.7f).normalize().cloneVector());
                break;
            }
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Used for preset 4 with kind 9. Returns one part with fixed values; neither the position nor
     * the rotation in the settings is read.
     */
    private static ShapePartList<Shape3DPart> buildTaperedShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.7f, 0.7f, 0.7f));
        primeShape3DPart.setSpecular(new Vector3(0.6f));
        primeShape3DPart.setShininess(8);
        primeShape3DPart.setDirection(new Vector3(0f, -0.5f, -0.5f).normalize().cloneVector());

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Used for preset 4 with kind 7. Matches buildTaperedShape except for the z component of the
     * direction, -1 instead of -0.5, which tilts the vector further toward negative z.
     */
    private static ShapePartList<Shape3DPart> buildNarrowTaperedShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.7f, 0.7f, 0.7f));
        primeShape3DPart.setSpecular(new Vector3(0.6f));
        primeShape3DPart.setShininess(8);
        primeShape3DPart.setDirection(new Vector3(0f, -0.5f, -1f).normalize().cloneVector());

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Used for preset 0 with kind 10. Position 0 is the only position that changes the direction,
     * and a non-zero rotation is applied afterwards.
     */
    private static ShapePartList<Shape3DPart> buildTallShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.6f, 0.6f, 0.6f));
        primeShape3DPart.setSpecular(new Vector3(0.35f));
        primeShape3DPart.setShininess(3);
        primeShape3DPart.setDirection(new Vector3(1f, -1f, -1f).normalize().cloneVector());
        // Position 0 swaps the direction before the rotation step, so the rotation below turns
        // (0.7, -1, -1.2) rather than (1, -1, -1).
        if (settings.getPosition() == 0) {
            primeShape3DPart.setDirection(new Vector3(0.7f, -1f, -1.2f).normalize().cloneVector());
        }
        // The rotation runs only when at least one angle is non-zero. The matrix transforms the
        // current direction taken through cloneVector, and the result passes through normalize and
        // cloneVector before it is set.
        if (hasNonZeroOffset(settings)) {
            primeShape3DPart.setDirection(buildRotationMatrix(settings.getRotation()).cloneMatrix()
                    .transform(primeShape3DPart.getDirection().cloneVector()).normalize().cloneVector());
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Used for preset 7 with any kind but 2. Starts from Shape3DPart.createDefault rather than
     * createDefaultShape, so all four values it relies on are set explicitly below.
     */
    private static ShapePartList<Shape3DPart> buildRoundedShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = Shape3DPart.createDefault();
        primeShape3DPart.setAmbient(new Vector3(0.5f, 0.5f, 0.5f));
        primeShape3DPart.setSpecular(new Vector3(0.3f));
        primeShape3DPart.setShininess(5);
        primeShape3DPart.setDirection(new Vector3(1f, 0f, -0.5f).normalize().cloneVector());
        // A non-null rotation array is enough to transform the direction here, even when all three
        // angles are 0. An array with fewer than three entries makes buildRotationMatrix throw
        // ArrayIndexOutOfBoundsException.
        if (settings.getRotation() != null) {
            primeShape3DPart.setDirection(buildRotationMatrix(settings.getRotation()).cloneMatrix()
                    .transform(primeShape3DPart.getDirection().cloneVector()).normalize().cloneVector());
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Used for preset 7 with kind 2. Like buildRoundedShape, it starts from
     * Shape3DPart.createDefault and rotates whenever the rotation array is non-null, but with a
     * downward-leaning start direction (0, -1, -0.5) and brighter values.
     */
    private static ShapePartList<Shape3DPart> buildBulbShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = Shape3DPart.createDefault();
        primeShape3DPart.setAmbient(new Vector3(0.7f, 0.7f, 0.7f));
        primeShape3DPart.setSpecular(new Vector3(0.5f));
        primeShape3DPart.setShininess(8);
        primeShape3DPart.setDirection(new Vector3(0f, -1f, -0.5f).normalize().cloneVector());
        if (settings.getRotation() != null) {
            primeShape3DPart.setDirection(buildRotationMatrix(settings.getRotation()).cloneMatrix()
                    .transform(primeShape3DPart.getDirection().cloneVector()).normalize().cloneVector());
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Reachable only through buildShapesFor with readOnly true, preset 25 and kind 14. Outside
     * position 1 it returns the createDefaultShape values untouched, and rotation is never
     * applied.
     */
    private static ShapePartList<Shape3DPart> buildHeadShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        if (settings.getPosition() == 1) {
            primeShape3DPart.setAmbient(new Vector3(0.5f, 0.5f, 0.5f));
            primeShape3DPart.setSpecular(new Vector3(0.25f));
            primeShape3DPart.setShininess(8);
            primeShape3DPart.setDirection(new Vector3(0f, -0.5f, -0.6f).normalize().cloneVector());
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Used for preset 25 with kind 7. Returns two parts, each from its own createDefaultShape
     * call. Both have ambient 0.12; the first has specular 0.1 and shininess 4, the second
     * specular 0.05 and shininess 2.
     */
    private static ShapePartList<Shape3DPart> buildDualPartShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.12f, 0.12f, 0.12f));
        primeShape3DPart.setSpecular(new Vector3(0.1f));
        primeShape3DPart.setShininess(4);
        primeShape3DPart.setDirection(new Vector3(0.6f, 0.4f, -1.35f).normalize().cloneVector());

        final Shape3DPart child = createDefaultShape();
        child.setAmbient(new Vector3(0.12f, 0.12f, 0.12f));
        child.setSpecular(new Vector3(0.05f));
        child.setShininess(2);
        // Both parts start from (0.6, 0.4, -1.35). A position outside 0 to 7 leaves that shared
        // starting direction on both.
        child.setDirection(new Vector3(0.6f, 0.4f, -1.35f).normalize().cloneVector());

        // Each position sets both directions together. In cases 1 to 6 the second part's y has the
        // opposite sign to the first part's and its z is a positive 0.5. For example, position 2
        // gives (0.6, -1, -1.1) and (-0.4, 1.1, 0.5).
        switch (settings.getPosition()) {
            case 0: {
                // Position 0 points the first part straight along (0, 0, -1) and the second toward
                // (0.5, 1, -1).
                primeShape3DPart.setDirection(new Vector3(0f, 0f, -1f).normalize().cloneVector());
                child.setDirection(new Vector3(0.5f, 1f, -1f).normalize().cloneVector());
                break;
            }
            case 1: {
                primeShape3DPart.setDirection(new Vector3(0.6f, -0.6f, -1.1f).normalize().cloneVector());
                child.setDirection(new Vector3(-0.4f, 0.7f, 0.5f).normalize().cloneVector());
                break;
            }
            case 2: {
                primeShape3DPart.setDirection(new Vector3(0.6f, -1f, -1.1f).normalize().cloneVector());
                child.setDirection(new Vector3(-0.4f, 1.1f, 0.5f).normalize().cloneVector());
                break;
            }
            case 3: {
                primeShape3DPart.setDirection(new Vector3(0.5f, -1.3f, -1.1f).normalize().cloneVector());
                child.setDirection(new Vector3(-0.3f, 1.4f, 0.5f).normalize().cloneVector());
                break;
            }
            case 4: {
                primeShape3DPart.setDirection(new Vector3(0.1f, -1f, -1.1f).normalize().cloneVector());
                child.setDirection(new Vector3(0.1f, 1.1f, 0.5f).normalize().cloneVector());
                break;
            }
            case 5: {
                primeShape3DPart.setDirection(new Vector3(0.1f, -0.6f, -1.1f).normalize().cloneVector());
                child.setDirection(new Vector3(0.1f, 0.7f, 0.5f).normalize().cloneVector());
                break;
            }
            case 6: {
                primeShape3DPart.setDirection(new Vector3(0.1f, -0.2f, -1.1f).normalize().cloneVector());
                child.setDirection(new Vector3(0.1f, 0.3f, 0.5f).normalize().cloneVector());
                break;
            }
            case 7: {
                primeShape3DPart.setDirection(new Vector3(0.5f, 0.1f, -1.1f).normalize().cloneVector());
                child.setDirection(new Vector3(-0.3f, 0f, 0.5f).normalize().cloneVector());
                break;
            }
        }

        // The list order is fixed: the first part at index 0 and the second at index 1.
        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        shapes3DModels.addItem(child);
        // Rotation is applied after both parts are in the list, by walking its iterator, so every
        // listed part is turned by the same matrix. The matrix is built once, outside the loop.
        if (hasNonZeroOffset(settings)) {
            final Matrix4 scene = buildRotationMatrix(settings.getRotation()).cloneMatrix();
            Iterator<Shape3DPart> itr = shapes3DModels.createIterator();
            try {
                while (itr.hasNext()) {
                    final Shape3DPart shape = itr.next();
                    shape.setDirection(scene.transform(shape.getDirection().cloneVector()).normalize().cloneVector());
                }
            } finally {
                // The iterator is disposed only when it implements Disposable. Because this sits
                // in finally, the cleanup also runs when a transform throws.
                if (NumericHelper.isInstanceOf(itr, Disposable.class)) {
                    ((Disposable) itr).dispose();
                }
            }
        }
        return shapes3DModels;
    }

    /**
     * Used for preset 25 with any kind but 7 (and but 14 when readOnly is true). The lighting
     * values change only together with rotation. With a null rotation or all angles zero, the part
     * keeps the createDefaultShape values.
     */
    private static ShapePartList<Shape3DPart> buildPlainShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        if (hasNonZeroOffset(settings)) {
            primeShape3DPart.setAmbient(new Vector3(0.7f, 0.7f, 0.7f));
            primeShape3DPart.setSpecular(new Vector3(0.5f));
            primeShape3DPart.setShininess(8);
            // The direction (0.5, -1, -1) is set and immediately rotated. The position is never
            // read in this builder.
            primeShape3DPart.setDirection(new Vector3(0.5f, -1f, -1f).normalize().cloneVector());
            primeShape3DPart.setDirection(buildRotationMatrix(settings.getRotation()).cloneMatrix()
                    .transform(primeShape3DPart.getDirection().cloneVector()).normalize().cloneVector());

            final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
            shapes3DModels.addItem(primeShape3DPart);
            return shapes3DModels;
        }
        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Reachable only through buildShapesFor with readOnly true, preset 1 and kind 9. Only position
     * 1 changes anything, pointing along (0, 0, -1). Rotation is not applied.
     */
    private static ShapePartList<Shape3DPart> buildLowShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        if (settings.getPosition() == 1) {
            primeShape3DPart.setAmbient(new Vector3(0.8f, 0.8f, 0.8f));
            primeShape3DPart.setSpecular(new Vector3(0.35f));
            primeShape3DPart.setShininess(6);
            primeShape3DPart.setDirection(new Vector3(0f, 0f, -1f).normalize().cloneVector());
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Used for preset 3 with kind 8. Shininess 20 is the highest value set anywhere in this class.
     */
    private static ShapePartList<Shape3DPart> buildWideShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.7f, 0.7f, 0.7f));
        primeShape3DPart.setSpecular(new Vector3(0.45f));
        primeShape3DPart.setShininess(20);
        primeShape3DPart.setDirection(new Vector3(0f, 0f, -1f).normalize().cloneVector());

        // When a rotation array is present, the position is ignored: the fixed vector (1, 0, -0.9)
        // is rotated and the method returns early. So the switch below runs only when getRotation
        // is null, and an all-zero array still takes this branch.
        if (settings.getRotation() != null) {
            final Vector3 defaultPos = new Vector3(1.0f, 0.0f, -0.9f);
            primeShape3DPart.setDirection(buildRotationMatrix(settings.getRotation()).cloneMatrix()
                    .transform(defaultPos.cloneVector()).normalize().cloneVector());

            final ShapePartList<Shape3DPart> wideShapes = new ShapePartList<>();
            wideShapes.addItem(primeShape3DPart);
            return wideShapes;
        }
        // The x and y parts of positions 3 to 7 step through (0, -1), (-1, -1), (-1, 0), (-1, 1)
        // and (0, 1), all with z -1. Positions outside 0 to 7 keep (0, 0, -1).
        switch (settings.getPosition()) {
            case 0: {
                // Position 0 here is (1, 1, -0.5), with a shallower z than any other case in this
                // switch.
                primeShape3DPart.setDirection(new Vector3(1f, 1f, -0.5f).normalize().cloneVector());
                break;
            }
            case 1: {
                primeShape3DPart.setDirection(new Vector3(1.5f, 0.3f, -1f).normalize().cloneVector());
                break;
            }
            case 2: {
                primeShape3DPart.setDirection(new Vector3(1f, -0.5f, -1f).normalize().cloneVector());
                break;
            }
            case 3: {
                primeShape3DPart.setDirection(new Vector3(0f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 4: {
                primeShape3DPart.setDirection(new Vector3(-1f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 5: {
                primeShape3DPart.setDirection(new Vector3(-1f, 0f, -1f).normalize().cloneVector());
                break;
            }
            case 6: {
                primeShape3DPart.setDirection(new Vector3(-1f, 1f, -1f).normalize().cloneVector());
                break;
            }
            case 7: {
                primeShape3DPart.setDirection(new Vector3(0f, 1f, -1f).normalize().cloneVector());
                break;
            }
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Used for preset 2 with any kind but 1. The position picks one of eight directions named by
     * the case comments, and the rotation is then applied on top whenever the array is non-null.
     */
    private static ShapePartList<Shape3DPart> buildStandardShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.6f, 0.6f, 0.6f));
        primeShape3DPart.setSpecular(new Vector3(0.2f));
        primeShape3DPart.setShininess(16);
        primeShape3DPart.setDirection(new Vector3(0f, 0f, -1f).normalize().cloneVector());
        switch (settings.getPosition()) {
            case 0: {
                // up
                primeShape3DPart.setDirection(new Vector3(0f, 1f, -0.6f).normalize().cloneVector());
                break;
            }
            case 1: {
                // up right
                primeShape3DPart.setDirection(new Vector3(1f, 1f, -1f).normalize().cloneVector());
                break;
            }
            case 2: {
                // right
                primeShape3DPart.setDirection(new Vector3(1f, 0f, -1f).normalize().cloneVector());
                break;
            }
            case 3: {
                // down right
                primeShape3DPart.setDirection(new Vector3(1f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 4: {
                // down
                primeShape3DPart.setDirection(new Vector3(0f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 5: {
                // down left
                primeShape3DPart.setDirection(new Vector3(-1f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 6: {
                // Mirrors case 2 across x: (-1, 0, -1).
                primeShape3DPart.setDirection(new Vector3(-1f, 0f, -1f).normalize().cloneVector());
                break;
            }
            case 7: {
                // Mirrors case 1 across x: (-1, 1, -1).
                primeShape3DPart.setDirection(new Vector3(-1f, 1f, -1f).normalize().cloneVector());
                break;
            }
        }
        // The position is applied first and the rotation second, so the rotation turns whichever
        // case vector was chosen. With position 9, for example, it turns the fallback (0, 0, -1).
        if (settings.getRotation() != null) {
            primeShape3DPart.setDirection(buildRotationMatrix(settings.getRotation()).cloneMatrix()
                    .transform(primeShape3DPart.getDirection().cloneVector()).normalize().cloneVector());
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Used for preset 2 with kind 1. Only position 1 departs from (0, 0, -1), to (-0.30, -0.20,
     * -0.25). The rotation follows whenever the array is non-null.
     */
    private static ShapePartList<Shape3DPart> buildCapShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.6f, 0.6f, 0.6f));
        primeShape3DPart.setSpecular(new Vector3(0.2f));
        primeShape3DPart.setShininess(10);
        primeShape3DPart.setDirection(new Vector3(0f, 0f, -1f).normalize().cloneVector());
        if (settings.getPosition() == 1) {
            primeShape3DPart.setDirection(new Vector3(-0.30f, -0.20f, -0.25f).normalize().cloneVector());
        }
        if (settings.getRotation() != null) {
            primeShape3DPart.setDirection(buildRotationMatrix(settings.getRotation()).cloneMatrix()
                    .transform(primeShape3DPart.getDirection().cloneVector()).normalize().cloneVector());
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Used for preset 8 with any kind. Every case keeps z at -0.8, so against the dome and
     * standard tables the vectors lean further from the negative z axis. Case 1, (0.8, -0.8,
     * -0.8), is a multiple of (1, -1, -1).
     */
    private static ShapePartList<Shape3DPart> buildBoxShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.3f, 0.3f, 0.3f));
        primeShape3DPart.setSpecular(new Vector3(0.7f));
        primeShape3DPart.setShininess(12);
        primeShape3DPart.setDirection(new Vector3(0f, 0f, -1f).normalize().cloneVector());
        switch (settings.getPosition()) {
            case 0: {
                primeShape3DPart.setDirection(new Vector3(1f, 1f, -0.8f).normalize().cloneVector());
                break;
            }
            case 1: {
                primeShape3DPart.setDirection(new Vector3(0.8f, -0.8f, -0.8f).normalize().cloneVector());
                break;
            }
            case 2: {
                primeShape3DPart.setDirection(new Vector3(1f, -1f, -0.8f).normalize().cloneVector());
                break;
            }
            case 3: {
                primeShape3DPart.setDirection(new Vector3(0f, -1f, -0.8f).normalize().cloneVector());
                break;
            }
            case 4: {
                primeShape3DPart.setDirection(new Vector3(-1f, -1f, -0.8f).normalize().cloneVector());
                break;
            }
            case 5: {
                primeShape3DPart.setDirection(new Vector3(-1f, 0f, -0.8f).normalize().cloneVector());
                break;
            }
            case 6: {
                primeShape3DPart.setDirection(new Vector3(-1f, 1f, -0.8f).normalize().cloneVector());
                break;
            }
            case 7: {
                primeShape3DPart.setDirection(new Vector3(0f, 1f, -0.8f).normalize().cloneVector());
                break;
            }
        }
        // Here, as in the dome and standard builders, a non-null array alone triggers the
        // transform, including an array of zeros.
        if (settings.getRotation() != null) {
            primeShape3DPart.setDirection(buildRotationMatrix(settings.getRotation()).cloneMatrix()
                    .transform(primeShape3DPart.getDirection().cloneVector()).normalize().cloneVector());
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Used for preset 0 when the kind is not 7, 8 or 10. It starts at (1, -1, -1), which case 3
     * sets again, so positions outside 0 to 7 end with the same direction as position 3.
     */
    private static ShapePartList<Shape3DPart> buildBlockShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.7f, 0.7f, 0.7f));
        primeShape3DPart.setSpecular(new Vector3(0.5f));
        primeShape3DPart.setShininess(8);
        primeShape3DPart.setDirection(new Vector3(1f, -1f, -1f).normalize().cloneVector());
        switch (settings.getPosition()) {
            case 0: {
                primeShape3DPart.setDirection(new Vector3(1f, 1f, -1f).normalize().cloneVector());
                break;
            }
            case 1: {
                primeShape3DPart.setDirection(new Vector3(1f, 0.7f, -1f).normalize().cloneVector());
                break;
            }
            case 2: {
                primeShape3DPart.setDirection(new Vector3(-1f, -0.5f, -1f).normalize().cloneVector());
                break;
            }
            case 3: {
                primeShape3DPart.setDirection(new Vector3(1f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 4: {
                primeShape3DPart.setDirection(new Vector3(0f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 5: {
                primeShape3DPart.setDirection(new Vector3(-1f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 6: {
                primeShape3DPart.setDirection(new Vector3(-1f, 0f, -1f).normalize().cloneVector());
                break;
            }
            case 7: {
                primeShape3DPart.setDirection(new Vector3(-1f, 1f, -1f).normalize().cloneVector());
                break;
            }
        }
        // apply custom rotation model
        if (hasNonZeroOffset(settings)) {
            // Unlike buildBoxShape, this uses hasNonZeroOffset, so a rotation array of zeros
            // leaves the chosen direction untouched.
            primeShape3DPart.setDirection(buildRotationMatrix(settings.getRotation()).cloneMatrix()
                    .transform(primeShape3DPart.getDirection().cloneVector())
                    .normalize()
                    .cloneVector());
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Used for preset 0 with kind 8. Returns three parts in the order prime, childA, childB.
     */
    private static ShapePartList<Shape3DPart> buildDoubleShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.2f));
        primeShape3DPart.setSpecular(new Vector3(0.55f));
        primeShape3DPart.setShininess(8);
        primeShape3DPart.setDirection(new Vector3(1f, -1f, -1f).normalize().cloneVector());

        // Both children come from cloneObject and clonePart on the prime part. They are made after
        // its four values are set and before the switch changes the prime direction.
        final Shape3DPart childA = ((Shape3DPart) (primeShape3DPart.cloneObject())).clonePart();
        final Shape3DPart childB = ((Shape3DPart) (primeShape3DPart.cloneObject())).clonePart();
        // After this, childB differs from childA only in specular 0.45 and shininess 10.
        childB.setSpecular(new Vector3(0.45f));
        childB.setShininess(10);
        // Only position 1 sets the children's directions. For any other position the switch
        // changes only the prime part.
        switch (settings.getPosition()) {
            case 0: {
                primeShape3DPart.setDirection(new Vector3(1f, 1f, -1f).normalize().cloneVector());
                break;
            }
            case 1: {
                primeShape3DPart.setDirection(new Vector3(0.40f, 0.50f, -0.70f).normalize().cloneVector());
                // In position 1 all three parts point different ways: the prime part toward
                // negative z, and the two children toward small positive z values (0.53 and 0.10).
                childB.setDirection(new Vector3(-0.45f, 0.07f, 0.53f).normalize().cloneVector());
                childA.setDirection(new Vector3(-0.28f, -0.90f, 0.10f).normalize().cloneVector());
                break;
            }
            case 2: {
                primeShape3DPart.setDirection(new Vector3(-1f, -0.5f, -1f).normalize().cloneVector());
                break;
            }
            case 3: {
                primeShape3DPart.setDirection(new Vector3(1f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 4: {
                primeShape3DPart.setDirection(new Vector3(0f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 5: {
                primeShape3DPart.setDirection(new Vector3(-1f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 6: {
                primeShape3DPart.setDirection(new Vector3(-1f, 0f, -1f).normalize().cloneVector());
                break;
            }
            case 7: {
                primeShape3DPart.setDirection(new Vector3(-1f, 1f, -1f).normalize().cloneVector());
                break;
            }
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        shapes3DModels.addItem(childA);
        shapes3DModels.addItem(childB);
        // The same matrix is applied to all three parts after the switch, and only when some angle
        // is non-zero.
        if (hasNonZeroOffset(settings)) {
            final Matrix4 scene = buildRotationMatrix(settings.getRotation()).cloneMatrix();
            Iterator<Shape3DPart> itr = shapes3DModels.createIterator();
            try {
                while (itr.hasNext()) {
                    final Shape3DPart shape = itr.next();
                    shape.setDirection(scene.transform(shape.getDirection()
                            .cloneVector())
                            .normalize()
                            .cloneVector());
                }
            } finally {
                // As in the other multi-part builders, disposal depends on the iterator's runtime
                // type and runs whether or not the loop completes.
                if (NumericHelper.isInstanceOf(itr, Disposable.class)) {
                    ((Disposable) itr).dispose();
                }
            }
        }

        return shapes3DModels;
    }

    /**
     * Used for preset 0 with kind 7. The position is not read. The two parts always get fixed
     * directions, and only a non-zero rotation varies them.
     */
    private static ShapePartList<Shape3DPart> buildStackShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.3f, 0.3f, 0.3f));
        primeShape3DPart.setSpecular(new Vector3(0.15f));
        primeShape3DPart.setShininess(3);
        primeShape3DPart.setDirection(new Vector3(0.40f, 0.25f, -0.55f).normalize().cloneVector());

        // The second part is built from the first by cloneObject and clonePart, and then all four
        // of its values are overwritten.
        final Shape3DPart child = ((Shape3DPart) (primeShape3DPart.cloneObject())).clonePart();
        child.setAmbient(new Vector3(0.4f, 0.4f, 0.4f));
        child.setSpecular(new Vector3(0.2f));
        child.setShininess(6);
        // Its direction (-0.28, -0.30, 0.18) has a positive z, opposite in sign to the first
        // part's -0.55.
        child.setDirection(new Vector3(-0.28f, -0.30f, 0.18f).normalize().cloneVector());

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        shapes3DModels.addItem(child);
        if (hasNonZeroOffset(settings)) {
            final Matrix4 scene = buildRotationMatrix(settings.getRotation()).cloneMatrix();
            Iterator<Shape3DPart> itr = shapes3DModels.createIterator();
            try {
                while (itr.hasNext()) {
                    final Shape3DPart shape = itr.next();
                    shape.setDirection(scene.transform(shape.getDirection()
                            .cloneVector())
                            .normalize()
                            .cloneVector());
                }
            } finally {
                if (NumericHelper.isInstanceOf(itr, Disposable.class)) {
                    ((Disposable) itr).dispose();
                }
            }
        }
        return shapes3DModels;
    }

    /**
     * Used for preset 22 with any kind. Positions come in pairs with identical vectors: 2 and 3, 4
     * and 5, 6 and 7. Positions 0 and 1 differ only in z, -1 versus -1.2.
     */
    private static ShapePartList<Shape3DPart> buildCurvedShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.55f, 0.55f, 0.55f));
        primeShape3DPart.setSpecular(new Vector3(0.2f));
        primeShape3DPart.setShininess(8);
        primeShape3DPart.setDirection(new Vector3(0f, 0f, -1f).normalize().cloneVector());
        switch (settings.getPosition()) {
            case 0: {
                primeShape3DPart.setDirection(new Vector3(0f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 1: {
                primeShape3DPart.setDirection(new Vector3(0f, -1f, -1.2f).normalize().cloneVector());
                break;
            }
            case 2: {
                primeShape3DPart.setDirection(new Vector3(-1f, 0f, -1.2f).normalize().cloneVector());
                break;
            }
            case 3: {
                primeShape3DPart.setDirection(new Vector3(-1f, 0f, -1.2f).normalize().cloneVector());
                break;
            }
            case 4: {
                primeShape3DPart.setDirection(new Vector3(0f, 1f, -1f).normalize().cloneVector());
                break;
            }
            case 5: {
                primeShape3DPart.setDirection(new Vector3(0f, 1f, -1f).normalize().cloneVector());
                break;
            }
            case 6: {
                primeShape3DPart.setDirection(new Vector3(1f, 0f, -1.2f).normalize().cloneVector());
                break;
            }
            case 7: {
                primeShape3DPart.setDirection(new Vector3(1f, 0f, -1.2f).normalize().cloneVector());
                break;
            }
        }
        if (settings.getRotation() != null) {
            primeShape3DPart.setDirection(buildRotationMatrix(settings.getRotation()).cloneMatrix()
                    .transform(primeShape3DPart.getDirection().cloneVector()).normalize().cloneVector());
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Used for preset 26 with kind 7. Only position 1 departs from (0, 0, -1), to (0.35, 1, -0.6).
     * The rotation follows whenever the array is non-null.
     */
    private static ShapePartList<Shape3DPart> buildRingShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.5f, 0.5f, 0.5f));
        primeShape3DPart.setSpecular(new Vector3(0.4f));
        primeShape3DPart.setShininess(12);
        primeShape3DPart.setDirection(new Vector3(0f, 0f, -1f).normalize().cloneVector());
        if (settings.getPosition() == 1) {
            primeShape3DPart.setDirection(new Vector3(0.35f, 1f, -0.6f).normalize().cloneVector());
        }
        if (settings.getRotation() != null) {
            primeShape3DPart.setDirection(buildRotationMatrix(settings.getRotation()).cloneMatrix()
                    .transform(primeShape3DPart.getDirection().cloneVector()).normalize().cloneVector());
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Used for preset 26 with any kind but 7. The x and y parts of positions 0 to 7 step through
     * (0, 1), (1, 1), (1, 0), (1, -1), (0, -1), (-1, -1), (-1, 0), (-1, 1), all with z -1. This is
     * the buildStandardShape table except position 0, whose z there is -0.6.
     */
    private static ShapePartList<Shape3DPart> buildDomeShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.5f, 0.5f, 0.5f));
        primeShape3DPart.setSpecular(new Vector3(0.4f));
        primeShape3DPart.setShininess(12);
        primeShape3DPart.setDirection(new Vector3(0f, 0f, -1f).normalize().cloneVector());
        switch (settings.getPosition()) {
            case 0: {
                primeShape3DPart.setDirection(new Vector3(0f, 1f, -1f).normalize().cloneVector());
                break;
            }
            case 1: {
                primeShape3DPart.setDirection(new Vector3(1f, 1f, -1f).normalize().cloneVector());
                break;
            }
            case 2: {
                primeShape3DPart.setDirection(new Vector3(1f, 0f, -1f).normalize().cloneVector());
                break;
            }
            case 3: {
                primeShape3DPart.setDirection(new Vector3(1f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 4: {
                primeShape3DPart.setDirection(new Vector3(0f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 5: {
                primeShape3DPart.setDirection(new Vector3(-1f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 6: {
                primeShape3DPart.setDirection(new Vector3(-1f, 0f, -1f).normalize().cloneVector());
                break;
            }
            case 7: {
                primeShape3DPart.setDirection(new Vector3(-1f, 1f, -1f).normalize().cloneVector());
                break;
            }
        }
        if (settings.getRotation() != null) {
            primeShape3DPart.setDirection(buildRotationMatrix(settings.getRotation()).cloneMatrix()
                    .transform(primeShape3DPart.getDirection().cloneVector()).normalize().cloneVector());
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Used for preset 3 with any kind but 8. Returns two parts with the same lighting values and
     * mirrored directions.
     */
    private static ShapePartList<Shape3DPart> buildPairShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.85f, 0.85f, 0.85f));
        primeShape3DPart.setSpecular(new Vector3(0.3f));
        primeShape3DPart.setShininess(8);
        primeShape3DPart.setDirection(new Vector3(0f, 0f, -1f).normalize().cloneVector());

        // The second part is made from the first while its direction is still (0, 0, -1). Both
        // directions are then replaced, giving mirror images across the y-z plane: (2, 0, -0.5)
        // and (-2, 0, -0.5).
        Shape3DPart child = ((Shape3DPart) primeShape3DPart.cloneObject()).clonePart();
        primeShape3DPart.setDirection(new Vector3(2f, 0f, -0.5f).normalize().cloneVector());
        child.setDirection(new Vector3(-2f, 0f, -0.5f).normalize().cloneVector());

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        shapes3DModels.addItem(child);
        // Rotation here needs only a non-null array, not a non-zero angle, and the same matrix
        // turns both parts.
        if (settings.getRotation() != null) {
            Matrix4 scene = buildRotationMatrix(settings.getRotation()).cloneMatrix();
            Iterator<Shape3DPart> itr = shapes3DModels.createIterator();
            try {
                while (itr.hasNext()) {
                    Shape3DPart shape = itr.next();
                    shape.setDirection(scene.transform(shape.getDirection()
                            .cloneVector()).normalize().cloneVector());
                }
            } finally {
                if (NumericHelper.isInstanceOf(itr, Disposable.class)) {
                    ((Disposable) itr).dispose();
                }
            }
        }
        return shapes3DModels;
    }

    /**
     * Used for presets 13 to 16. The settings rotation is never applied here.
     */
    private static ShapePartList<Shape3DPart> buildCrossShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.2f, 0.2f, 0.2f));
        primeShape3DPart.setSpecular(new Vector3(0.35f));
        primeShape3DPart.setShininess(8);
        primeShape3DPart.setDirection(new Vector3(0f, 0f, -1f).normalize().cloneVector());

        // The position picks the direction, but only presets 14 and 15 have tables. Presets 13 and
        // 16 keep (0, 0, -1).
        final int positionShape = settings.getPosition();
        final int presetShape = settings.getPreset();

        if (presetShape == 14) {
            switch (positionShape) {
                case 0: {
                    primeShape3DPart.setDirection(new Vector3(1.5f, 0.0f, -1.0f).normalize().cloneVector());
                    break;
                }
                case 1: {
                    primeShape3DPart.setDirection(new Vector3(0.8f, -1.0f, -1.0f).normalize().cloneVector());
                    break;
                }
                case 2: {
                    primeShape3DPart.setDirection(new Vector3(0.0f, -1.5f, -1.0f).normalize().cloneVector());
                    break;
                }
                case 3: {
                    primeShape3DPart.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalize().cloneVector());
                    break;
                }
                case 4: {
                    primeShape3DPart.setDirection(new Vector3(-1.5f, 0.0f, -1.0f).normalize().cloneVector());
                    break;
                }
                case 5: {
                    primeShape3DPart.setDirection(new Vector3(-0.5f, 0.5f, -1.0f).normalize().cloneVector());
                    break;
                }
                case 6: {
                    primeShape3DPart.setDirection(new Vector3(0.0f, 1.5f, -1.0f).normalize().cloneVector());
                    break;
                }
                case 7: {
                    primeShape3DPart.setDirection(new Vector3(1f, 1f, -1f).normalize().cloneVector());
                    break;
                }
            }
        }
        if (presetShape == 15) {
            switch (positionShape) {
                case 0: {
                    // Position 0 of preset 15 is (1, 1, 1), the only entry in this method with a
                    // positive z.
                    primeShape3DPart.setDirection(new Vector3(1f, 1f, 1f).normalize().cloneVector());
                    break;
                }
                case 1: {
                    primeShape3DPart.setDirection(new Vector3(1.4f, 0.0f, -1.0f).normalize().cloneVector());
                    break;
                }
                case 2: {
                    primeShape3DPart.setDirection(new Vector3(1f, -1f, -1f).normalize().cloneVector());
                    break;
                }
                case 3: {
                    primeShape3DPart.setDirection(new Vector3(0f, -0.7f, -1.3f).normalize().cloneVector());
                    break;
                }
                case 4: {
                    primeShape3DPart.setDirection(new Vector3(-1f, -1f, -1f).normalize().cloneVector());
                    break;
                }
                case 5: {
                    primeShape3DPart.setDirection(new Vector3(-1f, 0f, -1f).normalize().cloneVector());
                    break;
                }
                case 6: {
                    primeShape3DPart.setDirection(new Vector3(-1f, 1f, -1f).normalize().cloneVector());
                    break;
                }
                case 7: {
                    primeShape3DPart.setDirection(new Vector3(0f, 1.5f, -1f).normalize().cloneVector());
                    break;
                }
            }

        }
        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);

        return shapes3DModels;
    }

    /**
     * Used for presets 17 to 20. Ambient and specular are both 0.35 with shininess 15, and
     * rotation is never applied.
     */
    private static ShapePartList<Shape3DPart> buildTubeShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        primeShape3DPart.setAmbient(new Vector3(0.35f, 0.35f, 0.35f));
        primeShape3DPart.setSpecular(new Vector3(0.35f));
        primeShape3DPart.setShininess(15);
        // The starting direction (0, 0, -1) is set without normalize or cloneVector, unlike the
        // cross builder. Presets 17 and 20, and positions outside 0 to 7, keep it.
        primeShape3DPart.setDirection(new Vector3(0f, 0f, -1f));

        final int positionShape = settings.getPosition();
        final int presetShape = settings.getPreset();

        // The preset 18 table equals preset 14's in buildCrossShape, and the preset 19 table
        // equals preset 15's. Only the lighting values differ between the two builders.
        if (presetShape == 18) {
            switch (positionShape) {
                case 0: {
                    primeShape3DPart.setDirection(new Vector3(1.5f, 0.0f, -1.0f).normalize().cloneVector());
                    break;
                }
                case 1: {
                    primeShape3DPart.setDirection(new Vector3(0.8f, -1.0f, -1.0f).normalize().cloneVector());
                    break;
                }
                case 2: {
                    primeShape3DPart.setDirection(new Vector3(0.0f, -1.5f, -1.0f).normalize().cloneVector());
                    break;
                }
                case 3: {
                    primeShape3DPart.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalize().cloneVector());
                    break;
                }
                case 4: {
                    primeShape3DPart.setDirection(new Vector3(-1.5f, 0.0f, -1.0f).normalize().cloneVector());
                    break;
                }
                case 5: {
                    primeShape3DPart.setDirection(new Vector3(-0.5f, 0.5f, -1.0f).normalize().cloneVector());
                    break;
                }
                case 6: {
                    primeShape3DPart.setDirection(new Vector3(0.0f, 1.5f, -1.0f).normalize().cloneVector());
                    break;
                }
                case 7: {
                    primeShape3DPart.setDirection(new Vector3(1f, 1f, -1f).normalize().cloneVector());
                    break;
                }
            }
            final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
            shapes3DModels.addItem(primeShape3DPart);
            return shapes3DModels;
        }
        if (presetShape == 19) {
            switch (positionShape) {
                case 0: {
                    primeShape3DPart.setDirection(new Vector3(1f, 1f, 1f).normalize().cloneVector());
                    break;
                }
                case 1: {
                    primeShape3DPart.setDirection(new Vector3(1.4f, 0.0f, -1.0f).normalize().cloneVector());
                    break;
                }
                case 2: {
                    primeShape3DPart.setDirection(new Vector3(1f, -1f, -1f).normalize().cloneVector());
                    break;
                }
                case 3: {
                    primeShape3DPart.setDirection(new Vector3(0f, -0.7f, -1.3f).normalize().cloneVector());
                    break;
                }
                case 4: {
                    primeShape3DPart.setDirection(new Vector3(-1f, -1f, -1f).normalize().cloneVector());
                    break;
                }
                case 5: {
                    primeShape3DPart.setDirection(new Vector3(-1f, 0f, -1f).normalize().cloneVector());
                    break;
                }
                case 6: {
                    primeShape3DPart.setDirection(new Vector3(-1f, 1f, -1f).normalize().cloneVector());
                    break;
                }
                case 7: {
                    primeShape3DPart.setDirection(new Vector3(0f, 1.5f, -1f).normalize().cloneVector());
                    break;
                }
            }

            final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
            shapes3DModels.addItem(primeShape3DPart);
            return shapes3DModels;
        }

        // Presets 17 and 20 end here with the unnormalized (0, 0, -1) direction and the tube
        // lighting values.
        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    private static ShapePartList<Shape3DPart> buildSegmentedShape(Shape3DSettings settings) {
        // This part is returned only when the preset is outside 10 to 12. Each matched preset
        // instead returns the list built by its own builder.
        final Shape3DPart primeShape3DPart = createDefaultShape();

        final int presetShape = settings.getPreset();

        if (presetShape == 10) {
            // Preset 10 splits by kind: 3 gives buildTinyShape and any other kind gives
            // buildSmallBodyShape.
            if (settings.getKind() == 3) {
                return buildTinyShape(settings);
            }
            return buildSmallBodyShape(settings);
        }

        if (presetShape == 11) {
            return buildRowShape(settings);
        }
        if (presetShape == 12) {
            return buildRoundShape(settings);
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);
        return shapes3DModels;
    }

    /**
     * Used for preset 10 with any kind but 3. Cases 0, 2, 3, 4, 6 and 7 equal the preset 14 table
     * in buildCrossShape. Positions 1 and 5 differ: (0.8, 0.7, -0.7) and (-0.8, -0.5, -0.7).
     */
    private static ShapePartList<Shape3DPart> buildSmallBodyShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        final int positionShape = settings.getPosition();
        primeShape3DPart.setAmbient(new Vector3(0.2f, 0.2f, 0.2f));
        primeShape3DPart.setSpecular(new Vector3(0.1f));
        primeShape3DPart.setShininess(8);
        switch (positionShape) {
            case 0: {
                primeShape3DPart.setDirection(new Vector3(1.5f, 0.0f, -1.0f).normalize().cloneVector());
                break;
            }
            case 1: {
                primeShape3DPart.setDirection(new Vector3(0.8f, 0.7f, -0.7f).normalize().cloneVector());
                break;
            }
            case 2: {
                primeShape3DPart.setDirection(new Vector3(0.0f, -1.5f, -1.0f).normalize().cloneVector());
                break;
            }
            case 3: {
                primeShape3DPart.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalize().cloneVector());
                break;
            }
            case 4: {
                primeShape3DPart.setDirection(new Vector3(-1.5f, 0.0f, -1.0f).normalize().cloneVector());
                break;
            }
            case 5: {
                primeShape3DPart.setDirection(new Vector3(-0.8f, -0.5f, -0.7f).normalize().cloneVector());
                break;
            }
            case 6: {
                primeShape3DPart.setDirection(new Vector3(0.0f, 1.5f, -1.0f).normalize().cloneVector());
                break;
            }
            case 7: {
                primeShape3DPart.setDirection(new Vector3(1f, 1f, -1f).normalize().cloneVector());
                break;
            }
            // Any position outside 0 to 7 replaces the createDefaultShape direction with (0, 0,
            // -1), set without normalize.
            default: {
                primeShape3DPart.setDirection(new Vector3(0f, 0f, -1f));
            }
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);

        return shapes3DModels;
    }

    /**
     * Used for preset 11. Shares its lighting values with the small-body and round builders:
     * ambient 0.2, specular 0.1, shininess 8.
     */
    private static ShapePartList<Shape3DPart> buildRowShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        final int positionShape = settings.getPosition();
        primeShape3DPart.setAmbient(new Vector3(0.2f, 0.2f, 0.2f));
        primeShape3DPart.setSpecular(new Vector3(0.1f));
        primeShape3DPart.setShininess(8);

        // There is no default branch. A position such as 8 or -1 leaves the (1.5, -1, -2)
        // direction from createDefaultShape, unlike the small-body, round and tiny builders.
        switch (positionShape) {
            case 0: {
                primeShape3DPart.setDirection(new Vector3(1f, 1f, -1f).normalize().cloneVector());
                break;
            }
            case 1: {
                primeShape3DPart.setDirection(new Vector3(1.3f, 0.4f, -1f).normalize().cloneVector());
                break;
            }
            case 2: {
                primeShape3DPart.setDirection(new Vector3(0.8f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 3: {
                primeShape3DPart.setDirection(new Vector3(0f, -1.5f, -1f).normalize().cloneVector());
                break;
            }
            case 4: {
                primeShape3DPart.setDirection(new Vector3(-1f, -1f, -1f).normalize().cloneVector());
                break;
            }
            case 5: {
                primeShape3DPart.setDirection(new Vector3(-1.2f, -0.5f, -1f).normalize().cloneVector());
                break;
            }
            case 6: {
                primeShape3DPart.setDirection(new Vector3(-0.5f, 0.5f, -1f).normalize().cloneVector());
                break;
            }
            case 7: {
                primeShape3DPart.setDirection(new Vector3(0f, 1.5f, -1f).normalize().cloneVector());
                break;
            }
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);

        return shapes3DModels;
    }

    /**
     * Used for preset 12. Case 0 is the positive-y entry (0, 1.5, -1) and case 2 the positive-x
     * entry (1.5, 0, -1), whereas in the small-body table case 0 is the positive-x entry.
     */
    private static ShapePartList<Shape3DPart> buildRoundShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        final int positionShape = settings.getPosition();
        primeShape3DPart.setAmbient(new Vector3(0.2f, 0.2f, 0.2f));
        primeShape3DPart.setSpecular(new Vector3(0.1f));
        primeShape3DPart.setShininess(8);

        switch (positionShape) {
            case 0: {
                primeShape3DPart.setDirection(new Vector3(0f, 1.5f, -1f).normalize().cloneVector());
                break;
            }
            case 1: {
                primeShape3DPart.setDirection(new Vector3(1f, -0.6f, -1f).normalize().cloneVector());
                break;
            }
            case 2: {
                primeShape3DPart.setDirection(new Vector3(1.5f, 0f, -1f).normalize().cloneVector());
                break;
            }
            case 3: {
                primeShape3DPart.setDirection(new Vector3(0.8f, -1.0f, -1f).normalize().cloneVector());
                break;
            }
            case 4: {
                primeShape3DPart.setDirection(new Vector3(0f, -1.5f, -1f).normalize().cloneVector());
                break;
            }
            case 5: {
                primeShape3DPart.setDirection(new Vector3(-0.8f, 0.5f, -0.7f).normalize().cloneVector());
                break;
            }
            case 6: {
                primeShape3DPart.setDirection(new Vector3(-1.5f, 0f, -1f).normalize().cloneVector());
                break;
            }
            case 7: {
                primeShape3DPart.setDirection(new Vector3(-0.5f, 0.5f, -1f).normalize().cloneVector());
                break;
            }
            // As in buildSmallBodyShape, an unmatched position resets the direction to the
            // unnormalized (0, 0, -1).
            default: {
                primeShape3DPart.setDirection(new Vector3(0f, 0f, -1f));
            }
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);

        return shapes3DModels;
    }

    /**
     * Used for preset 10 with kind 3. Ambient 0.05, specular 0 and shininess 0 are the lowest
     * values of each kind set in this class.
     */
    private static ShapePartList<Shape3DPart> buildTinyShape(Shape3DSettings settings) {
        final Shape3DPart primeShape3DPart = createDefaultShape();
        final int positionShape = settings.getPosition();
        primeShape3DPart.setAmbient(new Vector3(0.05f, 0.05f, 0.05f));
        primeShape3DPart.setSpecular(new Vector3(0.0f));
        primeShape3DPart.setShininess(0);
        switch (positionShape) {
            case 0: {
                primeShape3DPart.setDirection(new Vector3(1.5f, 0.0f, -1.0f).normalize().cloneVector());
                break;
            }
            case 1: {
                // Position 1 uses (0.2, 0.15, -0.25). Every other case, including the default,
                // matches buildSmallBodyShape.
                primeShape3DPart.setDirection(new Vector3(0.2f, 0.15f, -0.25f).normalize().cloneVector());
                break;
            }
            case 2: {
                primeShape3DPart.setDirection(new Vector3(0.0f, -1.5f, -1.0f).normalize().cloneVector());
                break;
            }
            case 3: {
                primeShape3DPart.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalize().cloneVector());
                break;
            }
            case 4: {
                primeShape3DPart.setDirection(new Vector3(-1.5f, 0.0f, -1.0f).normalize().cloneVector());
                break;
            }
            case 5: {
                primeShape3DPart.setDirection(new Vector3(-0.8f, -0.5f, -0.7f).normalize().cloneVector());
                break;
            }
            case 6: {
                primeShape3DPart.setDirection(new Vector3(0.0f, 1.5f, -1.0f).normalize().cloneVector());
                break;
            }
            case 7: {
                primeShape3DPart.setDirection(new Vector3(1f, 1f, -1f).normalize().cloneVector());
                break;
            }
            default: {
                primeShape3DPart.setDirection(new Vector3(0f, 0f, -1f));
            }
        }

        final ShapePartList<Shape3DPart> shapes3DModels = new ShapePartList<>();
        shapes3DModels.addItem(primeShape3DPart);

        return shapes3DModels;
    }

    /**
     * Returns true as soon as any rotation entry differs from 0. Null settings throw
     * ArgumentNullException, while a null, empty or all-zero rotation array gives false. Example:
     * {0, 0, 15} returns true at index 2, while {0, -0.0f, 0} returns false because -0.0f == 0
     * holds for Java floats. A NaN entry counts as non-zero.
     */
    private static boolean hasNonZeroOffset(Shape3DSettings shape3DBaseSettings) {
        if (shape3DBaseSettings == null) {
            throw new ArgumentNullException("shape3DBaseSettings");
        }
        if (shape3DBaseSettings.getRotation() != null) {
            for (int i = 0; i < shape3DBaseSettings.getRotation().length; i++) {
                if (shape3DBaseSettings.getRotation()[i] != 0) {
                    return true;
                }
            }
            // Reached after a full pass finds only zeros, which includes an empty array.
            return false;
        }
        // A null rotation array counts as no offset rather than as an error.
        return false;
    }

    /**
     * Builds one matrix from the angles at indices 0, 1 and 2, and ignores any entries past index
     * 2. An array with fewer than three entries throws ArrayIndexOutOfBoundsException, and a null
     * array throws NullPointerException. Callers guard only against null, via hasNonZeroOffset or
     * a direct null check.
     */
    private static Matrix4 buildRotationMatrix(float[] vector) {
        Matrix4 matrixX = Matrix4.createRotationX(Geometry.toRadians(vector[0])).cloneMatrix();
        Matrix4 matrixY = Matrix4.createRotationY(Geometry.toRadians(vector[1])).cloneMatrix();
        // Each angle passes through Geometry.toRadians first. The z angle is then negated before
        // its rotation is built, while the x and y angles are used as given.
        Matrix4 matrixZ = Matrix4.createRotationZ(-Geometry.toRadians(vector[2])).cloneMatrix();
        // Combines the matrices as multiply(multiply(Y, X), Z). The order of the arguments is part
        // of the result: swapping them generally gives a different matrix when angles about
        // different axes are non-zero.
        return Matrix4.multiply(Matrix4.multiply(matrixY, matrixX), matrixZ);
    }
}
