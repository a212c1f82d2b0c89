/*
 * Abstract base for records built only by copying the type and size of an existing EmfRecord.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public abstract class AbstractDataRecord extends EmfRecord {
   protected AbstractDataRecord(EmfRecord source) {
      super(source);
   }
}
