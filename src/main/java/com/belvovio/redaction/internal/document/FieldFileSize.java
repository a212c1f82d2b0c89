/*
 * Shows the size of the document's original file. A new FileInfoReader reads the file length on
 * each evaluation. That length can then be scaled to thousands or millions of bytes by a switch,
 * and any failure leaves the value at 0. evaluate and the static resultFactory share
 * computeFileSize.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FileInfoReader;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;

public class FieldFileSize extends Field implements SwitchTypeResolver
{
    static ResultFactory resultFactory;
    /**
     * Index 0 is \k and index 1 is \m, and parseSwitchType gives both the same type.
     */
    private static final NameTable2 switchParser = new NameTable2("\\k","\\m");


    @Override
    final FieldResult evaluate()
    {
        return new FieldValueResult(this, computeFileSize(this.getStart().getMainDocument(), this.getArguments()));
    }

    private static IntegerVariant computeFileSize(Document doc, FieldArguments arguments)
    {
        int fileSize = 0;
        // Only the original file name is used. When it is null the result stays 0 and no file is
        // read.
        String fileName = doc.getOriginalFileName();
        if (fileName != null)
        {
            try
            {
                FileInfoReader fileInfoReader = new FileInfoReader(fileName);
                fileSize = (int)fileInfoReader.getFileLength();
                // \m is checked first, so it takes precedence when both switches are present. The
                // divisors are decimal: 1,499 bytes with \k gives MathUtil.round(1.499).
                if (arguments.hasSwitch("\\m"))
                {
                    fileSize = MathUtil.round((double)fileSize / 1000000.0D);
                }
                else if (arguments.hasSwitch("\\k"))
                {
                    fileSize = MathUtil.round((double)fileSize / 1000.0D);
                }
            }
            catch (Exception ignored)
            {
                // An unreadable file leaves the size at 0.
            }
        }

        return new IntegerVariant(fileSize);
    }

    @Deprecated
    @Override
    public int getSwitchType(String switchName)
    {
        return parseSwitchType(switchName);
    }

    static int parseSwitchType(String switchName)
    {
        // Both recognized switches return 1. Any other name returns 0.
        switch (switchParser.indexOf(switchName))
        {
            case 0:
            case 1:
                return 1;

            default:
                return 0;
        }
    }

    static
    {
        resultFactory = new FileSizeFactory();
    }

    static final class FileSizeFactory implements ResultFactory
    {
        @Override
        public final FieldValue create(Document doc, FieldArguments arguments)
        {
            return FieldFileSize.computeFileSize(doc, arguments);
        }

        private FileSizeFactory()
        {
        }
    }
}
