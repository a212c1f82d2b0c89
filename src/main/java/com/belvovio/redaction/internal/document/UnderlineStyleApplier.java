/*
 * Sets the style's text-decoration CSS property to the default decoration value through replace;
 * the format argument is never read.
 */
package com.belvovio.redaction.internal.document;

final class UnderlineStyleApplier extends StyleApplierBase {
   @Override
   protected final void applyStyle(ParagraphFlagsProvider format, StyleCollection style) {
      style.replace(new CssProperty(
         "text-decoration", 
         new CssValue(
            ColorValue.DEFAULT_DECORATION)));
   }
}
