/*
 * Shows the document's total editing time as an integer. It can be reached either through evaluate
 * on a field or through the static resultFactory, and both paths share createEditTimeResult.
 */
package com.belvovio.redaction.internal.document;

public class FieldEditTime extends Field
{
    /**
     * Set once in the static initializer. It lets callers compute the value from a document alone;
     * the arguments are ignored.
     */
    static ResultFactory resultFactory;

    @Override
    final FieldResult evaluate()
    {
        return new FieldValueResult(this, createEditTimeResult(this.getStart().getMainDocument()));
    }

    private static IntegerVariant createEditTimeResult(Document doc)
    {
        return new IntegerVariant(doc.getBuiltInDocumentProperties().getTotalEditingTime());
    }

    static
    {
        resultFactory = new FieldEditTime.EditTimeFactory();
    }

    static final class EditTimeFactory implements ResultFactory
    {
        @Override
        public final FieldValue create(Document doc, FieldArguments arguments)
        {
            return FieldEditTime.createEditTimeResult(doc);
        }

        private EditTimeFactory()
        {
        }
    }
}
