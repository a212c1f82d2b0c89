/*
 * Returns the document's built-in Keywords property, both for a standalone KEYWORDS field and,
 * through the static resolver, for INFO KEYWORDS. Both paths share readKeywords, so they behave
 * alike.
 */
package com.belvovio.redaction.internal.document;

/**
 * Represents KEYWORDS field.
 */
public class FieldKeywords extends Field {

    static ResultFactory resolver = new KeywordsResolver();

    static final class KeywordsResolver implements ResultFactory {
        private KeywordsResolver() {
        }

        @Override
        public final FieldValue resolve(Document doc, FieldArguments args) throws Exception {
            return new StringResult(readKeywords(doc, args));
        }
    }


    @Override
    final FieldResult calculateResult() throws Exception {
        return new FieldValueResult(this, readKeywords(getStart().getOwnerDocument(), getFieldCodeArguments()));
    }

    private static String readKeywords(Document doc, FieldArguments args) throws Exception {
        BuiltInDocumentProperties props = doc.getBuiltInDocumentProperties();
        String value;
        // A present first argument overwrites the document's Keywords property before it is read
        // back, so evaluating the field changes document state.
        if ((value = args.getArgument(0)) != null)
            props.setKeywords(value);

        return props.getKeywords();
    }

}
