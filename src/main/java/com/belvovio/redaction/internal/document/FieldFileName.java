/*
 * Shows the document's file name. The name is taken from the field options first, then the
 * original file name, then the saved file name. The path is removed unless the \p switch is
 * present. resolveFileName serves both evaluate and the static resultFactory. parseSwitchType
 * classifies \p for callers that need to know which switches the field accepts.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FileNameUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

public class FieldFileName extends Field
    implements SwitchTypeResolver
{
    static ResultFactory resultFactory;
    /**
     * Holds the only switch this field recognizes; its index in this table drives parseSwitchType.
     */
    private static final NameTable2 switchParser = new NameTable2("\\p");

    @Override
    final FieldResult evaluate() throws Exception
    {
        return new FieldValueResult(this, resolveFileName(this.getStart().getMainDocument(), getArguments()));
    }

    private static String resolveFileName(Document doc, FieldArguments arguments) throws Exception
    {
        String fileName = doc.getFieldOptions().getFileName();
        // Each fallback runs only if every earlier source was null or empty. If all three are
        // empty, that last empty value is returned unchanged.
        if (!StringUtils.hasValue(fileName))
        {
            fileName = doc.getOriginalFileName();
        }

        if (!StringUtils.hasValue(fileName))
        {
            fileName = doc.getSavedFileName();
        }

        // Without the \p switch only the name part is shown.
        if (StringUtils.hasValue(fileName) && !arguments.hasSwitch("\\p"))
        {
            fileName = FileNameUtil.getFileNameWithoutPath(fileName);
        }

        return fileName;
    }

    @Deprecated
    @Override
    public int getSwitchType(String switchName)
    {
        return parseSwitchType(switchName);
    }

    static int parseSwitchType(String switchName)
    {
        // \p is at index 0 and maps to 1. Any name not in the table maps to 0.
        switch (switchParser.indexOf(switchName))
        {
            case 0:
                return 1;

            default:
                return 0;
        }
    }

    static
    {
        resultFactory = new FileNameFactory();
    }

    static final class FileNameFactory implements ResultFactory
    {
        @Override
        public final FieldValue create(Document doc, FieldArguments arguments) throws Exception
        {
            return new StringResult(resolveFileName(doc, arguments));
        }

        private FileNameFactory()
        {
        }
    }
}
