/*
 * Abstract EmfRecord base created from a type code alone, leaving size at zero.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public abstract class AbstractTypedRecord extends EmfRecord {
   protected AbstractTypedRecord(int type) {
      super(type);
   }
}
