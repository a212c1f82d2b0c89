/*
 * Payload record holding a format code, a length, a string and a byte array, built only from a
 * source record's type and size. Length is stored as given, not derived from the text or the data.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

public final class TextRecord extends PayloadRecord {
   private int format;
   private int length;
   private String text;
   private byte[] data;

   public TextRecord(EmfRecord source) {
      super(source);
   }

   public int getFormat() {
      return this.format;
   }

   public void setFormat(int format) {
      this.format = format;
   }

   public int getLength() {
      return this.length;
   }

   public void setLength(int length) {
      this.length = length;
   }

   public void setText(String text) {
      this.text = text;
   }

   public void setData(byte[] data) {
      this.data = data;
   }
}
