/*
 * State record that only copies type and size from a source record.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public final class ExtCreateBrushRecord extends StateRecord {
   public ExtCreateBrushRecord(EmfRecord source) {
      super(source);
   }
}
