/*
 * Stores the two high bytes of a packed 32-bit int as separate bytes; for 0x12345678, componentB
 * becomes 0x34 and componentA becomes 0x12.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public final class ColorValue {
   private byte componentB;
   private byte componentA;

   // Keeps bits 16-23 and 24-31 of the packed value.
   public ColorValue(int value) {
      int bits = value;
      ColorValue target = this;
      target.componentB = (byte)((bits & 16711680) >> 16);
      target.componentA = (byte)((bits & -16777216) >> 24);
   }
}
