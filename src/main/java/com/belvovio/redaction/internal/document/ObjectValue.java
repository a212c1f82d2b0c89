/*
 * Stores a value in one of three forms and derives its text and number from whichever is set.
 * getText prefers the runs and joins their names; otherwise it falls back to buildText, which
 * builds text from the data source and caches it in cachedText. setDataSource clears that cache
 * and setRawText seeds it, so buildText returns the raw text while no data source is set. The
 * numeric value and its presence test both read only the first run's data.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

/**
 * Holds a value given as literal text, as a collection of runs or as a data source.
 */
class ObjectValue extends CloneHelper implements Cloneable
{
    /**
     * 0 after setRawText or a non-null setProperties, 1 after setRuns; setDataSource leaves it
     * unchanged.
     */
    private int valueType = 0;
    private String rawText;
    private RunCollection runs;
    private ValueProperties properties;
    private DataSource dataSource;
    private String cachedText;

    /**
     * Deep copy.
     */
    final ObjectValue deepCopy()
    {
        // The clone shares every field, so each non-null data source, run collection and property
        // set is replaced next by its own copy; the strings stay shared.
        ObjectValue copy = (ObjectValue) memberwiseClone();

        if (this.dataSource != null)
            copy.dataSource = this.dataSource.copy();

        if (this.runs != null)
            copy.runs = this.runs.copy();

        if (this.properties != null)
            copy.properties = this.properties.copy();

        copy.setExtensions(getExtensions());

        return copy;
    }

    /**
     * Gets the text
     *
     * @return the text
     */
    final String getText()
    {
        if (this.runs != null)
        {
            StringBuilder text = new StringBuilder();
            for (ChartSeries run : this.runs.getItems())
            {
                ObjectUtils.append(text, run.getName());
            }

            return text.toString();
        }
        else
        {
            return buildText();
        }
    }

    /**
     * Gets numeric value
     *
     * @return Numeric Value
     */
    final float getNumericValue()
    {
        // NaN means no number: there is no first run, or its data is not numeric.
        float value = Float.NaN;

        if (getFirstRun() != null && getFirstRun().getData().isNumeric())
        {
            value = (float) getFirstRun().getData().getNumber().getValue().doubleValue();
        }

        return value;
    }

    /**
     * Represents a type of object value
     */
    final int getValueType()
    {
        return this.valueType;
    }

    /**
     * Gets the data source.
     */
    final DataSource getDataSource()
    {
        return this.dataSource;
    }

    /**
     * Sets the data source.
     *
     * @param value
     */
    final void setDataSource(DataSource value)
    {
        this.dataSource = value;
        this.cachedText = null;
    }

    final String buildText()
    {
        // Rebuilds only when the cache is empty and a source exists; otherwise it returns the
        // cached value unchanged, which may be null.
        if (!StringUtils.hasText(this.cachedText) && this.dataSource != null)
        {

            StringBuilder text = new StringBuilder();
            // Each non-null item's string is followed by a space, so items A and B give "A B "
            // before formatText runs.
            for (int i = 0; i < this.dataSource.getValues().size(); i++)
            {
                DataItem value = this.dataSource.getValues().getItem(i);

                if (value == null)
                    continue;

                ObjectUtils.append(text, value.getStringValue());
                ObjectUtils.append(text, " ");
            }

            this.cachedText = StringFormatter.formatText(text.toString());
        }

        return this.cachedText;
    }

    /**
     * Represents the text of object value
     */
    final void setRawText(String value)
    {
        this.valueType = 0;
        // Seeding the cache and dropping the source makes buildText return this text until a new
        // source is set.
        this.cachedText = this.rawText = value;
        this.dataSource = null;
    }

    final String getRawText()
    {
        return this.rawText;
    }

    /**
     * Represents the text of object value
     */
    final RunCollection getRuns()
    {
        return this.runs;
    }

    /**
     * Represents the text of object value
     *
     * @param value
     */
    final void setRuns(RunCollection value)
    {
        // getText gives runs priority, but rawText and dataSource stay in place here.
        this.valueType = 1;
        this.runs = value;
    }

    /**
     * The properties of an object.
     */
    final ValueProperties getProperties()
    {
        return this.properties;
    }

    /**
     * The properties of an object.
     *
     * @param value
     */
    final void setProperties(ValueProperties value)
    {
        this.properties = value;

        // A null value leaves valueType unchanged.
        if (this.properties != null)
            this.valueType = 0;
    }

    final boolean hasNumericValue()
    {
        return getFirstRun() != null && getFirstRun().getData().isNumeric();
    }

    final ChartSeries getFirstRun()
    {
        // Null when there are no runs, the list is empty or its first item is null, so callers
        // need only one null check.
        if (this.runs != null && this.runs.getItems().size() > 0 && this.runs.getItems().get(0) != null)
        {
            return this.runs.getItems().get(0);
        }

        return null;
    }

    private Object memberwiseClone()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
