/*
 * Parses padding-bottom as a length property that starts at zero length. It adds one rule on top
 * of the inherited parsing: a length or percentage below zero is rejected.
 */
package com.belvovio.redaction.internal.css.internal.properties;

public class PaddingBottomProperty extends com.belvovio.redaction.internal.core.api.sdk.internal.propertybase.LengthProperty {
    @Override
    public String getName() {
        return "padding-bottom";
    }

    @Override
    public int getId() {
        return 199;
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue getInitialValue() {
        return com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.ZERO_LENGTH;
    }

    @Override
    public com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue parse(com.belvovio.redaction.internal.core.api.sdk.internal.parser.ValueNode node, com.belvovio.redaction.internal.core.api.sdk.internal.context.ParserContext context) {
        com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue value = super.parse(node, context);
        // tryCast yields null for results that are not a Measure. Those results, like a measure of
        // any other type, are returned unchanged.
        com.belvovio.redaction.internal.core.api.sdk.internal.units.Measure lengthOrPercent = com.belvovio.redaction.internal.core.api.sdk.internal.runtime.TypeUtils.tryCast(value, com.belvovio.redaction.internal.core.api.sdk.internal.units.Measure.class);
        // padding may not be negative
        if (lengthOrPercent != null && (com.belvovio.redaction.internal.core.api.sdk.internal.runtime.TypeUtils.isOfType(lengthOrPercent, com.belvovio.redaction.internal.core.api.sdk.internal.units.LengthMeasure.class) || com.belvovio.redaction.internal.core.api.sdk.internal.runtime.TypeUtils.isOfType(lengthOrPercent, com.belvovio.redaction.internal.core.api.sdk.internal.units.PercentageMeasure.class))) {
            // The number is read in the measure's own unit, so only its sign is tested. -2px or
            // -5% raise an invalid value error carrying the CSS text, while 0px passes.
            float actualValue = lengthOrPercent.getValue(lengthOrPercent.getUnitType());
            if (actualValue < 0.0F) {
                throw com.belvovio.redaction.internal.core.api.sdk.internal.parser.CssErrors.invalidValue(lengthOrPercent.getCssText());
            }
        }

        return value;
    }
}
