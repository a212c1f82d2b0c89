/*
 * A field value of kind 6 that carries a style sheet, created fresh for each instance.
 */
package com.belvovio.redaction.internal.document;

final class ElementContext extends FieldValue {
    
    private StyleSheet styles = new StyleSheet();
    
    final StyleSheet getStyles() {
        return styles;
    }

    @Override
    final int getKind() {
        return 6;
    }

}
