/*
 * State record holding a count, a payload byte array kept by reference, and a Rectangle2 buffer
 * that copyDataTo passes to the argument's copyTo. Only count can be read back.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.imaging.Rectangle2;

public final class FillPathRecord extends StateRecord {
   private final Rectangle2 dataBuffer = new Rectangle2();
   private int count;
   private byte[] payload;

   public FillPathRecord(EmfRecord source) {
      super(source);
   }

   public void copyDataTo(Rectangle2 rectangle) {
      rectangle.copyTo(this.dataBuffer);
   }

   public int getCount() {
      return this.count;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public void setPayload(byte[] payload) {
      this.payload = payload;
   }
}
