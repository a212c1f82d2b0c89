/*
 * Keeps the current section and frame state through plain setters; both stay null until they are
 * assigned.
 */
package com.belvovio.redaction.internal.document;

final class ContextHolder {
   private SectionState section;
   private FrameState frame;

   final SectionState getSection() {
      return this.section;
   }

   final void setSection(SectionState value) {
      this.section = value;
   }

   final FrameState getFrame() {
      return this.frame;
   }

   final void setFrame(FrameState value) {
      this.frame = value;
   }

   /**
    * Created with the holder and has no setter, so the same instance is always returned.
    */
   private AttributeState attributes = new AttributeState();

   final AttributeState getAttributes() {
      return this.attributes;
   }
}
