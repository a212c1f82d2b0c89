/*
 * Holds the fields of a BitBltRecord: a rectangle given as x, y, width and height ints, an
 * EmfBitmap, and a reusable Rectangle2 buffer. It is built either by copying type and size from an
 * existing EmfRecord or new with type 72, then filled through setters that store values without
 * checks.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.fileformats.emf.emf.objects.EmfBitmap;

public final class BitBltRecord extends BoundedRecord {
   /**
    * Final, so the same Rectangle2 object lasts as long as the record and callers holding it from
    * getDataBuffer see later changes made through copyDataTo.
    */
   private final Rectangle2 dataBuffer = new Rectangle2();
   private int x;
   private int y;
   private int width;
   private int height;
   private EmfBitmap bitmap;

   public BitBltRecord(EmfRecord source) {
      super(source);
   }

   public BitBltRecord() {
      super(72);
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

   public int getY() {
      return this.y;
   }

   public void setY(int y) {
      this.y = y;
   }

   public int getWidth() {
      return this.width;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public int getHeight() {
      return this.height;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   public EmfBitmap getBitmap() {
      return this.bitmap;
   }

   public void setBitmap(EmfBitmap bitmap) {
      this.bitmap = bitmap;
   }
}
