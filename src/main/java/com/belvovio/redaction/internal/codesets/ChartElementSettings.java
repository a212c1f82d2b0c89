/*
 * Keeps a snapshot of an element's display settings together with the behavior passed in. Four
 * constructors accept a FormatElement, StyleElement, OptionElement or ListElement, and each throws
 * ArgumentNullException naming the argument when the element or behavior is null. The first three
 * copy format, prefix, suffix and unit, while the ListElement constructor copies alternate name,
 * label and count instead. Fields a constructor skips keep Java defaults: null for strings and 0
 * for count. Values are read once at construction, so later changes to the source element are not
 * reflected.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.c.a.s.internal.model.FormatElement;
import com.belvovio.redaction.internal.c.a.s.internal.model.ListElement;
import com.belvovio.redaction.internal.c.a.s.internal.model.OptionElement;
import com.belvovio.redaction.internal.c.a.s.internal.model.StyleElement;

/**
 * There are no setters; every field is written only inside a constructor.
 */
class ChartElementSettings
{
    //region Fields

    private final ElementBehavior behavior;
    private final String name;
    /**
     * Set only by the ListElement constructor; null otherwise.
     */
    private String alternateName;
    private String label;
    private final String description;
    /**
     * Set by every constructor except the ListElement one, which leaves this null along with
     * prefix, suffix and unit.
     */
    private String format;
    private String prefix;
    private String suffix;
    private String unit;
    private final String category;
    private final String type;
    private final String identifier;
    private final int fontSize;
    private final int lineWidth;
    private final int index;
    private final int flags;
    private final double scale;
    private final double offset;
    private final boolean visible;
    private final int start;
    private final int end;
    /**
     * Set only from a ListElement; 0 for the other sources.
     */
    private int count;

    //endregion


    //region Constructors

    /// <summary>
    /// Инициализирует новый экземпляр класса <see cref="ChartElementSettings"/>.
    /// </summary>
    public ChartElementSettings(FormatElement element, ElementBehavior behavior)
    {
        // Both arguments are checked before any field is written.
        if (element == null) throw new ArgumentNullException("element");
        if (behavior == null) throw new ArgumentNullException("behavior");
        this.behavior = behavior;

        this.name = element.getName();
        this.description = element.getDescription();
        this.format = element.getFormat();
        this.prefix = element.getPrefix();
        this.suffix = element.getSuffix();
        this.unit = element.getUnit();
        this.category = element.getCategory();
        this.type = element.getType();
        this.identifier = element.getIdentifier();
        this.fontSize = element.getFontSize();
        this.lineWidth = element.getLineWidth();
        this.index = element.getIndex();
        this.flags = element.getFlags();
        this.scale = element.getScale();
        this.offset = element.getOffset();
        this.visible = element.isVisible();
        this.start = element.getStart();
        this.end = element.getEnd();
    }

    /**
     * Copies the same fields as the FormatElement constructor, but from a StyleElement.
     */
    public ChartElementSettings(StyleElement element, ElementBehavior behavior)
    {
        if (element == null) throw new ArgumentNullException("element");
        if (behavior == null) throw new ArgumentNullException("behavior");
        this.behavior = behavior;

        this.name = element.getName();
        this.description = element.getDescription();
        this.format = element.getFormat();
        this.prefix = element.getPrefix();
        this.suffix = element.getSuffix();
        this.unit = element.getUnit();
        this.category = element.getCategory();
        this.type = element.getType();
        this.identifier = element.getIdentifier();
        this.fontSize = element.getFontSize();
        this.lineWidth = element.getLineWidth();
        this.index = element.getIndex();
        this.flags = element.getFlags();
        this.scale = element.getScale();
        this.offset = element.getOffset();
        this.visible = element.isVisible();
        this.start = element.getStart();
        this.end = element.getEnd();
    }

    /// <summary>
    /// Инициализирует новый экземпляр класса <see cref="ChartElementSettings"/>.
    /// </summary>
    public ChartElementSettings(OptionElement element, ElementBehavior behavior)
    {
        if (element == null) throw new ArgumentNullException("element");
        if (behavior == null) throw new ArgumentNullException("behavior");
        this.behavior = behavior;

        // Same field set as the FormatElement and StyleElement constructors.
        this.name = element.getName();
        this.description = element.getDescription();
        this.format = element.getFormat();
        this.prefix = element.getPrefix();
        this.suffix = element.getSuffix();
        this.unit = element.getUnit();
        this.category = element.getCategory();
        this.type = element.getType();
        this.identifier = element.getIdentifier();
        this.fontSize = element.getFontSize();
        this.lineWidth = element.getLineWidth();
        this.index = element.getIndex();
        this.flags = element.getFlags();
        this.scale = element.getScale();
        this.offset = element.getOffset();
        this.visible = element.isVisible();
        this.start = element.getStart();
        this.end = element.getEnd();
    }

    /// <summary>
    /// Инициализирует новый экземпляр класса <see cref="ChartElementSettings"/>.
    /// </summary>
    public ChartElementSettings(ListElement element, ElementBehavior behavior)
    {
        if (element == null) throw new ArgumentNullException("element");
        if (behavior == null) throw new ArgumentNullException("behavior");
        this.behavior = behavior;

        // The list form reads alternate name, label and count, and never touches format, prefix,
        // suffix or unit.
        this.name = element.getName();
        this.alternateName = element.getAlternateName();
        this.label = element.getLabel();
        this.description = element.getDescription();
        this.category = element.getCategory();
        this.count = element.getCount();
        this.type = element.getType();
        this.identifier = element.getIdentifier();
        this.fontSize = element.getFontSize();
        this.lineWidth = element.getLineWidth();
        this.index = element.getIndex();
        this.flags = element.getFlags();
        this.scale = element.getScale();
        this.offset = element.getOffset();
        this.visible = element.isVisible();
        this.start = element.getStart();
        this.end = element.getEnd();
    }

    //endregion


    //region Properties

    public final String getName()
    {
        return name;
    }

    public final String getAlternateName()
    {
        // Null unless built from a ListElement.
        return alternateName;
    }

    public final String getLabel()
    {
        return label;
    }

    public final String getFormat()
    {
        // Null when built from a ListElement.
        return format;
    }

    public final String getPrefix()
    {
        return prefix;
    }

    public final String getSuffix()
    {
        return suffix;
    }

    public final String getCategory()
    {
        return category;
    }

    public final String getType()
    {
        return type;
    }

    public final String getIdentifier()
    {
        return identifier;
    }

    public final int getFontSize()
    {
        return fontSize;
    }

    public final int getIndex()
    {
        return index;
    }

    public final double getScale()
    {
        return scale;
    }

    public final double getOffset()
    {
        return offset;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public final int getStart()
    {
        return start;
    }

    public final int getEnd()
    {
        return end;
    }

    public final int getCount()
    {
        // 0 unless built from a ListElement.
        return count;
    }

    public final ElementBehavior getBehavior()
    {
        // Never null, because every constructor rejects a null behavior.
        return behavior;
    }

    //endregion
}
