/*
 * Parses and computes opacity as a plain number. parse accepts a single token: a type-12 token
 * becomes Keywords.INHERIT, integer or real number tokens become a NumberValue, and anything else
 * is rejected. compute then lets NumberProperty resolve the value and clamps the result into the
 * range zero to one.
 */
package com.belvovio.redaction.internal.css.internal.properties;

import com.belvovio.redaction.internal.html.css.engine.internal.context.PropertyRegistry;
import com.belvovio.redaction.internal.html.css.engine.internal.parser.ParserErrors;
import com.belvovio.redaction.internal.html.css.engine.internal.parser.Token;
import com.belvovio.redaction.internal.html.css.engine.internal.primitives.ComputeContext;
import com.belvovio.redaction.internal.html.css.engine.internal.primitives.NumberValue;
import com.belvovio.redaction.internal.html.css.engine.internal.propertytypes.NumberProperty;
import com.belvovio.redaction.internal.html.css.engine.internal.values.CssValue;
import com.belvovio.redaction.internal.html.css.engine.internal.values.LoadCallback;
import com.belvovio.redaction.internal.html.css.engine.internal.values.constants.Keywords;

public class OpacityProperty extends NumberProperty {
    @Override
    public String getName() {
        return "opacity";
    }

    @Override
    public int getId() {
        return 185;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.ONE;
    }

    @Override
    public CssValue parse(Token token, PropertyRegistry registry) {
        CssValue value;
        switch (token.getType()) {
            case 12:
                value = Keywords.INHERIT;
                break;
            case 13:
                // Integer and real tokens differ only in the getter used to read them; both get
                // the same unit type.
                value = new NumberValue(token.getIntegerValue(), (short)1);
                break;
            case 14:
                value = new NumberValue(token.getNumberValue(), (short)1);
                break;
            default:
                // Any other token type, identifiers included, throws instead of returning a value.
                throw ParserErrors.unexpectedToken(token.getType());
        }

        return value;
    }

    @Override
    public CssValue compute(LoadCallback callback, PropertyRegistry registry, String propertyName, ComputeContext computeContext, CssValue value, int index) {
        NumberValue number = (NumberValue)super.compute(callback, registry, propertyName, computeContext, value, index);
        // Reads the value in its own unit type, so no unit conversion happens before the
        // comparison.
        float opacity = number.getFloatValue(number.getUnitType());
        // the computed opacity is clamped to the range [0, 1]
        if (opacity < 0.0F) {
            // For example, -0.2 returns Keywords.ZERO, 1.5 returns Keywords.ONE, and 0.4 returns
            // the computed NumberValue unchanged.
            return Keywords.ZERO;
        }
        if (opacity > 1.0F) {
            return Keywords.ONE;
        }

        // A NaN value fails both comparisons and is returned as it is.
        return number;
    }
}
