/*
 * EmfRecord with a single final Point2 buffer, created from an existing record's type and size or
 * new with type 27. copyMatrixTo calls the argument's copyTo with that buffer.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.imaging.Point2;

public final class ModifyWorldTransformRecord extends EmfRecord {
   private final Point2 matrixBuffer = new Point2();

   public ModifyWorldTransformRecord(EmfRecord source) {
      super(source);
   }

   public ModifyWorldTransformRecord() {
      super(27);
   }

   public Point2 getMatrixBuffer() {
      return this.matrixBuffer;
   }

   public void copyMatrixTo(Point2 point) {
      point.copyTo(this.matrixBuffer);
   }
}
