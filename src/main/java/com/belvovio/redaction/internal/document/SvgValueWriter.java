package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

/**
 * Collects the text a content property emits through the ValueSink callbacks. Each write call gets
 * a fresh instance, so the buffer never carries over between properties.
 */
final class SvgValueWriter implements ValueSink
{
    private ParagraphFlagsProvider element;
    private NameTable nameTable;
    private StringBuilder buffer;

    private SvgValueWriter(NameTable table, ParagraphFlagsProvider provider)
    {
        nameTable = table;
        element = provider;
        buffer = new StringBuilder();
    }

    /**
     * Lets the property drive the writer and returns everything it appended. A property that emits
     * nothing yields an empty result.
     */
    final static String write(ContentProperty src, NameTable table, ParagraphFlagsProvider element)
    {
        SvgValueWriter res = new SvgValueWriter(table, element);
        src.apply(res);
        return res.buffer.toString();
    }

    /**
     * Writes attribute value
     * @param name Attribute name
     */
    @Override
    public final void writeAttribute(String name)
    {
        // A missing attribute contributes the empty default, never null.
        String value = element.getAttributeValue(name, "");
        ObjectUtils.append(buffer, value);
    }

    /**
     * Writes counter value
     * @param value Counter name
     * @param attribute Number format
     */
    @Override
    public final void writeLength(String value, int attribute)
    {
        int index = nameTable.getValue(value);
        String valueStr = NumberFormatter.format(index, attribute, true);
        ObjectUtils.append(buffer, valueStr);
    }

    /**
     * Writes counter values
     * @param name Counter name
     * @param separator Values separator
     * @param attribute Number format
     */
    @Override
    public final void writeList(String name, String separator, int attribute)
    {
        int[] indexes = nameTable.getValues(name);
        // The separator goes only between values. Formatted values 1, 2, 3 with "." give "1.2.3",
        // and an empty array appends nothing.
        for (int i = 0; i < indexes.length; i++)
        {
            String valueStr = NumberFormatter.format(indexes[i], attribute, true);
            ObjectUtils.append(buffer, valueStr);

            if (i != indexes.length - 1)
                ObjectUtils.append(buffer, separator);
        }
    }

    /**
     * Writes text
     * @param value Text value
     */
    @Override
    public final void writeText(String value)
    {
        ObjectUtils.append(buffer, value);
    }

}
