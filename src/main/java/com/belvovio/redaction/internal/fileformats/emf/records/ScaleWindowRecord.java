/*
 * Extent record with one final Point2 buffer, built from an existing record or new with type 26.
 * copyMatrixTo hands that buffer to the argument's copyTo.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.imaging.Point2;

public final class ScaleWindowRecord extends ExtentRecord {
   private final Point2 matrixBuffer = new Point2();

   public ScaleWindowRecord(EmfRecord source) {
      super(source);
   }

   public ScaleWindowRecord() {
      super(26);
   }

   public Point2 getMatrixBuffer() {
      return this.matrixBuffer;
   }

   public void copyMatrixTo(Point2 point) {
      point.copyTo(this.matrixBuffer);
   }
}
