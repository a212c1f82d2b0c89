/*
 * State record holding an int mode that reads -1 until setMode assigns another value; its type is
 * 34 when built new.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public final class SetBkModeRecord extends StateRecord {
   private int mode = -1;

   public SetBkModeRecord(EmfRecord source) {
      super(source);
   }

   public SetBkModeRecord() {
      super(34);
   }

   public int getMode() {
      return this.mode;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }
}
