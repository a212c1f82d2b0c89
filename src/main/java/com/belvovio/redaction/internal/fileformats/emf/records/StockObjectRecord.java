/*
 * Sized record that copies type and size from a source record and stores an index with no getter.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public final class StockObjectRecord extends AbstractSizedRecord {
   private int index;

   public StockObjectRecord(EmfRecord source) {
      super(source);
   }

   public void setIndex(int index) {
      this.index = index;
   }
}
