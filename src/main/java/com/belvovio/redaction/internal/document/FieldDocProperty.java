/*
 * Shows the value of a named document property. evaluate looks the name up among the custom
 * properties first and only then among the built-in ones, so a custom property hides a built-in
 * one of the same name. createValue then turns the property into a string, a number or its plain
 * text form. formatValue builds a culture-dependent date pattern for custom properties, and a date
 * plus hour-and-minute pattern for built-in ones.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.DocDateTime;
import com.belvovio.redaction.internal.chart.axis.internal.FieldFormatOptions;
import com.belvovio.redaction.internal.chart.axis.internal.PropertyValueFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.Regex;
import com.belvovio.redaction.internal.chart.axis.internal.RegexMatch;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

public class FieldDocProperty extends Field
{
    /**
     * Skips quoted sections and captures the first unquoted hour specifier as group 2, which is
     * one or two copies of the same h or H. Group 0 runs from the start of the string to the end
     * of those letters.
     */
    private static Regex hourPattern = new Regex("\\A([^']*'[^']*')*?[^']*?((h|H)\\3?)", 0);
    /**
     * Each unquoted run of y letters is rewritten so that a single y becomes yy and yy becomes
     * yyyy. For example, "d/M/yy" gives group 1 "d/M/" and group 3 "y", and the replacement
     * "$1yy$3$3" yields "d/M/yyyy".
     */
    private static Regex yearPattern = new Regex("\\G(([^']*'[^']*')*?[^']*?)y(y?)y*", 0);

    @Override
    final FieldResult evaluate()
    {
        // A missing or empty first argument is reported before any lookup takes place.
        if (!StringUtils.hasValue(this.getPropertyName()))
        {
            return new ErrorResult(this, "Error! No property name supplied.");
        }
        else
        {
            Document doc = getStart().getMainDocument();
            boolean isCustom;
            DocumentProperty property = doc.getCustomDocumentProperties().get(this.getPropertyName());
            // isCustom records which collection supplied the property, and formatValue relies on
            // it to choose the pattern.
            if (!(isCustom = property != null))
            {
                property = doc.getBuiltInDocumentProperties().get(this.getPropertyName());
            }

            return property == null
                ? new ErrorResult(this, "Error! Unknown document property name.")
                : new FieldValueResult(this, createValue(property, isCustom));
        }
    }

    private FieldValue createValue(DocumentProperty property, boolean isCustom)
    {
        // Type 1 goes through the date formatting below, type 2 becomes a number, and any other
        // type uses the property's own text.
        switch (property.getType())
        {
            case 1:
                    return new StringResult(formatValue(property, isCustom));

            case 2:
                    return new NumericValue(property.toDouble());

            default:
                    return new StringResult(property.toString());
        }
    }

    private String formatValue(DocumentProperty property, boolean isCustom)
    {
        String formatString;
        switch (property.getType())
        {
            default:
                break;
        }

        FieldFormatOptions cultureInfo = getStart().getMainDocument().getFieldOptions().getCultureInfo();
        DocDateTime value = PropertyValueFormatter.forType(property.getValueType());

        String datePart = ColorFormatter.getDateFormat(cultureInfo);
        // The year rewrite is applied to the date pattern used by both branches.
        datePart = yearPattern.replace(datePart, "$1yy$3$3");

        // Custom properties are formatted with the date part only.
        if (isCustom)
        {
            return value.format(datePart);
        }
        else
        {
            String hourFormat = ColorFormatter.getTimeFormat(cultureInfo);
            RegexMatch hourMatch = hourPattern.match(hourFormat);
            String hourTimePart;
            // When the time format has no unquoted hour letter, "H" is used as the hour part.
            if (hourMatch.success())
                hourTimePart = hourMatch.groups().group(2).getValue();
            else
                hourTimePart = "H";

            // The time separator is the character that follows the hour letters in the time format.
            String separator = null;
            if (hourMatch.success())
            {
                // Because hourPattern is anchored at the start, the length of group 0 is the index
                // just past the hour letters. In "HH:mm:ss" it is 2, so the separator is ":".
                int hourEnd = hourMatch.groups().group(0).getValue().length();
                if (hourEnd < hourFormat.length())
                    separator = hourFormat.substring(hourEnd, hourEnd + 1);
            }
            // Only a one-character separator that is not a letter or quote is accepted. Anything
            // else falls back to ':'.
            if (separator == null || separator.length() != 1 || separator.equals("'") || Character.isLetter(separator.charAt(0)))
                separator = ":";

            // The separator is wrapped in single quotes so that it is output literally. With
            // "dd/MM/yyyy" and "HH:mm:ss" the pattern becomes "dd/MM/yyyy HH':'mm".
            formatString = StringFormatter.format("{0} {1}'{2}'mm", datePart, hourTimePart, separator);
            return value.format(formatString);
        }
    }

    private String getPropertyName()
    {
        return getArguments().getArgument(0);
    }
}
