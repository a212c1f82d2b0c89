/*
 * Bounded record, type 43 when built new, holding one final Rectangle2 buffer that getDataBuffer
 * returns live and copyDataTo passes to the argument's copyTo.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.imaging.Rectangle2;

public final class PolyBezierRecord extends BoundedRecord {
   private final Rectangle2 dataBuffer = new Rectangle2();

   public PolyBezierRecord(EmfRecord source) {
      super(source);
   }

   public PolyBezierRecord() {
      super(43);
   }

   public Rectangle2 getDataBuffer() {
      return this.dataBuffer;
   }

   public void copyDataTo(Rectangle2 rectangle) {
      rectangle.copyTo(this.dataBuffer);
   }
}
