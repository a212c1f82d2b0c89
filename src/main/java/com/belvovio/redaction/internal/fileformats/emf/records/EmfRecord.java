/*
 * Base record carrying an int type code and an int size, with the size exposed through
 * SizedElement.getSize. Subclasses choose one of three constructors: copy both fields from an
 * existing record, set only the type, or leave both at 0.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.thirdparty.graphics.imaging.fileformats.emf.MetafileElement;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.common.SizedElement;

public class EmfRecord extends MetafileElement implements SizedElement {
   private int type;
   private int size;

   public EmfRecord() {
   }

   public EmfRecord(EmfRecord other) {
      this.size = other.size;
      this.type = other.type;
   }

   public EmfRecord(int type) {
      this.type = type;
   }

   public int getType() {
      return this.type;
   }

   public void setType(int type) {
      this.type = type;
   }

   @Override
   public int getSize() {
      return this.size;
   }

   public void setSize(int size) {
      this.size = size;
   }
}
