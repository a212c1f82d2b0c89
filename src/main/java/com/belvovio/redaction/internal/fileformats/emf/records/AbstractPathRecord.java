/*
 * Abstract EmfRecord base built either by copying another record's type and size or from a type
 * code alone.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public abstract class AbstractPathRecord extends EmfRecord {
   protected AbstractPathRecord(EmfRecord source) {
      super(source);
   }

   protected AbstractPathRecord(int type) {
      super(type);
   }
}
