/*
 * Returns the document's built-in LastSavedBy property, for a LASTSAVEDBY field directly and for
 * INFO LASTSAVEDBY through the static resolver. Field arguments are ignored on both paths.
 */
package com.belvovio.redaction.internal.document;

/**
 * Represents LASTSAVEDBY field.
 */
public class FieldLastSavedBy extends Field {

    static ResultFactory resolver = new LastSavedByResolver();

    static final class LastSavedByResolver implements ResultFactory {
        private LastSavedByResolver() {
        }

        @Override
        public final FieldValue resolve(Document doc, FieldArguments args) {
            return new StringResult(doc.getBuiltInDocumentProperties().getLastSavedBy());
        }
    }


    @Override
    final FieldResult calculateResult() {
        Document doc = getStart().getOwnerDocument();
        return new FieldValueResult(this, doc.getBuiltInDocumentProperties().getLastSavedBy());
    }

}
