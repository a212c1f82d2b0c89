package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FontStream;

/**
 * Represents the helper class that provides operations with plain document..
 */
final class PlainDocumentAdapter implements SavableDocument {
   private FontStream content;
   private Document document;

   /**
    * Initializes a new instance of the PlainDocumentAdapter class;.
    *
    * @param content the After modification document Stream.
    * @param document Instance of a Document.
    */
   PlainDocumentAdapter(FontStream content, Document document) {
      this.content = content;
      this.document = document;
   }

   /**
    * Indicates whether the document is encrypted; plain documents never are.
    *
    * @return The Boolean.
    */
   @Override
   public final boolean isEncrypted() {
      // Always false for plain documents.
      return false;
   }

   /**
    * <remarks>
    * In fact for plain documents should not be used..
    * </remarks>
    * <returns>
    * The Stream..
    * </returns>.
    *
    * @return The Stream.
    */
   @Override
   public final FontStream getContent() {
      // Always returns null, so callers must not read content through this method.
      return null;
   }

   /**
    * Saves document with After modification content..
    *
    * @throws Exception Exception.
    */
   @Override
   public final void save() throws Exception {
      // A new writer is created on each call, using the stream and document given to the
      // constructor.
      PlainDocumentWriter helper = new PlainDocumentWriter(this.content, this.document);
      helper.write();
   }
}
