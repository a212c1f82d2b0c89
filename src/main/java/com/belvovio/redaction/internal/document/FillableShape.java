/*
 * A shape that keeps a z-order, a SharedState and a string-keyed map of SharedState values. It
 * reports shape type 11, returns null for its anchor, and builds a new default object on each fill
 * or outline get.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.document.internal.SharedState;

import java.util.LinkedHashMap;

final class FillableShape extends ShapeBase2 implements ShapeContract {
  private int zOrder;
  private SharedState sharedState;
  private LinkedHashMap<String, SharedState> properties = new LinkedHashMap<String, SharedState>();

  @Override
  final ShapeBase2 copy(boolean deepCopy, CloneOptions cloneOptions) {
    // The base copy is extended by duplicating sharedState, so sharedState must be set before
    // copying or this throws a NullPointerException. The properties map gets no separate copy
    // here.
    FillableShape copied = (FillableShape) super.copy(deepCopy, cloneOptions);
    copied.sharedState = sharedState.copy();
    return copied;
  }

  /** Gets Fill format */
  @Override
  public final Fill getFill() {
    Fill scope$0;
    scope$0 = new FillFormat(); return scope$0;
  }

  /** Sets Fill format */
  @Override
  public final void setFill(Fill value) {
  }

  /** Gets Outline format */
  @Override
  public final LineFormat getOutline() {
    LineFormat scope$0;
    scope$0 = new LineFormat(); return scope$0;
  }

  /** Sets Outline format */
  @Override
  public final void setOutline(LineFormat value) {

  }

  /** Gets Anchor */
  @Override
  public final Anchor getAnchor() {
    return null;
  }


  final int getZOrder() {
    return zOrder;
  }

  final void setZOrder(int value) {
    zOrder = value;
  }

  final SharedState getSharedState() {
    return sharedState;
  }

  final void setSharedState(SharedState value) {
    sharedState = value;
  }

  @Override
  final int getShapeType() { return 11; }

  final LinkedHashMap<String, SharedState> getProperties() {
    return properties;
  }

}
