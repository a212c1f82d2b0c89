/*
 * Bounded record, type 44 when built new, with two final buffers: a Rectangle2 and a Vector2. Each
 * has a getter returning the live object and a copy method that calls the argument's copyTo with
 * that buffer.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.Vector2;

public final class PolyTextRecord extends BoundedRecord {
   private final Rectangle2 dataBuffer = new Rectangle2();
   private final Vector2 extraBuffer = new Vector2();

   public PolyTextRecord(EmfRecord source) {
      super(source);
   }

   public PolyTextRecord() {
      super(44);
   }

   public Rectangle2 getDataBuffer() {
      return this.dataBuffer;
   }

   public void copyDataTo(Rectangle2 rectangle) {
      rectangle.copyTo(this.dataBuffer);
   }

   public Vector2 getExtraBuffer() {
      return this.extraBuffer;
   }

   public void copyExtraTo(Vector2 vector) {
      vector.copyTo(this.extraBuffer);
   }
}
