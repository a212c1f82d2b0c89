/*
 * Raster record collecting drawing parameters: position and size ints, a ColorValue, rop and
 * bkMode ints, a Matrix, pitch, extent, stretch mode, flags, and source and destination WmfRegion
 * objects. It is built only by copying type and size from a source record, then filled through
 * setters that store objects by reference with no checks.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.imaging.Matrix;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRegion;

public final class PolyDrawRecord extends RasterRecord {
   private final Rectangle2 dataBuffer = new Rectangle2();
   private int x;
   private int y;
   private int cx;
   private int cy;
   private ColorValue color;
   private int rop;
   private int bkMode;
   private Matrix brush;
   private int pitch;
   /**
    * No member of this class assigns mapMode, so getMapMode returns the int default 0.
    */
   private int mapMode;
   private int extent;
   private int stretchMode;
   private int flags;
   private WmfRegion sourceRegion;
   private WmfRegion destRegion;

   public PolyDrawRecord(EmfRecord source) {
      super(source);
   }

   /**
    * Passes this record's private buffer to the argument's copyTo; a null argument throws
    * NullPointerException.
    */
   public void copyDataTo(Rectangle2 rectangle) {
      rectangle.copyTo(this.dataBuffer);
   }

   public void setX(int x) {
      this.x = x;
   }

   public void setY(int y) {
      this.y = y;
   }

   public void setCx(int cx) {
      this.cx = cx;
   }

   public void setCy(int cy) {
      this.cy = cy;
   }

   public void setColor(ColorValue color) {
      this.color = color;
   }

   public void setRop(int rop) {
      this.rop = rop;
   }

   public void setBkMode(int bkMode) {
      this.bkMode = bkMode;
   }

   public void setBrush(Matrix brush) {
      this.brush = brush;
   }

   public void setPitch(int pitch) {
      this.pitch = pitch;
   }

   public int getMapMode() {
      return this.mapMode;
   }

   public void setExtent(int extent) {
      this.extent = extent;
   }

   public void setStretchMode(int stretchMode) {
      this.stretchMode = stretchMode;
   }

   public void setFlags(int flags) {
      this.flags = flags;
   }

   public void setSourceRegion(WmfRegion sourceRegion) {
      this.sourceRegion = sourceRegion;
   }

   public void setDestRegion(WmfRegion destRegion) {
      this.destRegion = destRegion;
   }
}
