/*
 * Represents a CSS rule whose selector is a list of expression items and whose body comes from a
 * target style sheet. toCssText joins the items' CSS text with commas and appends the sheet's
 * rules inside braces.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

final class ItemListExpression extends ExpressionBase {
  private ExpressionItem[] elements;
  private CssStyleSheet target;

  ItemListExpression() {
    super(0);
  }

  private ItemListExpression(ExpressionItem element, CssStyleSheet target) {
    this(new ExpressionItem[]{ element }, target);
  }

  ItemListExpression(ExpressionItem[] elements, CssStyleSheet target) {
    this();
    this.elements = elements;
    this.target = target;
  }

  /**
   * The sink constructors only unwrap the sink's target sheet.
   */
  ItemListExpression(ExpressionItem element, CssStyleSink target) {
    this(element, target.getTarget());
  }

  ItemListExpression(ExpressionItem[] elements, CssStyleSink target) {
    this(elements, target.getTarget());
  }

  final ExpressionItem[] getElements() {
    return elements;
  }

  final CssStyleSheet getTarget() {
    return target;
  }

  @Override
  final String toCssText() {
    StringBuilder result = new StringBuilder();
    for (ExpressionItem element : elements) {
      if (result.length() > 0) {
        ObjectUtils.append(result, ", ");
      }
      ObjectUtils.append(result, element.toCssText());
    }
    ObjectUtils.append(result, " { ");
    ObjectUtils.append(result, target.getRules().toCssText());
    ObjectUtils.append(result, " }");
    return result.toString();
  }
}
