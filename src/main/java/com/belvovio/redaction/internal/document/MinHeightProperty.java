/*
 * Declares the CSS min-height property as a length type, with a default built from NONE and ZERO.
 */
package com.belvovio.redaction.internal.document;

// CSS min-height property.
final class MinHeightProperty extends CssProperty
{
    MinHeightProperty()
    {
        super("min-height", false, CssValueType.LENGTH, CssConstants.read(CssConstants.NONE, CssConstants.ZERO));
    }
}
