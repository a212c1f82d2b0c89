/*
 * State record with x, y, cx and cy ints, built from an existing record's type and size or new
 * with type 31. All four start at 0 and are plain get and set fields with no range checks.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public final class EllipseRecord extends StateRecord {
   private int x;
   private int y;
   private int cx;
   private int cy;

   public EllipseRecord(EmfRecord source) {
      super(source);
   }

   public EllipseRecord() {
      super(31);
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

   public int getCy() {
      return this.cy;
   }

   public void setCy(int cy) {
      this.cy = cy;
   }
}
