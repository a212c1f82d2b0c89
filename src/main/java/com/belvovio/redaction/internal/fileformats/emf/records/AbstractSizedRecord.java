/*
 * Abstract EmfRecord base whose only constructor copies type and size from a source record.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public abstract class AbstractSizedRecord extends EmfRecord {
   protected AbstractSizedRecord(EmfRecord source) {
      super(source);
   }
}
