/*
 * State record whose no-argument constructor passes type code 33 to its parent.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public final class SetStretchRecord extends StateRecord {
   public SetStretchRecord(EmfRecord source) {
      super(source);
   }

   public SetStretchRecord() {
      super(33);
   }
}
