package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.charts.model.text.util.lookup.strings.ElementNameIndex;

/**
 * Represents a structural element of the document.
 */
public class TextNode {
    /**
     * Gets the type of the node.
     *
     * @return 0 for a plain text node; run nodes return 1.
     */
    public int getType() {
        return 0;
    }
    /**
     * For text fragment represents offset in the string fragment corresponding to formatting.
     */
    int startIndex;

    /**
     * For text fragment length of the string fragment corresponding to formatting.
     */
    int length;
    /**
     * Formatting descriptor, created on first access.
     */
    Formatting format;
    /**
     * Index of the style applied when the format is created.
     */
    int styleIndex;
    DocumentContext context;
    ChildNodes parent;
    /**
     * Owner object the format is created for.
     */
    Object source;

    /**
     * Spacing and indent values used when the node has no parent.
     */
    private int spacing = 512;
    int indent = 257;

    /**
     * The name order here fixes the index values the switch below relies on.
     */
    private static final ElementNameIndex schemeLookup = new ElementNameIndex("major", "minor");

    /**
     * Initializes a new instance of the {@link TextNode} class.
     */
    public TextNode(int startIndex, int length, DocumentContext context) {
        this.startIndex = startIndex;
        this.length = length;
        this.context = context;
    }

    /**
     * Initializes a new instance of the {@link TextNode} class.
     *
     * @param startIndex Start index.
     * @param length     Length of the node.
     * @param context    Document context.
     * @param parentNode Parent {@link ChildNodes}.
     */
    TextNode(int startIndex, int length, DocumentContext context, ChildNodes parentNode) {
        this(startIndex, length, context);
        this.startIndex = startIndex;
        this.length = length;
        this.context = context;
        this.parent = parentNode;
        // The source is the parent list's owner, or null when there is no parent.
        this.source = parentNode == null ? null : parentNode.owner;
    }

    /**
     * Initializes a new instance of the {@link TextNode} class.
     *
     * @param startIndex Start index.
     * @param length     Length of the node.
     * @param context    Document context.
     * @param o          Formatting source.
     */
    TextNode(int startIndex, int length, DocumentContext context, FormattingSource o) {
        this(startIndex, length, context);
        this.startIndex = startIndex;
        this.length = length;
        this.context = context;
        this.source = o;
    }

    /**
     * Initializes a new instance of the {@link TextNode} class.
     *
     * @param startIndex Start index.
     * @param length     Length of the node.
     * @param context    Document context.
     * @param value      Text source.
     */
    TextNode(int startIndex, int length, DocumentContext context, TextSource value) {
        this(startIndex, length, context);
        this.startIndex = startIndex;
        this.length = length;
        this.context = context;
        this.source = value;
    }

    /**
     * Finds the nearest run node (type 1) that precedes this node in the parent list.
     *
     * @return MathProperties, or null if none is found.
     */
    MathProperties findContainer() {
        if (getType() == 1) {
            return (MathProperties) this;
        } else {
            if (parent != null) {
                boolean foundSelf = false;
                // The scan runs from the end, so entries are tested only after this node has been
                // seen. Only lower indexes count, and the first run met is the nearest one before
                // this node. If the node is not in the list, the result is null.
                for (int index = parent.getCount() - 1; index >= 0; index--) {
                    if (parent.get(index) == this)
                        foundSelf = true;
                    else if (foundSelf && parent.get(index).getType() == 1)
                        return (MathProperties) parent.get(index);
                }
            }
        }
        return null;
    }

    /**
     * Returns the parent's spacing, or the node's own spacing when there is no parent.
     *
     * @return Spacing.
     */
    int getSpacing() {
        if (parent != null)
            return parent.getDefaults().getSpacing();
        return spacing;
    }

    /**
     * Returns the run's indent if set, else the parent's, or the node's own indent when there is no parent.
     *
     * @return Indent.
     */
    int getIndent() {
        if (parent != null) {
            MathProperties props = findContainer();
            if (props != null && props.hasFlag(4096))
                return props.getVariant();
            else
                return parent.getDefaults().getIndent();
        } else
            return indent;
    }

    void setIndent(int value) {
        if (parent != null) {
            MathProperties props = findContainer();
            if (props != null)
                props.setVariant(value);
        }
        // The node's own field is always updated, so copyFrom and isSameFormat see the value even
        // when a parent exists.
        indent = value;
    }

    /**
     * Gets the start index of the TextNode.
     *
     * @return Returns value of startIndex.
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Gets the length of the TextNode.
     *
     * @return Returns value of length.
     */
    public int getLength() {
        return length;
    }

    /**
     * Query if this node had formatting
     *
     * @return true if it has format, false if not.
     */
    boolean hasFormatting() {
        // A positive style index counts as formatting even before a format exists, because
        // getFormat would build one from that style.
        return format != null || styleIndex > 0;
    }

    /**
     * Gets the format object, creating it with default formatting when missing.
     *
     * @return Formatting object that corresponds node type, never null.
     */
    public Formatting getFormat() {
        if (this.format == null) {
            // The third argument is true only when a source is set. applyDefaultFormat must follow
            // this assignment because it writes through this.format.
            format = new Formatting(this.context, this.source, this.source != null);
            applyDefaultFormat();
        }
        return format;
    }

    /**
     * Returns the style index of the format, or the stored style index when there is no format.
     */
    int getStyleIndex() {
        if (this.format != null)
            return format.getStyleIndex();
        else
            return styleIndex;
    }

    Formatting peekFormat() {
        return format;
    }

    void setFormat(Formatting formatting) {
        this.format = formatting;
    }

    /**
     * Applies default formatting to a newly created format.
     */
    void applyDefaultFormat() {
        // A positive style index takes precedence over every other default.
        if (styleIndex > 0) {
            Formatting style = context.getStyles().getStyle(styleIndex);
            format.copyFrom(style, null);
            format.getTextProperties().setFromStyle(true);
        } else if (parent != null && parent.owner != null && parent.owner instanceof TextContainer) {
            TextContainer textHolder = (TextContainer) parent.owner;
            if (textHolder != null && textHolder instanceof LabelContainer) {
                format.setFont("Tahoma", true, 0);
                format.setSize(8);

                // The second entry in the parent list sets bold only when it is not this node and
                // both it and this node start at offset 0. In every other case label text is bold.
                // Calling getFormat on that entry creates its format if it has none.
                if (parent.getCount() >= 2 && parent.get(1) != this && parent.get(1).startIndex == 0 && startIndex == 0)
                    format.setBold((parent.get(1)).getFormat().isBold());
                else
                    format.setBold(true);

                // This check must stay after setSize(8), because compact layout overrides that
                // size with 9.
                if (context.getMathContext().isCompactLayout())
                    format.setSize(9);
            } else if (!context.getMathContext().isCompactLayout() && textHolder.plainText) {
                format.setFont(format.getName(), false, 0);
                format.setPointSize(10.0);
            } else {
                MathProperties container = findContainer();
                FlagHolder propertiesInherited = new FlagHolder();
                // A run node finds itself as its container. Skipping it stops a format from being
                // copied onto itself.
                if (container != null && container != this && container.format != null) {
                    Formatting parentFormat = container.format;
                    if (parentFormat.isWritable()) {
                        // A writable container format makes this node's format writable too,
                        // replacing the object getFormat created. The copy comes after the
                        // replacement so it lands on the new object.
                        if (!format.isWritable())
                            this.format = new WritableFormatting(this.context, this.source);
                        this.format.copyFrom(parentFormat, null);
                    } else if (!this.parent.isManualLayout())
                        format.copyFrom(parentFormat, null);
                    if (parentFormat.isSet(3))
                        format.setTextProperties(parentFormat.getTextProperties());
                    // This records whether text properties came from the container, so the theme
                    // font's properties further down do not override them.
                    propertiesInherited.set(parentFormat.isSet(3));
                }

                ThemeFont themeFont = textHolder.style == null ? null : textHolder.style.font;
                if (themeFont != null) {
                    MathContext mathContext = textHolder.getDocumentContext().getMathContext();
                    if (!format.isWritable() && !format.isSet(2)) {
                        int theme = 0;
                        if (themeFont.scheme != null)
                            switch (TextNode.schemeLookup.indexOf(themeFont.scheme)) {
                                case 0:
                                    theme = 1;
                                    break;
                                case 1:
                                    theme = 2;
                                    break;
                                default:
                                    break;
                            }
                        boolean isMajorTheme = "major".equals(themeFont.scheme);
                        mathContext.getTheme().fonts.register(mathContext.getSettings().getLanguage(), isMajorTheme);
                        // The second argument is true whenever a scheme is named, even one the
                        // lookup does not know, while theme stays 0 for it.
                        format.setFont("Calibri", themeFont.scheme != null, theme);
                    }

                    if (!propertiesInherited.get())
                        if (themeFont.properties != null)
                            format.setTextProperties(themeFont.properties);
                }

                // The 11-point fallback applies only if isSet(1) is still false after the steps
                // above. finishInitialization runs last, after every setting.
                if (!format.isSet(1))
                    format.setPointSize(11.0);
                format.finishInitialization();
            }
        } else if (this.source != null && this.source instanceof FormattingSource) {
            Formatting parentFormat = ((FormattingSource) this.source).getFormatting();
            if (parentFormat != null)
                format.copyFrom(parentFormat, null);
        }
    }

    /**
     * Gets the write-access to formatting of the Text node. An existing read-only format is replaced
     * by a writable copy of it.
     *
     * @return Writable formatting object, never null.
     */
    public WritableFormatting getFormatForWrite() {
        // A read-only format is swapped for a writable copy, so writes never reach the old object.
        if (this.format == null) {
            this.format = new WritableFormatting(this.context, this.source);
            applyDefaultFormat();
        } else {
            if (!format.isWritable()) {
                Formatting formatting = this.format;
                this.format = new WritableFormatting(this.context, this.source);
                this.format.copyFrom(formatting, null);
            }
        }
        return (WritableFormatting) this.format;
    }

    /**
     * Returns the run's value for flag 2, or null if the run has none.
     *
     * @return Property value.
     */
    PropertyValue getCharacterInfo() {
        MathProperties container = findRunIndex(false);
        if (container != null && container.hasFlag(2)) {
            PropertyValue info = new PropertyValue();
            info.value = container.order;
            info.mode = container.getSpacingMode();
            return info;
        }

        return null;
    }

    /**
     * Returns the run's value for flag 4, or null if the run has none.
     *
     * @return Property value.
     */
    PropertyValue getParagraphInfo() {
        MathProperties container = findRunIndex(false);
        if (container != null && container.hasFlag(4)) {
            PropertyValue info = new PropertyValue();
            info.value = container.index;
            info.mode = container.getHidden();
            return info;
        }

        return null;
    }

    /**
     * Returns the run's value for flag 1, or null if the run has none.
     *
     * @return Property value.
     */
    PropertyValue getSectionInfo() {

        MathProperties container = findRunIndex(false);
        if (container != null && container.hasFlag(1)) {
            PropertyValue info = new PropertyValue();
            info.value = container.scalePercent;
            info.mode = container.getScaleMode();
            return info;
        }

        return null;
    }

    /**
     * Returns the run's right padding, or 0 when there is no run.
     *
     * @return Kern value.
     */
    int getKernValue() {
        MathProperties container = findRunIndex(false);
        if (container != null)
            return container.getRightPadding();
        else
            return 0;
    }

    /**
     * Returns the run's top padding, or 0 when there is no run.
     *
     * @return Spacing value.
     */
    int getSpacingValue() {
        MathProperties container = findRunIndex(false);
        if (container != null)
            return container.getTopPadding();
        else
            return 0;
    }

    /**
     * Finds the run node (type 1) that precedes this node in the parent list.
     *
     * @param firstOnly True to accept only a run directly before this node.
     * @return MathProperties, or null if none is found.
     */
    MathProperties findRunIndex(boolean firstOnly) {
        if (getType() == 1)
            return (MathProperties) this;
        int indexTextRun = findTextRun(firstOnly);
        if (indexTextRun != -1)
            return (MathProperties) parent.get(indexTextRun);
        return null;
    }

    /**
     * Find the index of the preceding run node in the parent list.
     *
     * @param firstOnly True to accept only a run directly before this node.
     * @return Index of the run node, or -1.
     */
    int findTextRun(boolean firstOnly) {
        if (getType() == 1)
            for (int index = parent.getCount() - 1; index >= 0; index--) {
                if (parent.get(index) == this)
                    return index;
            }
        if (parent != null) {
            boolean foundSelf = false;
            for (int index = parent.getCount() - 1; index >= 0; index--) {
                if (parent.get(index) == this)
                    foundSelf = true;
                else if (foundSelf && parent.get(index).getType() == 1) {
                    if (firstOnly) {
                        // With firstOnly, only the closest preceding run counts, and only when it
                        // sits at index + 1. If any entry lies between them, the result is -1 and
                        // the search does not continue.
                        if (parent.get(index + 1) == this)
                            return index;
                        else
                            return -1;
                    } else
                        return index;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the metadata of the run directly before this node.
     *
     * @return Value of {@link RunMetadata} class, or null.
     */
    RunMetadata getMetadata() {
        // Unlike the getters above, which accept any preceding run, metadata is read only from a
        // run directly before this node.
        MathProperties container = findRunIndex(true);
        if (container != null)
            return container.metadata;
        return null;
    }

    /**
     * Copies format, style index, indent and spacing; start and length are kept.
     *
     * @param source Source text node.
     */
    void copyFrom(TextNode source) {
        // The format object is shared, not copied. If it is writable, getFormatForWrite on either
        // node returns that same object, so writes show on both nodes. A read-only shared format
        // is replaced only on the node that asks.
        this.format = source.format;
        this.styleIndex = source.styleIndex;
        this.indent = source.indent;
        this.spacing = source.spacing;
    }

    /**
     * Length and start not included
     *
     * @param other TextNode to be compared with.
     * @return If formats are equal.
     */
    boolean isSameFormat(TextNode other) {
        // This compares the stored fields, not the parent-derived getters. The style index is not
        // compared, and two null formats are equal.
        if (indent != other.indent)
            return false;

        if (spacing != other.spacing)
            return false;

        if (format == null) {
            if (other.format == null)
                return true;
            else
                return false;
        }

        if (other.format == null)
            return false;

        return format.isSame(other.format);
    }

    /**
     * Copies the formatting of the source node using the given copy context, along with its spacing and indent.
     *
     * @param source       TextNode to be copied from.
     * @param writeContext Copy context.
     */
    void copyFormatFrom(TextNode source, CopyContext writeContext) {
        // The copy keeps the source format's writability. A null source format clears this node's
        // format instead of keeping the old one.
        if (source.format != null) {
            if (source.format.isWritable()) {
                this.format = new WritableFormatting(this.context, this.source);
                this.format.copyFrom(source.getFormat(), writeContext);
            } else {
                this.format = new Formatting(this.context, this.source, this.source != null);
                this.format.copyFrom(source.getFormat(), writeContext);
            }
        } else
            this.format = null;

        this.spacing = source.spacing;
        this.indent = source.indent;
    }
}
