/*
 * Extent record that owns one final Rectangle2 buffer, returned live by getDataBuffer and passed
 * to the argument's copyTo by copyDataTo.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.imaging.Rectangle2;

public final class DrawEscapeRecord extends ExtentRecord {
   private final Rectangle2 dataBuffer = new Rectangle2();

   public DrawEscapeRecord(EmfRecord source) {
      super(source);
   }

   public Rectangle2 getDataBuffer() {
      return this.dataBuffer;
   }

   public void copyDataTo(Rectangle2 rectangle) {
      rectangle.copyTo(this.dataBuffer);
   }
}
