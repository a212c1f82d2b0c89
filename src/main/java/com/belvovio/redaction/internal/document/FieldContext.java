/*
 * Supplies field results for a document, building a field resolver on first use and reusing it
 * until reset.
 */
package com.belvovio.redaction.internal.document;

class FieldContext implements FieldProvider {

    private DocumentWrapper documentWrapper;
    private Document document;
    private FieldResolver resolver;

    FieldContext(DocumentContext context) {
        documentWrapper = context.getWrapper();
        document = context.getDocument();
    }

    FieldContext(Document doc) {
        documentWrapper = new DocumentWrapper(doc);
        document = doc;
    }

    @Override
    public final Object getFieldData(Field form) {
        return null;
    }

    @Override
    public final FieldValue getFieldResult(Field form) throws Exception {
        // Only type code 12 is handled: the field is cast to FieldSeq and read through the
        // resolver. Any other type yields null.
        switch (form.getType()) {
            case 12:
                ensureResolver();
                return resolver.read((FieldSeq) form);
        }
        return null;
    }

    /**
     * Does nothing when no resolver has been built yet.
     */
    final void refresh(String primary) throws Exception {
        if (resolver == null)
            return;
        resolver.refresh(primary);
    }

    final void reset() {
        // The next getFieldResult call then builds a new resolver.
        resolver = null;
    }

    private void ensureResolver() {
        if (resolver != null)
            return;
        resolver = new FieldResolver(document, documentWrapper);
    }
}
