/*
 * Bounded record holding x, y and cx ints, a FormatDetector and a private Rectangle2 buffer. Its
 * only constructor copies, so type and size always come from a source record. The FormatDetector
 * can be set but not read back through this class.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.imaging.Rectangle2;

public final class SetDibitsRecord extends BoundedRecord {
   private final Rectangle2 dataBuffer = new Rectangle2();
   private int x;
   private int y;
   private int cx;
   private FormatDetector brush;

   public SetDibitsRecord(EmfRecord source) {
      super(source);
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

   public int getCx() {
      return this.cx;
   }

   public void setCx(int cx) {
      this.cx = cx;
   }

   public void setBrush(FormatDetector brush) {
      this.brush = brush;
   }
}
