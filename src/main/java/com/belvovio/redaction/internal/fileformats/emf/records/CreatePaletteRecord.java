/*
 * Object record carrying an int index, built from an existing record's type and size or new with
 * type 36 and index 0.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public final class CreatePaletteRecord extends ObjectRecord {
   private int index;

   public CreatePaletteRecord(EmfRecord source) {
      super(source);
   }

   public CreatePaletteRecord() {
      super(36);
   }

   public int getIndex() {
      return this.index;
   }

   public void setIndex(int index) {
      this.index = index;
   }
}
