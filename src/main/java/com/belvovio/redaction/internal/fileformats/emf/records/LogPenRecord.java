/*
 * String record extended with a PenInfo and a byte array.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.thirdparty.graphics.imaging.fileformats.emf.emf.objects.PenInfo;

public class LogPenRecord extends StringRecord {
   private PenInfo pen = new PenInfo();
   private byte[] bytes;

   public LogPenRecord(StringRecord source) {
      super(source);
   }

   /**
    * super(other) resolves to the StringRecord copy constructor, so text, data and object
    * reference are shared; pen and bytes are shared by reference too, not cloned.
    */
   public LogPenRecord(LogPenRecord other) {
      super(other);
      this.pen = other.pen;
      this.bytes = other.getBytes();
   }

   public PenInfo getPen() {
      return this.pen;
   }

   public void setPen(PenInfo pen) {
      this.pen = pen;
   }

   public byte[] getBytes() {
      return this.bytes;
   }
}
