/*
 * Bounded record holding polygons: a count, x and y scale floats, a PolygonInfo array and a
 * reusable Rectangle2 buffer. It is created from an existing record or new with type 97, then
 * populated through setters.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.fileformats.emf.emf.objects.PolygonInfo;

public final class PathRecord extends BoundedRecord {
   private final Rectangle2 dataBuffer = new Rectangle2();
   /**
    * Set independently of polygons; nothing in this class ties it to polygons.length.
    */
   private int count;
   private float scaleX;
   private float scaleY;
   private PolygonInfo[] polygons;

   public PathRecord(EmfRecord source) {
      super(source);
   }

   public PathRecord() {
      super(97);
   }

   public Rectangle2 getDataBuffer() {
      return this.dataBuffer;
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

   public float getScaleX() {
      return this.scaleX;
   }

   public void setScaleX(float scaleX) {
      this.scaleX = scaleX;
   }

   public float getScaleY() {
      return this.scaleY;
   }

   public void setScaleY(float scaleY) {
      this.scaleY = scaleY;
   }

   public PolygonInfo[] getPolygons() {
      return this.polygons;
   }

   /**
    * Stores the caller's array itself, so later changes to its elements show through getPolygons;
    * null is accepted.
    */
   public void setPolygons(PolygonInfo[] polygons) {
      this.polygons = polygons;
   }
}
