/*
 * Poly-shape record whose no-argument constructor passes type code 86 to its parent.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public final class ColorAdjustRecord extends PolyShapeRecord {
   public ColorAdjustRecord(EmfRecord source) {
      super(source);
   }

   public ColorAdjustRecord() {
      super(86);
   }
}
