/*
 * Copies a TaggedAttributes source onto a StructureAttributes target: the bounding box goes in
 * unchanged as the legacy value, while color, transform and the four boolean flags are each
 * wrapped in a new ValueHolder, and each target setter then stores that holder's copy().
 */
package com.belvovio.redaction.internal.tagged.logicalstructure.elements;

import com.belvovio.redaction.internal.core.engine.pd.ValueHolder;
import com.belvovio.redaction.internal.core.engine.pd.tagged.TaggedAttributes;

public class AttributeMapper {
    public static void populateAttributes(StructureAttributes attributes, TaggedAttributes source) {
        attributes.setLegacyValue(source.getBoundingBox());
        attributes.setColor(new ValueHolder<>(source.getColor()));
        attributes.setTransform(new ValueHolder<>(source.getTransform()));
        attributes.setFlagFive(new ValueHolder<>(Boolean.valueOf(source.isFlagFive())));
        attributes.setFlagSix(new ValueHolder<>(Boolean.valueOf(source.isFlagSix())));
        attributes.setFlagSeven(new ValueHolder<Boolean>(Boolean.valueOf(source.isFlagSeven())));
        attributes.setFlagEight(new ValueHolder<>(Boolean.valueOf(source.isFlagEight())));

    }
}
