/*
 * Poly-shape record whose no-argument constructor passes type code 6 to its parent.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public final class PolylineToRecord extends PolyShapeRecord {
   public PolylineToRecord(EmfRecord source) {
      super(source);
   }

   public PolylineToRecord() {
      super(6);
   }
}
