/*
 * Produces the REVNUM result as an IntegerVariant that holds the revision number from the
 * document's built-in properties. buildResult and the static factory both go through
 * createRevisionNumber. The factory uses the Document passed to it rather than the document of a
 * field start.
 */
package com.belvovio.redaction.internal.document;

/**
 * The REVNUM field is replaced with the revision number of the document.
 */
public class FieldRevNum extends Field {
    static ResultFactory factory = new RevNumFactory();

    @Override
    final FieldResult buildResult() {
        IntegerVariant i = createRevisionNumber(this.getStart().getDocument());
        return new FieldValueResult(this, i);
    }

    private static IntegerVariant createRevisionNumber(Document document) {
        return new IntegerVariant(document.getBuiltInDocumentProperties().getRevisionNumber());
    }

    final static class RevNumFactory implements ResultFactory {
        @Override
        public final FieldValue createValue(Document document, FieldArguments arguments) {
            return createRevisionNumber(document);
        }
    }
}
