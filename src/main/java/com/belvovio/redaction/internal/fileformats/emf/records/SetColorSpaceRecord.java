/*
 * Poly-shape record whose no-argument constructor passes type code 87 to its parent.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public final class SetColorSpaceRecord extends PolyShapeRecord {
   public SetColorSpaceRecord(EmfRecord source) {
      super(source);
   }

   public SetColorSpaceRecord() {
      super(87);
   }
}
