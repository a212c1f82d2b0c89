/*
 * EmfRecord with one final Point2 buffer, type 54 when built new. copyMatrixTo passes that buffer
 * to the argument's copyTo.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.imaging.Point2;

public final class TransformRecord extends EmfRecord {
   private final Point2 matrixBuffer = new Point2();

   public TransformRecord(EmfRecord source) {
      super(source);
   }

   public TransformRecord() {
      super(54);
   }

   public Point2 getMatrixBuffer() {
      return this.matrixBuffer;
   }

   public void copyMatrixTo(Point2 point) {
      point.copyTo(this.matrixBuffer);
   }
}
