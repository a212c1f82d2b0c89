/*
 * Data record holding a count, a byte array stored by reference, and a private Rectangle2 buffer
 * reachable only through copyDataTo. Count and array are set independently.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.imaging.Rectangle2;

public final class ExtEscapeRecord extends AbstractDataRecord {
   private final Rectangle2 dataBuffer = new Rectangle2();
   private int count;
   private byte[] data;

   public ExtEscapeRecord(EmfRecord source) {
      super(source);
   }

   public void copyDataTo(Rectangle2 rectangle) {
      rectangle.copyTo(this.dataBuffer);
   }

   public void setCount(int count) {
      this.count = count;
   }

   public void setData(byte[] data) {
      this.data = data;
   }
}
