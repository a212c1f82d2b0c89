/*
 * Data record holding a mode and a byte array, both set after the type and size are copied from a
 * source record.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public final class DibCreatePatternRecord extends AbstractDataRecord {
   private int mode;
   private byte[] data;

   public DibCreatePatternRecord(EmfRecord source) {
      super(source);
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public void setData(byte[] data) {
      this.data = data;
   }
}
