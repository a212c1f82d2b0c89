/*
 * Shows the document variable named by the first argument. When the name is missing, evaluate
 * returns an error. When the variable is missing or empty, the result depends on the other
 * variables: if any of them has a non-empty value the field reports an error, otherwise it shows
 * an empty string.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

import java.util.Iterator;
import java.util.Map;

public class FieldDocVariable extends Field
{
    @Override
    final FieldResult evaluate()
    {
        if (!StringUtils.hasValue(getVariableName()))
        {
            return new ErrorResult(this, "Error! Document Variable not defined.");
        }
        else
        {
            Document doc = getStart().getMainDocument();

			String result = doc.getVariables().get(getVariableName());
            // A variable that exists with an empty value is treated the same as one that does not
            // exist.
            if (StringFormatter.isNullOrEmpty(result))
            {
                // The error is raised only when some other variable holds text. A document whose
                // variables are all empty, or which has none, gets a blank result instead.
                if (hasNonEmptyValue(doc.getVariables()))
                {
                    return new ErrorResult(this, "Error! No document variable supplied.");
                }

                result = "";
            }

            return new FieldValueResult(this, result);
        }
    }

    /**
     * Stops at the first entry with a non-empty value. Each entry value is cast to String, so the
     * collection is expected to map names to strings.
     */
    private static boolean hasNonEmptyValue(VariableCollection variableCollection)
    {
        if (variableCollection.getCount() == 0)
        {
            return false;
        }
        else
        {
            for (Iterator entries = variableCollection.iterator(); entries.hasNext();)
            {
                Map.Entry variable = (Map.Entry) entries.next();
                if (!StringFormatter.isNullOrEmpty((String)variable.getValue()))
                {
                    return true;
                }
            }

            return false;
        }
    }

    public String getVariableName()
    {
        return getArguments().getArgument(0);
    }
}
