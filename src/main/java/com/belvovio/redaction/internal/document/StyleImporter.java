/*
 * Copies run, paragraph and paragraph-mark formatting from source nodes into destination nodes of
 * the document held in the DocumentContext. For each kind, a compute method first builds an
 * expanded property set from a bitmask of context flags. It then resets or copies the attributes
 * of a base style and, inside a layout-enabled table, drops attributes that repeat the linked
 * table style. The constructor prepares the two base styles once, and flag bit 1 chooses between
 * them. trackFieldChar must receive field start and end characters in document order, so that the
 * run computation sees which field types are open at that point.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.IdMapping;
import com.belvovio.redaction.internal.chart.axis.internal.MapUtil;
import com.belvovio.redaction.internal.c.a.w.ref.RefInt;

import java.util.LinkedHashMap;

final class StyleImporter
{
    /**
     * Net count of open fields for each field type: a start adds one and an end subtracts one.
     */
    private LinkedHashMap<Integer, Integer> fieldCounts = new LinkedHashMap();
    private DocumentContext context;
    /**
     * Ids passed to copyAttributes between the paragraph's own attributes and the computed format
     * once that format is built.
     */
    private static int[] paragraphAttrIds = new int[] {
            1580,
            1610,
            1620,
            1630,
            1640 };
    private static int[] runAttrIds = new int[] { 12, 14, 13, 15, 10010 };
    /**
     * Style found by the constructor, or null; removeDefaultAttributes compares attributes against
     * it.
     */
    private Style parentStyle;
    /**
     * Base used when flag bit 1 is clear; baseStyleAlt below is used when that bit is set.
     */
    private Style baseStyle = Style.createBlank(1);
    private Style baseStyleAlt = Style.createBlank(1);

    /**
     * When the target has style 0, both bases take its expanded properties. baseStyle uses run
     * context 8 (40 in the old format) and paragraph context 16, while baseStyleAlt uses the same
     * run value with bit 1 added (9 or 41) and paragraph context 17. Otherwise both are built from
     * the default styles, and the second lookup reassigns style, so parentStyle ends as the
     * default style 0 or null.
     */
    StyleImporter(DocumentContext context)
    {
        this.context = context;
        Style style;
        if ((style = context.getStyles().findStyle(0, false)) != null)
        {
            int runContext = 8;
            if (!this.context.getOptions().isNewFormat())
            {
                runContext = 40;
            }
            this.baseStyle.setRunProperties(style.getRunPropertiesFor(runContext));
            this.baseStyle.setParagraphFormat(style.getParagraphFormatFor(16));

            this.baseStyleAlt.setRunProperties(style.getRunPropertiesFor(runContext | 1));
            this.baseStyleAlt.setParagraphFormat(style.getParagraphFormatFor(17));
        }
        else
        {
            this.baseStyle.getRunProperties().stripDefaults(this.baseStyle.getRunProperties(), true);

            context.getDefaultStyles().getDefaultRunStyle().stripDefaults(
                    this.baseStyleAlt.getRunProperties(),
                    !this.context.getOptions().isNewFormat());
            context.getDefaultStyles().getDefaultParagraphStyle().stripDefaults(this.baseStyleAlt.getParagraphAttributes(), false);
            if ((style = context.getDefaultStyles().findStyle(0, false)) != null)
            {
                style.getRunProperties().stripDefaults(this.baseStyle.getRunProperties(), false);

                style.getRunProperties().stripDefaults(this.baseStyleAlt.getRunProperties(), false);

                style.getParagraphAttributes().stripDefaults(this.baseStyleAlt.getParagraphAttributes(), false);
            }
        }
        this.parentStyle = style;
    }

    final void copyRunFormatting(InlineAccessor source, InlineAccessor dest)
    {
        RunProperties runProps = computeRunProperties(source, false);
        // The revision copy runs before setRunPr_IInline replaces dest's properties, because after
        // that the old ones can no longer be reached through dest.
        if (dest.getRunPr_IInline().hasRevisions())
        {
            dest.getRunPr_IInline().copyAttributes(runProps, runAttrIds);
        }
        dest.setRunPr_IInline(runProps);
        // When the source has direct formatting, dest's source collection is emptied and refilled
        // from a second computation that keeps direct formatting, and then copies from dest's new
        // properties.
        if (source.getRunPr_IInline().hasDirectFormatting())
        {
            WordAttrCollection collection;
            (collection = dest.getRunPr_IInline().getSource().getAttributes()).clear();
            computeRunProperties(source, true).setAttributes(collection);
            collection.copyFrom(dest.getRunPr_IInline());
        }
    }

    final void copyParagraphFormatting(Paragraph source, Paragraph dest)
    {
        if (source.getParagraphAttributes().hasDirectFormatting())
        {
            // Style id 0 needs no remapping; any other id is replaced by the id of the matching
            // target style, which resolveStyle finds or creates.
            if (source.getParagraphAttributes().getStyleId() != 0)
            {
                ParagraphFormat2 format = dest.getParagraphAttributes();
                format.setStyleId(this.resolveStyle(source.getLinkedStyle(0)).getStyleId());
            }
            WordAttrCollection collection;
            (collection = dest.getParagraphAttributes().getSource().getAttributes()).clear();
            computeParagraphProperties(source, true).setAttributes(collection);
            StringUtil.resetParagraph(dest);
        }
        else
        {
            ParagraphFormat2 format = computeParagraphProperties(source, false);
            // Same revision-first order as in copyRunFormatting, here ahead of applyFormat.
            if (dest.getParagraphAttributes().hasRevisions())
            {
                dest.getParagraphAttributes().copyAttributes(format,
                        runAttrIds);
            }
            dest.applyFormat(format);
        }
        // Mark properties take the same two branches as a run: rebuild the source collection when
        // directly formatted, otherwise compute and set.
        if (source.getMarkRunProperties().hasDirectFormatting())
        {
            WordAttrCollection collection;
            (collection = dest.getMarkRunProperties().getSource().getAttributes()).clear();
            computeParagraphMarkProperties(source, true).setAttributes(collection);
            collection.copyFrom(dest.getMarkRunProperties());
        }
        else
        {
            RunProperties runProps = computeParagraphMarkProperties(source, false);
            if (dest.getMarkRunProperties().hasRevisions())
            {
                dest.getMarkRunProperties().copyAttributes(runProps, runAttrIds);
            }
            dest.setMarkProperties(runProps);
        }
    }

    // Keeps a per-field-type count of the fields that are currently open.
    final void trackFieldChar(Node node)
    {
        // Node type 22 adds one and type 24 subtracts one for the field's type, and other node
        // types are ignored. The RefInt starts at 0, so an end with no earlier start leaves -1,
        // which hasFieldType13 and hasFieldType88 treat as closed.
        RefInt count;
        switch (node.getNodeType())
        {
            case 22:
                count = new RefInt(0);
                MapUtil.tryGetValue(this.fieldCounts, Integer.valueOf(((FieldChar)node).getFieldType()), count);

                this.fieldCounts.put(Integer.valueOf(((FieldChar)node).getFieldType()), Integer.valueOf(count
                        .get() + 1));

                break;
            case 24:
                count = new RefInt(0);
                MapUtil.tryGetValue(this.fieldCounts, Integer.valueOf(((FieldChar)node).getFieldType()), count);

                this.fieldCounts.put(Integer.valueOf(((FieldChar)node).getFieldType()), Integer.valueOf(count
                        .get() - 1));
        }
    }

    private RunProperties computeRunProperties(InlineAccessor run, boolean retainDirect)
    {
        // The mask starts at 512, or 544 in the old format. It gains 8 when the run has no direct
        // formatting or direct formatting is kept, and 1 when the parent paragraph exists and is
        // layout-enabled, otherwise 256. It gains 0x40 outside a layout-enabled table, and 4 when,
        // in the new format, field types 13 and 88 are both open. For a new-format, directly
        // formatted run in an enabled paragraph outside any table, the mask is 512|1|0x40 = 577,
        // so selectRunBase returns baseStyleAlt.
        int fallbackBase = 512;
        if (!this.context.getOptions().isNewFormat())
        {
            fallbackBase = 544;
        }
        if ((!run.getRunPr_IInline().hasDirectFormatting()) || (retainDirect))
        {
            fallbackBase |= 8;
        }
        Paragraph parentParagraph;
        boolean paragraphMatched = ((parentParagraph = run.getParentParagraph_IInline()) != null) &&
                (CharUtils.isLayoutEnabled(parentParagraph, this.context.getLayoutContext()));
        fallbackBase |= (paragraphMatched ? 1 : 256);
        boolean inTable = paragraphMatched && (parentParagraph.getParentTable() != null) &&
                (CharUtils.isLayoutEnabled(parentParagraph.getParentTable(), this.context.getLayoutContext()));
        if (!inTable)
        {
            fallbackBase |= 0x40;
        }
        if ((this.context.getOptions().isNewFormat()) && (hasFieldType13()) && (hasFieldType88()))
        {
            fallbackBase |= 4;
        }
        RunProperties runProps = run.getExpandedRunPr_IInline(fallbackBase);
        this.context.register(runProps);
        RunProperties baseProps = selectRunBase(fallbackBase);
        if (this.context.getOptions().isNewFormat())
        {
            // parentParagraph is checked first because getAttribute is then called on that same
            // paragraph.
            if ((parentParagraph != null) && isBuiltInStyleId(((Integer)run.getParentParagraph_IInline().getAttribute(1000,
                    1)).intValue()))
            {
                int id = resolveStyleId(run.getParentParagraph_IInline());
                Style style;
                if ((style = this.context.getStyles().findStyleById(id, false)) != null)
                {
                    baseProps = style.getRunPropertiesFor(fallbackBase);
                }
            }
            // In the new format, every attribute the base defines is set to its default value
            // rather than to the base's value.
            for (int attrId : baseProps.getAttributeIds())
            {
                runProps.setAttribute(attrId, RunProperties.getDefaultValue(attrId));
            }
        }
        else
        {
            // The old format copies from the base instead, passing the run's direct attribute ids
            // only when direct formatting is kept.
            runProps.copyFrom(baseProps,
                    retainDirect ? run.getRunPr_IInline().getAttributeIds() : new int[0]);
        }
        runProps.remove(50);

        RunProperties sourceProps = retainDirect ? (RunProperties)run.getRunPr_IInline()
                .getSource()
                .getAttributes() : run.getRunPr_IInline();

        sourceProps.copyAttributes(runProps, RunProperties.CONTROL_IDS);
        // inTable can be true only when parentParagraph is non-null, so findLinkedStyle never
        // receives null here.
        if (inTable)
        {
            removeDefaultAttributes(runProps, findLinkedStyle(parentParagraph),
                    retainDirect);
        }
        return runProps;
    }

    private ParagraphFormat2 computeParagraphProperties(Paragraph para, boolean retainDirect)
    {
        // The mask is 4 in a layout-enabled table, always gains 1, and gains 0x10 when there is no
        // direct formatting or it is kept. For a directly formatted table paragraph that does not
        // keep direct formatting, that gives 4|1 = 5. Because bit 1 is always set,
        // selectParagraphBase always returns baseStyleAlt here.
        int fallbackBase = 0;
        if ((para.getParentTable() != null) && (CharUtils.isLayoutEnabled(para.getParentTable(),
                this.context.getLayoutContext())))
        {
            fallbackBase = 4;
        }
        fallbackBase |= 1;
        if ((!para.getParagraphAttributes().hasDirectFormatting()) || (retainDirect))
        {
            fallbackBase |= 0x10;
        }
        ParagraphFormat2 paraFmt = para.getParagraphFormatFor(fallbackBase);
        ParagraphFormat2 basePara = selectParagraphBase(fallbackBase);
        if (this.context.getOptions().isNewFormat())
        {
            if (isBuiltInStyleId(para.getParagraphAttributes().getStyleId()))
            {
                paraFmt.setStyleId(resolveStyleId(para));
                Style style;
                if ((style = this.context.getStyles().findStyleById(paraFmt.getStyleId(), false)) != null)
                {
                    basePara = style.getParagraphFormatFor(fallbackBase);
                }
            }
            for (int attrId : basePara.getAttributeIds())
            {
                paraFmt.setAttribute(attrId, ParagraphFormat2.defaultValueOf(attrId));
            }
            // Attribute 1000 is removed when the style id does not pass isBuiltInStyleId; for a
            // heading id, attribute 1280 is removed instead.
            if (!isBuiltInStyleId(para.getParagraphAttributes().getStyleId()))
            {
                paraFmt.remove(1000);
            }
            else if (StyleIdRules.isHeadingId(paraFmt.getStyleId()))
            {
                paraFmt.remove(1280);
            }
        }
        else
        {
            paraFmt.copyFrom(basePara);
            paraFmt.remove(1000);
        }
        // Paragraphs inside a Shape lose their float settings.
        if ((para.getContainerNode() instanceof Shape))
        {
            paraFmt.resetFloat();
        }
        ParagraphFormat2 destFmt = (retainDirect) ? (ParagraphFormat2)para.getParagraphAttributes()
                .getSource()
                .getAttributes() : para.getParagraphAttributes();

        destFmt.copyAttributes(paraFmt,
                paragraphAttrIds);

        applyListFormatting(para, paraFmt);
        // Bit 4 is set only for a layout-enabled table, so this matches the inTable checks in the
        // run methods.
        if ((fallbackBase & 4) != 0)
        {
            removeDefaultAttributes(paraFmt, findLinkedStyle(para), retainDirect);
        }
        return paraFmt;
    }

    private RunProperties computeParagraphMarkProperties(Paragraph para, boolean retainDirect)
    {
        // 513 and 545 both carry bit 1, so selectRunBase always returns baseStyleAlt here. The
        // other bits follow computeRunProperties, except that there is no field-type bit and no
        // 256.
        int fallbackBase = 513;
        if (!this.context.getOptions().isNewFormat())
        {
            fallbackBase = 545;
        }
        boolean inTable = (para.getParentTable() != null) && (CharUtils.isLayoutEnabled(para.getParentTable(),
                this.context.getLayoutContext()));
        if (!inTable)
        {
            fallbackBase |= 0x40;
        }
        if ((!para.getMarkRunProperties().hasDirectFormatting()) || (retainDirect))
        {
            fallbackBase |= 8;
        }
        RunProperties markProps = para.getExpandedMarkRunProperties(fallbackBase);
        // Theme colours are converted before the base attributes are applied.
        if (this.context.isThemeEnabled())
        {
            Theme.convertColorAttributes(this.context.getThemeProvider().getTheme(), markProps);
        }
        RunProperties baseProps = selectRunBase(fallbackBase);
        if (this.context.getOptions().isNewFormat())
        {
            int styleId;
            Style style;
            if ((isBuiltInStyleId(styleId = ((Integer)para.getAttribute(1000, 1)).intValue())) &&
                    ((style = this.context.getStyles().findStyleById(styleId, false)) != null))
            {
                baseProps = style.getRunPropertiesFor(fallbackBase);
            }
            for (int attrId : baseProps.getAttributeIds())
            {
                markProps.setAttribute(attrId, RunProperties.getDefaultValue(attrId));
            }
        }
        else
        {
            markProps.copyFrom(baseProps);
        }
        markProps.remove(50);

        RunProperties destProps = retainDirect ? (RunProperties)para.getMarkRunProperties().getSource().getAttributes() : para.getMarkRunProperties();

        destProps.copyAttributes(markProps, RunProperties.CONTROL_IDS);
        if (inTable)
        {
            removeDefaultAttributes(markProps, findLinkedStyle(para), retainDirect);
        }
        return markProps;
    }

    /**
     * Lookup order is a target style with the same name first. For a built-in source, it next
     * tries a matching style, then a newly added copy of the built-in style with the same
     * identifier. Any other source gets a copy of itself.
     */
    private Style resolveStyle(Style source)
    {
        Style style;
        if ((style = this.context.getStyles().findStyleByName(source.getName(), false)) != null)
        {
            return style;
        }
        if (source.getBuiltIn())
        {
            StyleCollection col = this.context.getStyles();
            if ((style = col.findMatchingStyle(source)) != null)
            {
                return style;
            }
            return col.addCopy(col.getBuiltInStyles().findStyle(source.getStyleIdentifier(), false));
        }
        return this.context.getStyles().copyStyle(source);
    }

    private Style findLinkedStyle(Paragraph para)
    {
        Style style;
        if ((style = CharUtils.lookupStyle(para)) == null)
        {
            return null;
        }
        // Returns the copy imported into the target, or null when the paragraph has no style.
        return this.context.getStyles().importStyle(this.context, style);
    }

    private void applyListFormatting(Paragraph para, ParagraphFormat2 paraFmt)
    {
        // When attribute 1120 is present, its inherited format is imported and no list is
        // assigned.
        if (paraFmt.hasAttribute(1120))
        {
            NodeImporter.importAttributes((ParagraphFormat2)paraFmt.getInheritedFormat(),
                    paraFmt,
                    this.context);

            return;
        }
        int styleId = resolveStyleId(para);
        Style style;
        if ((style = this.context.getStyles().findStyleById(styleId, false)) == null)
        {
            return;
        }
        if (style.getParagraphAttributes().getListId() == 0)
        {
            return;
        }
        // Uses list 1 when it exists; otherwise the list created by add(6) supplies the id, and
        // the level is always 0.
        paraFmt.setListId(this.context.getLists().getListByListId(1) == null
                ? this.context.getLists().add(6).getListId()
                : 1);
        paraFmt.setListLevel(0);
    }

    private void removeDefaultAttributes(AttrOwner attrs, Style linked, boolean retainDirect)
    {
        if (linked == null)
        {
            return;
        }
        // The linked style is cast to TableStyle, so a style of any other kind fails the cast
        // here.
        boolean tableParent = CharUtils.matchesTableStyle(this.context.getTableContext(),
                (TableStyle)linked);

        boolean isRun;
        WordAttrCollection linkedAttrs = (isRun = attrs instanceof RunProperties) ? linked.getRunProperties() : linked.getParagraphAttributes();

        if ((retainDirect) && (linkedAttrs.hasDirectFormatting()))
        {
            linkedAttrs = linkedAttrs.getSource().getAttributes();
        }
        AttrOwner docAttrs = null;
        if (this.parentStyle != null)
        {
            docAttrs = isRun ? this.parentStyle.getRunProperties() : this.parentStyle.getParagraphAttributes();
        }
        // Walks backwards so that removeAt(i) does not shift the indices still to be visited.
        for (int i = attrs.getCount() - 1; i >= 0; i--)
        {
            int attrId = attrs.getAttrIdAt(i);

            Object value;
            Object docValue;
            // An attribute is removed only when the linked style has it and its value equals the
            // current one. In addition, either the parent style must lack it or, for a matching
            // table style, the parent must hold a value isOverriddenDefault accepts. For example,
            // id 350 with current and linked value 24 and parent value 24 under a matching table
            // style is removed.
            if (((value = linkedAttrs.get(attrId)) != null) && (((docValue = docAttrs != null ? docAttrs.get(attrId) : null) == null) ||
                    ((tableParent) && (isOverriddenDefault(attrId, docValue))))
                    &&
                    (value.equals(attrs.get(attrId))))
            {
                attrs.removeAt(i);
            }
        }
    }

    private static boolean isOverriddenDefault(int attribute, Object value)
    {
        // Ids 350 and 190 match the Integer 24 and id 1020 matches 0; every other id returns
        // false.
        switch (attribute)
        {
            case 350:
            case 190:
                return ((Integer)value).intValue() == 24;
            case 1020:
                return ((Integer)value).intValue() == 0;
        }
        return false;
    }

    private RunProperties selectRunBase(int fallbackContext)
    {
        // Bit 1 of the flag mask chooses baseStyleAlt; otherwise baseStyle is used.
        if ((fallbackContext & 1) != 0)
        {
            return this.baseStyleAlt.getRunProperties();
        }
        return this.baseStyle.getRunProperties();
    }

    private ParagraphFormat2 selectParagraphBase(int fallbackContext)
    {
        if ((fallbackContext & 1) != 0)
        {
            return this.baseStyleAlt.getParagraphAttributes();
        }
        return this.baseStyle.getParagraphAttributes();
    }

    private boolean isBuiltInStyleId(int styleId)
    {
        // Heading ids always pass. Any other id must equal that of the default style found under
        // identifier 179, and without that style the answer is false.
        if (StyleIdRules.isHeadingId(styleId))
        {
            return true;
        }
        Style style;
        if ((style = this.context.getDefaultStyles().findStyle(179, false)) != null)
        {
            return style.getStyleId() == styleId;
        }
        return false;
    }

    private int resolveStyleId(Paragraph paragraph)
    {
        int styleId;
        // A mapped id from the target's id table wins. Next comes the id of a target style that
        // matches the paragraph's linked style, and 0 when neither exists.
        if (!IdMapping.isUnmapped(styleId = this.context.getTargetStylesById()
                .get(paragraph.getParagraphAttributes().getStyleId())))
        {
            return styleId;
        }
        StyleCollection col = this.context.getStyles();
        Style style;
        if ((style = col.findMatchingStyle(paragraph.getLinkedStyle(0))) != null)
        {
            return style.getStyleId();
        }
        return 0;
    }

    private boolean hasFieldType13()
    {
        RefInt count = new RefInt(0);
        MapUtil.tryGetValue(this.fieldCounts, Integer.valueOf(13), count);

        // True only while more starts than ends of type 13 have been tracked.
        return count.get() > 0;
    }

    private boolean hasFieldType88()
    {
        RefInt count = new RefInt(0);
        MapUtil.tryGetValue(this.fieldCounts, Integer.valueOf(88), count);

        return count.get() > 0;
    }
}
