/*
 * Bounded record, type 74 when built new, holding an x coordinate, an EmfBitmap and a final
 * Rectangle2 buffer. getDataBuffer returns the live buffer, copyDataTo passes it to the argument's
 * copyTo, and the bitmap is stored and returned by reference.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.fileformats.emf.emf.objects.EmfBitmap;

public final class SetPixelRecord extends BoundedRecord {
   private final Rectangle2 dataBuffer = new Rectangle2();
   private int x;
   private EmfBitmap bitmap;

   public SetPixelRecord(EmfRecord source) {
      super(source);
   }

   public SetPixelRecord() {
      super(74);
   }

   public Rectangle2 getDataBuffer() {
      return this.dataBuffer;
   }

   public void copyDataTo(Rectangle2 rectangle) {
      rectangle.copyTo(this.dataBuffer);
   }

   public int getX() {
      return this.x;
   }

   public void setX(int x) {
      this.x = x;
   }

   public EmfBitmap getBitmap() {
      return this.bitmap;
   }

   public void setBitmap(EmfBitmap bitmap) {
      this.bitmap = bitmap;
   }
}
