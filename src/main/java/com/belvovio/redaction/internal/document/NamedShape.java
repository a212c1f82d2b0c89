/*
 * Pairs a shape with a name; both are set only in the constructor.
 */
package com.belvovio.redaction.internal.document;

final class NamedShape {
  private ShapeBase shape;
  private String name;

  NamedShape(ShapeBase shape, String name) {
    this.shape = shape;
    this.name = name;
  }

  final ShapeBase getShape() {
    return shape;
  }

  final String getName() {
    return name;
  }
}
