/*
 * Poly-shape record whose no-argument constructor passes type code 4 upward.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public final class PolylineRecord extends PolyShapeRecord {
   public PolylineRecord(EmfRecord source) {
      super(source);
   }

   public PolylineRecord() {
      super(4);
   }
}
