/*
 * Record carrying text, two byte arrays and a LogObject reference. It is built from a plain
 * record, new as type 1, or as a copy of another StringRecord.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.thirdparty.graphics.imaging.fileformats.emf.emf.objects.LogObject;

public class StringRecord extends EmfRecord {
   private LogObject objectRef;
   private byte[] extraData;
   private byte[] data;
   private String text;

   public StringRecord(EmfRecord source) {
      super(source);
   }

   public StringRecord() {
      super(1);
   }

   /**
    * Copies references only, so both records then share the same arrays and LogObject; changing
    * bytes in one shows in the other.
    */
   public StringRecord(StringRecord other) {
      super(other);
      this.text = other.text;
      this.data = other.getData();
      this.objectRef = other.objectRef;
      this.extraData = other.getExtraData();
   }

   public LogObject getObjectRef() {
      return this.objectRef;
   }

   public void setObjectRef(LogObject objectRef) {
      this.objectRef = objectRef;
   }

   public byte[] getExtraData() {
      return this.extraData;
   }

   public byte[] getData() {
      return this.data;
   }

   public String getText() {
      return this.text;
   }

   public void setText(String text) {
      this.text = text;
   }
}
