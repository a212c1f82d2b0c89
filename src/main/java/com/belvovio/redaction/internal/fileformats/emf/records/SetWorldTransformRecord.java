/*
 * Poly-shape record whose no-argument constructor passes type code 89 to its parent class.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public final class SetWorldTransformRecord extends PolyShapeRecord {
   public SetWorldTransformRecord(EmfRecord source) {
      super(source);
   }

   public SetWorldTransformRecord() {
      super(89);
   }
}
