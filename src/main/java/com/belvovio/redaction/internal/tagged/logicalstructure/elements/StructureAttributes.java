/*
 * Holds the optional attributes of a structure element. Most are ValueHolder fields whose
 * hasValue() marks them as set, while the boxes, owner and legacy value use null instead. The
 * constructor starts every field unset, and mergeFrom later fills only the unset fields from
 * another instance, so values already present take priority. Several getters and all setters work
 * through copy(), but textScale and the four border getters return the stored holder itself.
 */
package com.belvovio.redaction.internal.tagged.logicalstructure.elements;

import com.belvovio.redaction.internal.c.a.markdown.BoundingBox;
import com.belvovio.redaction.internal.core.engine.pd.ColorValue;
import com.belvovio.redaction.internal.core.engine.pd.DocumentNode;
import com.belvovio.redaction.internal.core.engine.pd.Rectangle;
import com.belvovio.redaction.internal.core.engine.pd.TransformMatrix;
import com.belvovio.redaction.internal.core.engine.pd.ValueHolder;

public class StructureAttributes {

    /**
     * Stays null from construction and has no setter, so only mergeFrom can give it a value, taken
     * from the other instance.
     */
    private DocumentNode owner;

    public final DocumentNode getOwner() {
        return owner;
    }


    /**
     * Its getter returns the stored holder, not a copy, so after mergeFrom two instances can hold
     * the very same holder object.
     */
    private ValueHolder<Float> textScale;

    public final ValueHolder<Float> getTextScale() {
        return textScale;
    }


    private ValueHolder<Integer> columnSpan;

    public final ValueHolder<Integer> getColumnSpan() {
        return columnSpan.copy();
    }

    /**
     * Both boxes use null, not an empty ValueHolder, to mean unset; secondaryBox has no setter and
     * is filled only by mergeFrom.
     */
    private Rectangle layoutBox;
    private Rectangle secondaryBox;

    public final Rectangle getLayoutBox() {
        return layoutBox;
    }
    public final void setLayoutBox(Rectangle value) {
        layoutBox = value;
    }
    public final Rectangle getSecondaryBox() {
        return secondaryBox;
    }

    private ValueHolder<Boolean> flagOne;

    public final ValueHolder<Boolean> getFlagOne() {
        return flagOne.copy();
    }
    /**
     * Passing null throws NullPointerException, because copy() is called on the argument; the same
     * holds for every setter here that takes a ValueHolder.
     */
    public final void setFlagOne(ValueHolder<Boolean> value) {
        flagOne = value.copy();
    }


    private ValueHolder<Boolean> flagTwo;

    public final ValueHolder<Boolean> getFlagTwo() {
        return flagTwo.copy();
    }

    private ValueHolder<Boolean> flagThree;

    public final ValueHolder<Boolean> getFlagThree() {
        return flagThree.copy();
    }

    private ValueHolder<Boolean> flagFour;

    public final ValueHolder<Boolean> getFlagFour() {
        return flagFour.copy();
    }

    /**
     * The four border values, like textScale, are returned without copy() and can be set only
     * through mergeFrom.
     */
    private ValueHolder<Float> borderTop;

    public final ValueHolder<Float> getBorderTop() {
        return borderTop;
    }

    private ValueHolder<Float> borderRight;

    public final ValueHolder<Float> getBorderRight() {
        return borderRight;
    }

    private ValueHolder<Float> borderBottom;

    public final ValueHolder<Float> getBorderBottom() {
        return borderBottom;
    }

    private ValueHolder<Float> borderLeft;

    public final ValueHolder<Float> getBorderLeft() {
        return borderLeft;
    }

    /**
     * Filled by AttributeMapper with the source bounding box; null means unset, which is what
     * mergeFrom tests for.
     */
    private BoundingBox legacyValue;

    @Deprecated
    public final BoundingBox getLegacyValue() {
        return legacyValue;
    }
    @Deprecated
    public final void setLegacyValue(BoundingBox value) {
        legacyValue = value;
    }

    private ValueHolder<ColorValue> colorValue;

    public final ValueHolder<ColorValue> getColor() {
        return colorValue.copy();
    }

    /**
     * Package-private, so outside code can read the color but only classes in this package, such
     * as AttributeMapper, can set it; the same applies to transform and flags five to eight.
     */
    final void setColor(ValueHolder<ColorValue> value) {
        this.colorValue = value.copy();
    }

    private ValueHolder<TransformMatrix> transform;

    public final ValueHolder<TransformMatrix> getTransform() {
        return transform.copy();
    }

    final void setTransform(ValueHolder<TransformMatrix> value) {
        this.transform = value.copy();
    }

    private ValueHolder<Boolean> flagFive;

    public final ValueHolder<Boolean> getFlagFive() {
        return flagFive.copy();
    }

    final void setFlagFive(ValueHolder<Boolean> value) {
        this.flagFive = value.copy();
    }

    private ValueHolder<Boolean> flagSix;
    public final ValueHolder<Boolean> getFlagSix() {
        return flagSix.copy();
    }

    final void setFlagSix(ValueHolder<Boolean> value) {
        this.flagSix = value.copy();
    }


    private ValueHolder<Boolean> flagSeven;
    public final ValueHolder<Boolean> getFlagSeven() {
        return flagSeven.copy();
    }

    final void setFlagSeven(ValueHolder<Boolean> value) {
        this.flagSeven = value.copy();
    }

    private ValueHolder<Boolean> flagEight;

    public final ValueHolder<Boolean> getFlagEight() {
        return flagEight.copy();
    }

    final void setFlagEight(ValueHolder<Boolean> value) {
        this.flagEight = value.copy();
    }

    public StructureAttributes() {
        owner = null;
        textScale = new ValueHolder<>();
        columnSpan = new ValueHolder<>();
        layoutBox = null;
        secondaryBox = null;
        flagOne = new ValueHolder<>();
        flagTwo = new ValueHolder<>();
        flagThree = new ValueHolder<>();
        flagFour = new ValueHolder<>();
        borderTop = new ValueHolder<>();
        borderRight = new ValueHolder<>();
        borderBottom = new ValueHolder<>();
        borderLeft = new ValueHolder<>();
        legacyValue = null;
        // These fields go through their setters, so each stores a copy of the new empty holder
        // rather than the instance created here.
        setColor(new ValueHolder<>());
        setTransform(new ValueHolder<>());
        setFlagFive(new ValueHolder<>());
        setFlagSix(new ValueHolder<>());
        setFlagSeven(new ValueHolder<Boolean>());
        setFlagEight(new ValueHolder<>());

    }

    /**
     * Fills each unset field from other and leaves set fields alone. For example, if this
     * textScale is empty and other holds 1.5, this ends with 1.5; if this already holds 2.0, it
     * keeps 2.0. other must not be null whenever at least one field here is unset, since its
     * getters are then called.
     */
    public final void mergeFrom(StructureAttributes other) {
        if (owner == null) {
            owner = other.getOwner();
        }
        if (!textScale.hasValue()) {
            // Takes other's own holder, so the two instances share it afterwards; the border
            // fields below behave the same way.
            textScale = other.getTextScale();
        }
        if (!columnSpan.hasValue()) {
            columnSpan = other.getColumnSpan();
        }

        if (layoutBox == null) {
            layoutBox = other.getLayoutBox();
        }

        if (secondaryBox == null) {
            secondaryBox = other.getSecondaryBox();
        }

        if (!flagOne.hasValue()) {
            flagOne = other.getFlagOne();
        }
        if (!flagTwo.hasValue()) {
            flagTwo = other.getFlagTwo();
        }
        if (!flagThree.hasValue()) {
            flagThree = other.getFlagThree();
        }
        if (!flagFour.hasValue()) {
            flagFour = other.getFlagFour();
        }
        if (!borderTop.hasValue()) {
            borderTop = other.getBorderTop();
        }
        if (!borderRight.hasValue()) {
            borderRight = other.getBorderRight();
        }
        if (!borderBottom.hasValue()) {
            borderBottom = other.getBorderBottom();
        }
        if (!borderLeft.hasValue()) {
            borderLeft = other.getBorderLeft();
        }

        if (legacyValue == null) {
            legacyValue = other.getLegacyValue();
        }

        // From here on, the check is made on a copy returned by the getter, and the setter stores
        // yet another copy of other's value.
        if (!getColor().hasValue()) {
            setColor(other.getColor());
        }
        if (!getTransform().hasValue()) {
            setTransform(other.getTransform());
        }
        if (!getFlagFive().hasValue()) {
            setFlagFive(other.getFlagFive());
        }
        if (!getFlagSix().hasValue()) {
            setFlagSix(other.getFlagSix());
        }
        if (!getFlagSeven().hasValue()) {
            setFlagSeven(other.getFlagSeven());
        }
        if (!getFlagEight().hasValue()) {
            setFlagEight(other.getFlagEight());
        }


    }


}
