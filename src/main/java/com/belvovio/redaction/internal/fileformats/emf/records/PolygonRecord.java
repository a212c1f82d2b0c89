/*
 * Poly-shape record whose no-argument constructor passes type code 3 upward.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public final class PolygonRecord extends PolyShapeRecord {
   public PolygonRecord(EmfRecord source) {
      super(source);
   }

   public PolygonRecord() {
      super(3);
   }
}
