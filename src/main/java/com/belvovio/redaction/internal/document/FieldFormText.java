/*
 * Computes the displayed result of a text form field from the form field's text input type. Types
 * 3 and 4 show the result of the field's inline field. Type 5 formats a number taken from an
 * inline formula or from the field's own text. Types 0 and 1 show the default text. A missing
 * source falls back to a placeholder made of blank-marker characters. resultForText builds the
 * same placeholder when the given text is the blank marker.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

public class FieldFormText extends Field
{
    @Override
    final FieldResult evaluate() throws Exception
    {
        FormField formField = this.getStart().getFormField();
        // A field with no form field, or with an input type not listed below, yields null instead
        // of a result.
        if (formField == null)
        {
            return null;
        }
        else
        {
            String inputDefault;
            switch (formField.getTextInputType())
            {
                case 3:
                case 4:
                        // Without an inline field there is nothing to copy, so the placeholder is
                        // shown.
                        if (this.getInlineAccessor().getInline() == null)
                        {
                            return createPlaceholderResult(formField);
                        }

                        inputDefault = this.getInlineAccessor().getInline().getField().getResult();
                        inputDefault = truncate(inputDefault, formField.getMaxLength());
                        return new FieldValueResult(this, inputDefault, false);

                case 5:
                        // The inline field is used only if it is a FieldFormula; any other field
                        // type leaves this null.
                        FieldFormula fieldFormula = this.getInlineAccessor().getInline() != null ? ObjectUtils.<FieldFormula>cast(this.getInlineAccessor().getInline().getField(), FieldFormula.class) : null;
                        String plainText = this.getArguments().getText(0, true, true);
                        // NaN marks that no number has been found yet.
                        double sourceNumber = Double.NaN;
                        if (fieldFormula != null)
                        {
                            FieldValue fieldValue = fieldFormula.evaluateValue();
                            // A formula with no value produces the placeholder instead of an empty
                            // string.
                            if ((fieldValue instanceof NullResult))
                            {
                                return createPlaceholderResult(formField);
                            }

                            if ((fieldValue instanceof NumericValue))
                            {
                                sourceNumber = fieldValue.asDouble();
                            }
                            else if ((fieldValue instanceof StringResult))
                            {
                                plainText = fieldValue.toText();
                            }
                        }

                        if (Double.isNaN(sourceNumber))
                        {
                            sourceNumber = ColorFormatter.parseNumber(plainText);
                        }

                        if (!Double.isNaN(sourceNumber))
                        {
                            // Bits 1 and 2 are always set; the document's number format flags can
                            // add bits but cannot clear them.
                            int flags = 1 | 2 | getStart().getMainDocument().getFieldOptions().getNumberFormatFlags();
                            plainText = ColorFormatter.formatNumber(sourceNumber, formField.getTextInputFormat(), flags);
                        }

                        // Text that does not parse as a number is shown unformatted.
                        return new FieldValueResult(this, plainText, false);

                case 0:
                case 1:
                        inputDefault = formField.getTextInputDefault();
                        if (!StringFormatter.isNullOrEmpty(inputDefault))
                        {
                            inputDefault = truncate(inputDefault, formField.getMaxLength());
                            return new FieldValueResult(this, inputDefault, false);
                        }
                        else
                        {
                            return createPlaceholderResult(formField);
                        }

                default:
                        return null;
            }
        }
    }

    /**
     * Builds a detached paragraph with one SpecialChar per marker character and returns the range
     * from its first to its last child. maxLength is applied as in truncate.
     */
    private NodeRange createPlaceholderParagraph(int maxLength)
    {
        String markText = truncate(FormField.blankMarker, maxLength);
        Paragraph markPara = new Paragraph(this.getStart().getDocument());

        for (int i = 0; i < markText.length(); ++i)
        {
            char ch = markText.charAt(i);
            markPara.appendChild(new SpecialChar(this.getStart().getDocument(), ch, new RunProperties()));
        }

        return new NodeRange(markPara.getFirstChild(), markPara.getLastChild());
    }

    private FieldValueResult createPlaceholderResult(FormField formField)
    {
        NodeRange nodeRange = createPlaceholderParagraph(formField.getMaxLength());
        return new FieldValueResult(this, new ParagraphResult(nodeRange));
    }

    private static String truncate(String text, int maxLength)
    {
        // A maxLength of zero or less means no limit, and null or empty text is returned as is.
        // For example, "abcdef" with a maxLength of 3 becomes "abc".
        return StringFormatter.isNullOrEmpty(text)
                ? text
                : (maxLength <= 0
                    ? text
                    : (maxLength >= text.length() ? text : text.substring(0, -0 + maxLength)));
    }

    @Override
    final ResultOverride resultForText(String text)
    {
        // Only text equal to the blank marker gets special handling; any other text follows the
        // base behaviour.
        if (!StringFormatter.equalsMarker(text, FormField.blankMarker))
        {
            return super.resultForText(text);
        }
        else
        {
            // A maxLength of 0 keeps the whole marker, because this path has no form field to
            // supply a maximum length.
            NodeRange nodeRange = createPlaceholderParagraph(0);
            return new PlaceholderResult(this, nodeRange);
        }
    }
}
