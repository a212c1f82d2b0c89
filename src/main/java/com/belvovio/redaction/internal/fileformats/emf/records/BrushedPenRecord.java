/*
 * Pen record extended with a BrushInfo that starts empty, while the source's text, data, pen and
 * bytes are shared by reference rather than copied.
 */
package com.belvovio.redaction.internal.fileformats.emf.records;

import com.belvovio.redaction.internal.thirdparty.graphics.imaging.fileformats.emf.emf.objects.BrushInfo;

public final class BrushedPenRecord extends LogPenRecord {
   private BrushInfo brush = new BrushInfo();

   public BrushedPenRecord(LogPenRecord source) {
      super(source);
      this.setPen(source.getPen());
   }

   public BrushInfo getBrush() {
      return this.brush;
   }
}
