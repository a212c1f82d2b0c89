/*
 * Holds four mutable double edge values, top, right, bottom and left, each starting at 0.0 and
 * read or written through its own getter and setter.
 */
package com.belvovio.redaction.internal.document;

final class Insets {
    private double top;
    private double right;
    private double bottom;
    private double left;

    final double getTop() { return top; }
    final void setTop(double value) { top = value; }

    final double getRight() { return right; }
    final void setRight(double value) { right = value; }

    final double getBottom() { return bottom; }
    final void setBottom(double value) { bottom = value; }

    final double getLeft() { return left; }
    final void setLeft(double value) { left = value; }
}
