package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.chart.axis.internal.ChangeTracker;
import com.belvovio.redaction.internal.chart.axis.internal.HashStringSet;
import com.belvovio.redaction.internal.chart.axis.internal.ITextShapeBase;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectStack;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringDecoder;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringSet;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import com.belvovio.redaction.internal.chart.axis.internal.XmlDataReader;
import com.belvovio.redaction.internal.c.a.w.ref.RefInt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/// <summary>
/// Performs preparation and finalization actions during save.
/// </summary>
/// <remarks>
/// <para>The preparer is instantiated for every save operation using an instance of <see cref="SaveContext"/>
/// and updates the <see cref="SaveContext"/> from the content of the document.</para>
/// </remarks>
final class DocumentSavePreparer extends DocumentVisitor {

    ///	<summary>
    ///	Performs a preparation for saving the specified document.
    ///	</summary>
    final void prepareDocument(SaveContext context) throws Exception
	{
        ITextShapeBase docScope = ScopeFactory.createScope(context.document);
        try
		{
            this.context = context;

            warningsTracker = new CompatibilitySettingsWriter(getWarningCallback());

            compatibilityFlags = mapFormatToVersion(this.context.saveOptions.getSaveFormat());

            fieldHandler = CharUtils.read(context, compatibilityFlags, this);
            shapeHandler = new ShapeHandler(context, compatibilityFlags, fieldHandler, CharUtils.createDefaultOptions(), this);
            listHandler = new ListHandler(context.document.getLists(), this.context, getWarningCallback());
            footnoteHandler = new FootnoteHandler();
            sdtHandler = new SdtHandler(this.context);
            bodyTracker = new BodyTracker();
            officeMathProcessor = CharUtils.read(this.context.document, this.context.saveOptions);
            documentStates = new LinkedHashMap<DocumentBase, DocumentState>();
            
            runHandler = new RunHandler(this, context);
            hyperlinkHandler = new FieldNodeRemover(this, context);
            referencedIds = context.document.getDisplaySettings().referencedIds;

            dateContext = new XmlPartStore();
            dateContext.timeZone = context.saveOptions.getCustomTimeZoneInfo();

            outputBuffer = new OutputBuffer(context.document, this.context.saveOptions, 1024);

            CompatibilitySetting compatibilityMode = context.document.getCompatibilityOptions().getSettings().find("compatibilityMode");
            if (compatibilityMode != null && "15".equals(compatibilityMode.getValue()))
            {
                if (this.context.getCompliance() == 0)
                {
                    if (context.document.getComplianceInfo() == null)
                        context.document.setComplianceInfo(new FormatDetector());
                    context.document.getComplianceInfo().enable();
                }
            }

            if (this.context.saveOptions.isDataBindingUpdateEnabled())
                bindDataBoundTags(context.document);
            
            // Handle main document text
            context.document.accept(this);

            outputBuffer = null;

            // Handle glossary document text
            if (context.document.getGlossaryDocument() != null)
                context.document.getGlossaryDocument().accept(this);

            pruneGlossaryPlaceholders(context.document);

            if (hasCompatFlag(128))
            {
                LegacyCompatFixer.fix(context.document);
                listsUpdated = true;
            }

            shapeHandler.completeShapes();

            context.bookmarkData = bookmarkTracker.getBookmarkData();

            fixAllocatedCommands(context.document);

            validateMacroFreeFormat();
            if (context.document.getVbaProject() != null && context.document.getVbaProject().getStorage() == null)
                context.document.getVbaProject().rebuild();

            context.document.getDisplaySettings().read(context.document.getFontInfos());

            if (this.context.saveOptions.getMemoryOptimization())
                MemoryOptimizer.optimize(context.document);
		}
        finally
		{
            docScope.dispose();
		}
	}

	private void bindDataBoundTags(Document doc) throws Exception
	{
		int[] scopes = new int[]{ 28, 29 };
		ArrayList<Node> nodes = doc.getChildNodesByTypes(scopes, true).toArrayList();

        for (int idx = 0; idx < nodes.size(); ++idx)
		{
            Node curNode = nodes.get(idx);

            StructuredDocumentTag tag = (curNode instanceof StructuredDocumentTagRangeStart)
					? ((StructuredDocumentTagRangeStart) curNode).getStructuredDocumentTag()
					: (StructuredDocumentTag) curNode;

			if (tag.getDeleteRevision() != null)
				continue;

            if (tag.getXmlMapping().canUpdate(dateContext))
			{
				// Remove nested tags from the list
				for (Node child : (Iterable<Node>) ObjectUtils.read(tag, CompositeNode.class).getChildNodesByTypes(scopes, true))
				{
					nodes.remove(child);
				}

                if (tag.getXmlMapping().updateContent(dateContext))
				{
                    if (tag.getXmlMapping() != null && tag.getXmlMapping().getCustomXmlPart() != null && context.getCompliance() != 0 && tag.getSdtType() == 11)
                    {
                        String xmlText = XmlDataReader.getString(tag.getXmlMapping().getCustomXmlPart().getData());
                        tag.getXmlMapping().setXmlContent(xmlText);
                    }
                }
                else
					addWarning(1, 17, "Data binding failed for StructuredDocumentTag.");

                ListUtil.read(nodes, ObjectUtils.read(tag, CompositeNode.class).getChildNodesByTypes(scopes, true));
			}
		}
	}

	private void validateMacroFreeFormat()
	{
        if (!context.document.hasMacros())
            return;

        switch (context.saveOptions.getSaveFormat())
		{
            case 20:
			case 22:
			case 24:
				throw new IllegalStateException("This document contains macros (VBA project) and you are attempting to save it in a Macro-Free format. Such document will be invalid if created. You need to either save it in a Macro-Enabled format (.DOCM or .DOTM) or remove macros before saving using the Document.RemoveMacros method.");
		}
	}

    /// <summary>
    /// Performs some finalizing actions when export is done.
    /// </summary>
    final void finishProcessing() throws Exception
	{
		ProcessingScope macroFreeScope = new ProcessingScope(context.document);
        try
		{
            if (context.saveOptions.getMemoryOptimization())
                MemoryOptimizer.restore(context.document);
            
			for (Map.Entry<DocumentBase, DocumentState> stateEntry : documentStates.entrySet())
                stateEntry.getValue().complete();

            shapeHandler.finish();
            officeMathProcessor.finish();

            runHandler.finish();
            hyperlinkHandler.removeNodes();

            tableHandler.finish();
		}
        finally
		{
            macroFreeScope.dispose();
		}
	}

    /// <summary>
    /// Performs preparation for saving the specified document.
    /// </summary>
    /// <param name="doc">The input <see cref="Document"/> being saved.</param>
    @Override
    public final int visitDocumentStart(Document doc) throws Exception
	{
        if (!context.saveOptions.isRsidPreserved())
            context.document.getDisplaySettings().referencedIds.clear();

        if (doc.getDisplaySettings().updateStylesOnSave)
            doc.applySaveOptions(context.saveOptions);
		resetLegacyDocumentSettings(doc);
		initializeHandlers(doc);

		warningsTracker.applyCompatibility(doc, context.saveOptions);

		sdtHandler.prepare(doc);

        if (doc.getDigitalSignatures().getCount() > 0)
			addWarning(1, 17, "Document is digitally signed, export of digital signatures is not supported by Aspose.Words.");

		CellLayoutHelper.prepare(doc);

		applyProtectionSecurity();

        doc.getBuiltInDocumentProperties().refresh();
        
        doc.ensureMinimum();
        doc.getStyles().ensureDefaults();

        if (!doc.getPlaceholderRegistry().isEmpty())
            doc.getPlaceholderRegistry().collect();

        bodyTracker.visitDocumentStart(doc);

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs finalizing actions when export is done.
    /// </summary>
    /// <param name="doc">The input <see cref="Document"/> being saved.</param>
    @Override
    public final int visitDocumentEnd(Document doc) throws Exception
	{
        warningsTracker.applyCompatibility(doc, context.saveOptions);

        finalizeStory(doc);

        // Remove range starts that were never closed
		while (rangeStartStack.size() > 0)
            rangeStartStack.pop().remove();
			
		if (doc.getCompatibilityOptions().isCompatibilityMode() && 
            context.isDocxFormat())
		{
            if (context.getCompliance() == 0 && 
                doc.getCompatibilityOptions().getMswVersion() >= 14)
                addWarning(268435456, 17, "The OoxmlSaveOptions.Compliance property should be set to OoxmlCompliance.Iso29500_2008_Transitional or higher to remove the Compatibility Mode ribbon.");
		}

        if (outputBuffer != null)
            outputBuffer.complete();

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs preparation for saving the specified glossary document.
    /// </summary>
    /// <param name="doc">The glossary document.</param>
    @Override
    public final int visitGlossaryDocumentStart(GlossaryDocument doc) throws Exception
	{
        doc.getPlaceholderRegistry().collect();
		initializeHandlers(doc);

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs finalizing actions when the glossary document is done.
    /// </summary>
    /// <param name="doc">The glossary document.</param>
    @Override
    public final int visitGlossaryDocumentEnd(GlossaryDocument doc) throws Exception
	{
        finalizeStory(doc);
        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Creates the per-story handlers and reports unsupported features of the story.
    /// </summary>
    private void initializeHandlers(DocumentBase doc) throws Exception
	{
        boolean hasFlag = hasCompatFlag(4096);
        boolean allowBreakAnywhere = !hasFlag;

		bookmarkTracker = new BookmarkTracker(getWarningCallback(), allowBreakAnywhere);
		commentHandler = new CommentHandler(doc, context, getWarningCallback());
        fieldTracker = new FieldTracker(getWarningCallback(), context.saveOptions.getSaveFormat());
        officeMathTextHandler = new OfficeMathTextHandler(doc);
        tableHandler = new TableHandler(compatibilityFlags, context);

		shapeHandler.read(doc, bookmarkTracker);

        fontNames = needsFontNameTracking() ? new HashStringSet() : null;

        storyTracker = new StoryTracker();

        if (isWordFormat(context.document.getOriginalLoadFormat()) && 
            hasCompatFlag(1) &&
            containsTableStyle(doc))
        {
            documentStates.put(doc, new DocumentState());
        }

        if (doc.getAuthors().getCount() > 0 && context.isLegacyFormat())
			warnUnsupportedFeature(1, "Contact information for authors of comments and revisions is not supported in the {0} file format.");

		StoryTypes.read(doc, context, getWarningCallback());

        warnUnsupportedSettings(doc);

        listHandler.reset();
	}

    /// <summary>
    /// Removes settings that are not valid for the MS Word version of the document's compatibility mode.
    /// </summary>
    private static void resetLegacyDocumentSettings(Document doc)
	{
        if (!doc.getCompatibilityOptions().isCompatibilityMode())
            return;

        int version = doc.getCompatibilityOptions().getMswVersion();
        DisplaySettings settings = doc.getDisplaySettings();
		if (version < 14)
		{
			settings.msw14Flag = false;
			settings.msw14Count = 0;
			settings.msw14Value = null;
		}

		if (version < 15)
		{
			settings.msw15Flag = false;
			settings.msw15Value = null;
		}
	}

    /// <summary>
    /// Looks through document settings and logs warnings when certain settings are not supported by the target format.
    /// </summary>
    private void warnUnsupportedSettings(DocumentBase doc)
	{
        DisplaySettings settings = doc.getDisplaySettings();
        int format = context.saveOptions.getSaveFormat();

        if (context.isLegacyFormat())
		{
            if (settings.msw14Flag)
                warnUnsupportedDocumentSetting(StringDecoder.getInstance().decode(new byte[]{}));

            if (settings.msw14Count > 0)
                warnUnsupportedDocumentSetting(StringDecoder.getInstance().decode(new byte[]{}));
			
            if (settings.msw15Flag)
                warnUnsupportedDocumentSetting(StringDecoder.getInstance().decode(new byte[]{}));

            if (StringUtils.hasText(settings.msw15Value))
                warnUnsupportedDocumentSetting(StringDecoder.getInstance().decode(new byte[]{}));

            if (StringUtils.hasText(settings.msw14Value))
                warnUnsupportedDocumentSetting(StringDecoder.getInstance().decode(new byte[]{}));
        }

        if (format == 31)
		{
            if (settings.legacyLayoutSetting)
                warnUnsupportedDocumentSetting(StringDecoder.getInstance().decode(new byte[]{}));

            if (settings.legacyCompatSetting)
                warnUnsupportedDocumentSetting(StringDecoder.getInstance().decode(new byte[]{}));
        }
        else if (format == 30)
		{
          if (settings.legacyLayoutSetting)
                warnUnsupportedFormatSetting(StringDecoder.getInstance().decode(new byte[]{}));

            if (settings.legacyCompatSetting)
                warnUnsupportedFormatSetting(StringDecoder.getInstance().decode(new byte[]{}));
        }

		if (context.isWordProcessingFormat())
		{
            if (settings.binaryFormatSetting)
                warnUnsupportedDocumentSetting(StringDecoder.getInstance().decode(new byte[]{}));

            if (settings.binaryFormatOption)
                warnUnsupportedDocumentSetting(StringDecoder.getInstance().decode(new byte[]{}));
		}
	}

    /// <summary>
    /// Collects fonts and completes the handlers as the very last steps of the story preparation.
    /// </summary>
    private void finalizeStory(DocumentBase doc) throws Exception
	{
        boolean preserveFonts = doc.getThemeData() != null;
        if (needsFontNameTracking() || preserveFonts)
        {
            FontCollector collector = new FontCollector();
            collector.read(doc, fontNames);
        }

		if (needsFontNameTracking())
            doc.getFontInfos().setUsedFonts(fontNames);

        MailMergeSettings mailMergeSettings = doc.getDisplaySettings().mailMergeSettings;
		if (!mailMergeSettings.isEmpty())
            mailMergeSettings.getOdso().getFieldMapDatas().normalize();

        fieldTracker.complete();
        commentHandler.complete();
        bookmarkTracker.complete();
        listHandler.complete();
        shapeHandler.finishStory(doc);

        if (context.hasFootnotes)
		{
            ensureFootnoteSeparator(doc,
				FootnoteSeparatorType.FOOTNOTE_SEPARATOR);
            ensureFootnoteSeparator(doc,
				FootnoteSeparatorType.FOOTNOTE_CONTINUATION_SEPARATOR);
		}
        if (context.hasEndnotes)
		{
            ensureFootnoteSeparator(doc,
				FootnoteSeparatorType.ENDNOTE_SEPARATOR);
            ensureFootnoteSeparator(doc,
				FootnoteSeparatorType.ENDNOTE_CONTINUATION_SEPARATOR);
		}
	}

    private static boolean isWordFormat(int loadFormat)
	{
		switch (loadFormat)
		{
			case 10:
			case 11:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 30:
			case 31:
				return true;
			default:
				return false;
		}
	}

    private static boolean containsTableStyle(DocumentBase doc)
	{
        for (Style style : doc.getStyles())
		{
            if (style instanceof TableStyle && style.isInUse())
				return true;
		}
		return false;
	}

    /**
    Transfers some document properties to built-in document properties.
    */
    private void applyProtectionSecurity()
	{
        int security = 0;

        if (context.document.getDisplaySettings().writeProtection.getReadOnlyRecommended())
            security |= 2;

        if (context.document.getDisplaySettings().writeProtection.isWriteProtected())
            security |= 4;

        switch (context.document.getProtectionType())
		{
			case -1:
			case 0:
			case 2:
				break;
            case 1:
			case 3:
                security |= 8;
				break;
			default:
				throw new IllegalStateException(StringDecoder.getInstance().decode(new byte[]{}));
		}

        context.document.getBuiltInDocumentProperties().setSecurity(security);
	}

    /// <summary>
    /// Performs preparation when entering a section.
    /// </summary>
    /// <param name="section">A <see cref="Section"/> node.</param>
    @Override
    public final int visitSectionStart(Section section)
	{
        section.ensureMinimum();

        warningsTracker.normalizeBorders(section);

        SectionProperties pageSetup = section.getSectionProperties();
        if (pageSetup.getFootnoteColumns() > 0 && context.isLegacyFormat())
            warnUnsupportedFeature(65536, "Setting footnote columns is not supported by the {0} file format.");

		removeDefaultSectionBorders(section);

        for (int index : SectionProperties.BORDER_KEYS)
            clampBorderWidth((Border) pageSetup.get(index));

        return VisitorAction.CONTINUE;
	}

	private static int[] sectionBorderIndexes = new int[] {};

    /// <summary>
    /// Removes section attributes that are equal to their defaults.
    /// </summary>
    private static void removeDefaultSectionBorders(Section section)
	{
        for (int i : sectionBorderIndexes)
		{
            if (ObjectUtils.areEqual(
                section.getSectionProperties().getAttr(i), 
                SectionProperties.getDefaultAttr(i)))
                section.getSectionProperties().remove(i);
		}
	}

    /// <summary>
    /// Performs preparation when entering a paragraph.
    /// </summary>
    /// <param name="para">A <see cref="Paragraph"/> node.</param>
    @Override
    public final int visitParagraphStart(Paragraph para) throws Exception
	{
        if (!listsUpdated && hasCompatFlag(8) && para.isListItem())
		{
            ListLevel level = para.resolveListLevel(false);
            if (level.hasRestart() && level.getRestartLevel() != 0)
			{
                context.document.updateListLabels();
                listsUpdated = true;
			}
		}

        context.setHasSpecialRunAttributes(context.hasSpecialRunAttributes() | para.getBreakRunPr().getBooleanAttr(830));

        deduplicateParagraphIds(para);

        removeBlankShading(para.getParaAttrs(), 1460);
        if (para.hasListNumbering() || para.hasListStyle())
            listHandler.registerParagraph(para);

        bodyTracker.visitParagraphStart(para);

        boolean inShape = para.getAncestor(18) != null;
        if (inShape)
            para.getParaAttrs().resetShapeAttrs();

        if (!context.hasMarkedParagraphs && para.getParaAttrs().getBooleanAttr(1585))
            context.hasMarkedParagraphs = true;

        resetLegacyParagraphSettings(para);

        for (int index : ParagraphFormat2.BORDER_KEYS)
            clampBorderWidth((Border) para.getParaAttrs().get(index));

        if (!storyTracker.isNested())
			mergeDropCap(para);

        normalizeTabStops(para);

        if (para.getParaAttrs().isCollapsedByDefault() && context.isLegacyFormat())
            warnUnsupportedFeature(65536, "'Collapsed as default' property is not supported by the {0} file format.");

        referencedIds.add(para.getParaAttrs().get(1580));
        referencedIds.add(para.getBreakRunPr().get(40));
        referencedIds.add(para.getBreakRunPr().get(30));

        if (outputBuffer != null)
            outputBuffer.increment(1);

        return VisitorAction.CONTINUE;
	}

    private void deduplicateParagraphIds(Paragraph para)
	{
        if (para.getParaId() == 0)
			return;

        ChangeTracker<Integer> registry = (ChangeTracker<Integer>) context.paraIdSets[storyTracker.getCurrent()];
        if (registry.contains(para.getParaId()))
		{
            // Reset a duplicate paragraph ID.
            para.setParaId(0);
		}
		else
            registry.add(para.getParaId());
	}

    private void deduplicateCommentIds(Comment comment)
	{
        if (comment.getParaId() == 0)
			return;

        if (context.commentParaIds.contains(comment.getParaId()))
			comment.setParaId(0);
		else
            context.commentParaIds.add(comment.getParaId());
	}

	private void deduplicateRowIds(Row row)
	{
        if (row.getParaId() == 0)
			return;

        if (context.rowParaIds.contains(row.getParaId()))
		{
			// Move a duplicate row ID to the next free one.
            for (int id = row.getParaId() + 1; id < Integer.MAX_VALUE; id++)
			{
                if (!context.rowParaIds.contains(id))
				{
                    row.setParaId(id);
					break;
				}
			}
		}

        context.rowParaIds.add(row.getParaId());
	}

    /// <summary>
    /// Resets legacy paragraph formatting attributes.
    /// </summary>
    private static void resetLegacyParagraphSettings(Paragraph para)
	{
        ParagraphFormat2 expData = para.getParaAttrs();

		if (expData.getLegacyIndent() > 0)
			expData.setLegacyIndent(0);

		if (expData.getLegacySpacing() > 0)
			expData.setLegacySpacing(0);
	}

    /// <summary>
    /// Limits the distance from text and the line width of a <see cref="Border"/> to 31.
    /// </summary>
    private static void clampBorderWidth(Border border)
	{
        if (border != null)
		{
            border.setDistanceFromTextValue((int) border.getDistanceFromText() & 0x1f);
            if (border.getLineWidth() > 31)
                border.setLineWidthValue(31.0);
		}
	}

    /// <summary>
    /// Normalizes the stored positions of the tab stops within a paragraph.
    /// </summary>
    /// <param name="para">The paragraph.</param>
    private static void normalizeTabStops(Paragraph para)
	{
		// A paragraph that is not in a section has no parent section here.
        if (para.getParentSection() == null)
			return;

        TabStopCollection tabStops = para.getParaAttrs().getTabStops();

        if (tabStops != null)
        {
            for (int i = 0; i < tabStops.getCount(); i++)
            {
                tabStops.get(i).setPositionValue((short) tabStops.get(i).getPositionValue());
            }
        }
	}

    /// <summary>
    /// Performs preparation when entering main body.
    /// </summary>
    /// <param name="body">A <see cref="Body"/> node.</param>
    @Override
    public final int visitBodyStart(Body body) throws Exception
	{
        storyTracker.push(body.getStoryType());

        bodyTracker.visitBodyStart(body);

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs preparation when leaving main body.
    /// </summary>
    /// <param name="body">A <see cref="Body"/> node.</param>
    @Override
    public final int visitBodyEnd(Body body)
	{
        storyTracker.pop(body.getStoryType());

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs preparation when entering a header or footer.
    /// </summary>
    /// <param name="header">A <see cref="HeaderFooter"/> node.</param>
    @Override
    public final int visitHeaderFooterStart(HeaderFooter header) throws Exception
	{
        storyTracker.push(header.getStoryType());

        bodyTracker.visitHeaderFooterStart(header);

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs preparation when leaving a header or footer.
    /// </summary>
    /// <param name="header">A <see cref="HeaderFooter"/> node.</param>
    @Override
    public final int visitHeaderFooterEnd(HeaderFooter header)
	{
        storyTracker.pop(header.getStoryType());

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs initialization when processing comment content.
    /// </summary>
    /// <param name="comment">A <see cref="Comment"/> node.</param>
    @Override
    public final int visitCommentStart(Comment comment)
	{
        if (rejectNodeOutsideMainText(comment))
            return VisitorAction.SKIP_THIS_NODE;

        commentHandler.read(comment);
        storyTracker.push(comment.getStoryType());

		if (comment.getDone() || comment.getParentId() != -1)
            FormatDetector.addExtendedFeature(context.document);

		if (comment.getParaId() != 0)
            FormatDetector.addFeature(context.document, 16);

		if (comment.hasResolvedDateTime() || comment.hasRanges() || comment.isHidden() ||
			context.document.getCompatibilityOptions().getMswVersion() >= 17)
            FormatDetector.addFeature(context.document, 17);

        deduplicateCommentIds(comment);

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs finalization when done processing comment content.
    /// </summary>
    /// <param name="comment">A <see cref="Comment"/> node.</param>
    @Override
    public final int visitCommentEnd(Comment comment)
	{
        storyTracker.pop(comment.getStoryType());

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Processes the start of a comment range.
    /// </summary>
    /// <param name="commentRangeStart">A <see cref="CommentRangeStart"/> node indicating the start of a comment range.</param>
    @Override
    public final int visitCommentRangeStart(CommentRangeStart commentRangeStart)
	{
        if (rejectNodeOutsideMainText(commentRangeStart))
            return VisitorAction.SKIP_THIS_NODE;

        return commentHandler.visitCommentRangeStart(commentRangeStart);
	}

    /// <summary>
    /// Processes the end of a comment range.
    /// </summary>
    /// <param name="commentRangeEnd">A <see cref="CommentRangeEnd"/> node indicating the end of a comment range.</param>
    @Override
    public final int visitCommentRangeEnd(CommentRangeEnd commentRangeEnd)
	{
        if (rejectNodeOutsideMainText(commentRangeEnd))
            return VisitorAction.SKIP_THIS_NODE;

        return commentHandler.visitCommentRangeEnd(commentRangeEnd);
	}

    /// <summary>
    /// Performs initialization when processing footnote or endnote content.
    /// </summary>
    /// <param name="footnote">A <see cref="Footnote"/> node.</param>
    @Override
    public final int visitFootnoteStart(Footnote footnote)
	{
        if (storyTracker.getCurrent() != StoryType.MAIN_TEXT)
		{
            footnote.remove();
            return VisitorAction.SKIP_THIS_NODE;
		}

        if (footnote.getFootnoteType() == FootnoteType.FOOTNOTE)
            context.hasFootnotes = true;
		else
            context.hasEndnotes = true;

        footnote.ensureMinimum();
        storyTracker.push(footnote.getStoryType());

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs finalization when done processing footnote or endnote content.
    /// </summary>
    /// <param name="footnote">A <see cref="Footnote"/> node.</param>
    @Override
    public final int visitFootnoteEnd(Footnote footnote)
	{
        storyTracker.pop(footnote.getStoryType());

        footnoteHandler.processFootnote(footnote);

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs preparation when entering a table cell.
    /// </summary>
    /// <param name="cell">A <see cref="Cell"/> node.</param>
    @Override
    public final int visitCellStart(Cell cell)
	{
        removeBlankShading(cell.getCellAttributes(), 3170);

        return tableHandler.visitCellStart(cell);
    }

    /// <summary>
    /// Performs preparation when entering a table row.
    /// </summary>
    /// <param name="row">A <see cref="Row"/> node.</param>
    @Override
    public final int visitRowStart(Row row)
	{
        row.normalizeCells();

        deduplicateRowIds(row);

        return tableHandler.visitRowStart(row);
	}

    /// <summary>
    /// Performs some additional actions when done processing a row.
    /// </summary>
    /// <param name="row">A <see cref="Row"/> node.</param>
    @Override
    public final int visitRowEnd(Row row)
	{
        return tableHandler.visitRowEnd(row);
	}

    /// <summary>
    /// Performs preparation when entering a table.
    /// </summary>
    /// <param name="table">A <see cref="Table"/> node.</param>
    @Override
    public final int visitTableStart(Table table) throws Exception
	{
        warnUnsupportedTableTitle(table);

        table.normalizeContent();

        return tableHandler.visitTableStart(table);
	}

	private void warnUnsupportedTableTitle(Table table)
	{
        if (table.getFirstRow() == null)
            return;
		
        RowProperties props = table.getFirstRow().getRowProperties();
        if (StringUtils.hasText(props.getTitle()) ||
                StringUtils.hasText(props.getDescription()))
        {
            if (context.isLegacyFormat() || context.saveOptions.getSaveFormat() == 60 || context.saveOptions.getSaveFormat() == 61)
            {
                if (context.isOoxmlFormat() && !isOoxmlSaveOptionSet())
                {
                    Document doc = context.document;

                    if (doc.getComplianceInfo() == null)
                        doc.setComplianceInfo(new FormatDetector());

                    doc.getComplianceInfo().enable();
                    return;
                }

                if (StringUtils.hasText(props.getTitle()))
                    warnUnsupportedFeature(1, "Table title is not supported by the {0} file format.");
                if (StringUtils.hasText(props.getDescription()))
                    warnUnsupportedFeature(1, "Table description is not supported by the {0} file format.");
            }
        }
	}

    /// <summary>
    /// Performs some additional actions when done processing a table.
    /// </summary>
    /// <param name="table">A <see cref="Table"/> node.</param>
    @Override
    public final int visitTableEnd(Table table) throws Exception
	{
        Table newTable = tableReplacer.normalizeOuter(table);

        if (newTable != null)
		{
            DocumentNormalizer.processTableStack(newTable, tablesToMerge, false);
            DocumentState state = ObjectUtils.read(documentStates, newTable.getDocument());
            if (state != null)
                state.addTable(newTable);

            if (context.isWordProcessingFormat() && context.saveOptions.getSaveFormat() != 30)
                insertParagraphBeforeTable(newTable);

            tableHandler.visitTableEnd(newTable);
		}

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs initialization when processing a shape.
    /// </summary>
    /// <param name="shape">A <see cref="Shape"/> node of any type.</param>
    @Override
    public final int visitShapeStart(Shape shape) throws Exception
	{
        if (shape.getMarkupLanguage() == 0)
		{
            recordCurrentSdt();

            if (context.isOoxmlFormat() && shape.getRunPr().getCharStyle() != null)
                FormatDetector.addShapeFeature(context.document);
		}

        int action = shapeHandler.read(shape, storyTracker);
        if (action == VisitorAction.CONTINUE)
            storyTracker.push(shape.getStoryType());

        referencedIds.add(shape.getRunPr().getInsertId());

        return action;
	}

    /// <summary>
    /// Performs a finalization when done processing a shape.
    /// </summary>
    /// <param name="shape">A <see cref="Shape"/> node of any type.</param>
    @Override
    public final int visitShapeEnd(Shape shape) throws Exception
	{
        int action = shapeHandler.visitShapeEnd(shape);

        if (context.saveOptions.getUpdateOleControlImages() && shape.hasOleControl() && shape.getOleFormat().getOleControl().isForms2OleControl())
		{
			// Reset the existing image and render a new one for the Forms 2.0 control.
            shape.getImageData().setImageBytes(null);
            ShapeRenderer shapeRenderer = shape.getShapeRenderer();
            BufferStream stream = new BufferStream();
            shapeRenderer.renderTo(stream, new ImageSaveOptions(103));
            shape.getImageData().setImageBytesInternal(stream.toByteArray());
		}

        storyTracker.pop(shape.getStoryType());

        return action;
	}

    /// <summary>
    /// Performs preparation when entering a shape group.
    /// </summary>
    /// <param name="groupShape">A <see cref="GroupShape"/> node.</param>
    @Override
    public final int visitGroupShapeStart(GroupShape groupShape) throws Exception
	{
        referencedIds.add(groupShape.getRunPr().getInsertId());

        return shapeHandler.read(groupShape, storyTracker);
	}

    /// <summary>
    /// Performs a finalization when done processing a shape group.
    /// </summary>
    /// <param name="groupShape">A <see cref="GroupShape"/> node.</param>
    @Override
    public final int visitGroupShapeEnd(GroupShape groupShape)
	{
        return shapeHandler.visitGroupShapeEnd(groupShape);
	}

    /// <summary>
    /// Performs preparation when entering a math object.
    /// </summary>
    /// <param name="officeMath">A <see cref="OfficeMath"/> node.</param>
    @Override
    public final int visitOfficeMathStart(OfficeMath officeMath) throws Exception
	{
        int action;
        if ((action = officeMathProcessor.setEmbedding(officeMath, this)) != VisitorAction.SKIP_THIS_NODE)
            return officeMathTextHandler.visitOfficeMathStart(officeMath);

        return action;
	}

    /// <summary>
    /// Performs a finalization when done processing a math object.
    /// </summary>
    /// <param name="officeMath">A <see cref="OfficeMath"/> node.</param>
    @Override
    public final int visitOfficeMathEnd(OfficeMath officeMath) throws Exception
	{
        officeMathProcessor.finishMath(officeMath, this);
        return officeMathTextHandler.visitOfficeMathEnd(officeMath);
	}

    /// <summary>
    /// Performs necessary modifications when entering a run.
    /// </summary>
    /// <param name="run">A <see cref="Run"/> node.</param>
    @Override
    public final int visitRun(Run run) throws Exception
	{
        clearRunBorder(run);

        if (isSplitSurrogatePair(run))
		{
            // Move the low surrogate of a split pair to the run holding the high surrogate.
            Run nextRun = (Run) run.getNextSibling();

            String mergedText = StringFormatter.setEmbedding(StringDecoder.getInstance().decode(new byte[]{}), run.getText(), nextRun.getText().charAt(0));
            run.setText(mergedText);

            String shortenedText = StringFormatter.remove(nextRun.getText(), 0, 1);
            nextRun.setText(shortenedText);
		}

        if (run.getRunPr().getBooleanAttr(885))
            runHandler.addCollapsedRun(run);
		else if (run.getText() != null && run.getText().equals(""))
            run.remove();

        if (context.saveOptions.getUpdateAmbiguousTextFont())
            AmbiguousFontUpdater.read(run);

        footnoteHandler.read(run, storyTracker);

        referencedIds.add(run.getRunPr().getInsertId());
        referencedIds.add(run.getRunPr().getDeleteId());

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Processes an opening composite node of a field.
    /// </summary>
    /// <param name="fieldStart">A <see cref="FieldStart"/> node.</param>
    @Override
    public final int visitFieldStart(FieldStart fieldStart) throws Exception
	{
        if (fieldStart.getFieldType() == 88)
		{
            recordCurrentSdt();
		}

        fieldTracker.processFieldStart(fieldStart);

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs necessary actions when entering a node marking end of a complex field.
    /// </summary>
    /// <param name="fieldEnd">A <see cref="FieldEnd"/> node.</param>
    @Override
    public final int visitFieldEnd(FieldEnd fieldEnd) throws Exception
	{
        fieldTracker.processFieldChar(fieldEnd);

        if (fieldEnd.getFieldType() == 49)
            hyperlinkHandler.processField(fieldEnd.getField());

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs necessary actions when done processing a field separator.
    /// </summary>
    /// <param name="fieldSep">The field separator node.</param>
    @Override
    public final int visitFieldSeparator(FieldSeparator fieldSep)
	{
        OleObjectData oleData = fieldSep.getOleObject();
        if (oleData != null)
            context.oleObjects.setEmbedding(OleObjectKeys.getKey(oleData), oleData.getData());

        fieldTracker.processFieldChar(fieldSep);

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs initialization when processing legacy form field content.
    /// </summary>
    /// <param name="formField">A <see cref="FormField"/> node.</param>
    @Override
    public final int visitFormField(FormField formField)
	{
        recordCurrentSdt();

        fieldTracker.processFormField(formField);

        return VisitorAction.CONTINUE;
	}

    @Override
    final boolean skipsFieldCode()
	{
        return false;
	}

    /// <summary>
    /// Performs preparation when entering a bookmark start.
    /// </summary>
    /// <param name="bookmarkStart">A <see cref="BookmarkStart"/> node.</param>
    @Override
    public final int visitBookmarkStart(BookmarkStart bookmarkStart)
	{
        if (isInEmptyTable(bookmarkStart)) 
            return VisitorAction.CONTINUE;

        recordCurrentSdt();

        bookmarkTracker.read(bookmarkStart, storyTracker.getCurrent());

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs additional actions when processing a concluding node marking the end of a text range belonging to a bookmark.
    /// </summary>
    /// <param name="bookmarkEnd">A <see cref="BookmarkEnd"/> node.</param>
    @Override
    public final int visitBookmarkEnd(BookmarkEnd bookmarkEnd)
	{
        if (isInEmptyTable(bookmarkEnd)) 
            return VisitorAction.CONTINUE;

        bookmarkTracker.read(bookmarkEnd, storyTracker.getCurrent());

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs necessary actions when processing an opening node of editable range text belonging to a particular user or group of users.
    /// </summary>
    /// <param name="editableRangeStart">A <see cref="EditableRangeStart"/> node.</param>
    @Override
    public final int visitEditableRangeStart(EditableRangeStart editableRangeStart)
	{
        return commentHandler.visitEditableRangeStart(editableRangeStart);
	}

    /// <summary>
    /// Performs necessary actions when processing an closing node of editable range text belonging to a particular user or group of users.
    /// </summary>
    /// <param name="editableRangeEnd">A <see cref="EditableRangeEnd"/> node.</param>
    @Override
    public final int visitEditableRangeEnd(EditableRangeEnd editableRangeEnd)
	{
        return commentHandler.visitEditableRangeEnd(editableRangeEnd);
	}

    /// <summary>
    /// Performs a preparation while processing a SmartTag.
    /// </summary>
    /// <param name="smartTag">The smart tag.</param>
    @Override
    public final int visitSmartTagStart(SmartTag smartTag)
	{
        if (!StringUtils.hasText(smartTag.getUri()))
            smartTag.setUri(StringDecoder.getInstance().decode(new byte[]{}));

        registerSmartTag(smartTag);
        registerSmartTagUri(smartTag.getUri(), /*addToNames:*/false, /*addToOleNeutral:*/true);
        registerCustomXmlUris(smartTag.getProperties(), /*skipTags*/false, /*addToOleNeutral:*/true);

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Performs actions when processing an opening node of structured document tag.
    /// </summary>
    /// <param name="sdt">The structured document tag.</param>
    @Override
    public final int visitStructuredDocumentTagStart(StructuredDocumentTag sdt) throws Exception
	{
        processSdt(sdt);

        usedSdtIds.add(sdt.getId());

        return VisitorAction.CONTINUE;
	}

	private void processSdt(StructuredDocumentTag sdt) throws Exception
	{
        sdtHandler.read(sdt, dateContext);

        recordCurrentSdt();
        sdtStack.push(sdt);

        if (context.isOoxmlFormat() && sdt.hasExtendedProperties())
		{
            if (!isOoxmlSaveOptionSet())
                FormatDetector.addExtendedFeature(context.document);

            CompatibilityOptions compatOptions = context.document.getCompatibilityOptions();

	        if (sdt.getSdtType() == 11 && !sdt.getXmlMapping().isEmpty() && !compatOptions.isCompatibilityMode() && compatOptions.getMswVersion() < 15)
	            compatOptions.optimizeFor(5);

			if (!sdt.getXmlMapping().isEmpty() && StringUtils.hasText(sdt.getXmlMapping().getNamespaceText()))
                FormatDetector.addFeature(context.document, 17);
		}

		// Report elements of Structured Document Tag that are not supported by the target save format 
		if (context.isLegacyFormat())
		{
        	if (sdt.getSdtType() == 16)
        		warnUnsupportedFeature(1, "Entity Picker element of Structured Document Tag is not supported by the {0} file format.");

        	if (sdt.getWebExtensionCount() != 0)
				warnUnsupportedFeature(1, "Web Extensions are not supported by the {0} file format.");

			if (sdt.getAppearance() != 0)
				warnUnsupportedFeature(65536, "Appearance element of Structured Document Tag is not supported by the {0} file format.");
		}

        sdt.setModified(false);

		if (sdt.getDeleteRevision() == null)
		{
            if (!sdt.getXmlMapping().isEmpty() && StringUtils.hasText(sdt.getXmlMapping().getNamespaceText()))
                FormatDetector.addFeature(context.document, 17);

			if (context.isOoxmlFormat())
				appendParagraphAfterEmptyTable(sdt);
		}
	}

	private static void appendParagraphAfterEmptyTable(StructuredDocumentTag tag)
	{
		Table table = ObjectUtils.read(tag.getLastChild(), Table.class);
		if (table == null)
			return;

		Iterator iterator = table.getLastRow().getCells().iterator();
		while (iterator.hasNext())
		{
			Cell cell = (Cell) iterator.next();
			if (cell.getCellFormat().getVerticalMerge() != CellMerge.PREVIOUS)
				return;
		}

		tag.appendChild(new Paragraph(tag.getDocument()));
	}

    /// <summary>
    /// Performs finalizing actions when done processing a structured document tag node.
    /// </summary>
    /// <param name="sdt">The structured document tag.</param>
    @Override
    public final int visitStructuredDocumentTagEnd(StructuredDocumentTag sdt)
	{
        sdtStack.pop();

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Processes the structured document tag of a range start and remembers the range start.
    /// </summary>
    /// <param name="sdtRangeStart">The range start.</param>
    @Override
    public final int visitStructuredDocumentTagRangeStart(StructuredDocumentTagRangeStart sdtRangeStart) throws Exception
	{
        processSdt(sdtRangeStart.getStructuredDocumentTag());
        visitStructuredDocumentTagEnd(sdtRangeStart.getStructuredDocumentTag());

		// Mark the node start so we can find it from within the range end node handler.
        rangeStartStack.push(sdtRangeStart);

        return VisitorAction.CONTINUE;
	}

    /// <summary>
    /// Removes a closing node of a structured document tag range if necessary.
    /// </summary>
    /// <param name="sdtRangeEnd">The range end.</param>
    @Override
    public final int visitStructuredDocumentTagRangeEnd(StructuredDocumentTagRangeEnd sdtRangeEnd)
	{
        closeRangeEnd(sdtRangeEnd);

        return VisitorAction.CONTINUE;
	}

	private void closeRangeEnd(StructuredDocumentTagRangeEnd sdtRangeEnd)
	{
		// We want to remove the range end if there are no starts present.
        if (!containsRangeStartId(sdtRangeEnd.getId()))
		{
            sdtRangeEnd.remove();
            return;
		}

		do
		{
            StructuredDocumentTagRangeStart sdtRangeStart = rangeStartStack.pop();
			if (sdtRangeStart.getId() == sdtRangeEnd.getId())
			{
                if (usedSdtIds.contains(sdtRangeEnd.getId()))
				{
					// Give the range a new ID when its ID is already used.
                    sdtRangeStart.setId(SdtIdGenerator.generate());
                    sdtRangeEnd.setIdInternal(sdtRangeStart.getId());
				}

                usedSdtIds.add(sdtRangeStart.getId());

				break;
			}

            sdtRangeStart.remove();
		}
        while (rangeStartStack.size() > 0);
	}

    private boolean containsRangeStartId(int id)
	{
        for (StructuredDocumentTagRangeStart sdtRangeStart : rangeStartStack)
		{
            if (sdtRangeStart.getId() == id)
				return true;
		}

		return false;
	}

    /// <summary>
    /// Adds a SmartTag into <see cref="SaveContext"/> for further processing during the save.
    /// </summary>
    /// <param name="smartTag">The smart tag.</param>
    private void registerSmartTag(SmartTag smartTag)
	{
        String key = smartTag.getUri() + smartTag.getElement();
        context.smartTags.setEmbedding(key, smartTag);
	}

    /// <summary>
    /// Registers an URI of the custom XML schemas if needed.
    /// </summary>
    /// <param name="uri">The URI of the schema.</param>
    /// <param name="addToNames">The flag which indicates whether the URI is added to the custom XML names.</param>
    /// <param name="addToOleNeutral">The flag stored for the URI's ID.</param>
    private void registerSmartTagUri(String uri, boolean addToNames, boolean addToOleNeutral)
	{
		if (!StringUtils.hasText(uri))
			return;

        if (!context.smartTagUris.containsKey(uri))
		{
			// IDs start from 1.
            int id = context.smartTagUris.getCount() + 1;
            context.smartTagUris.add(uri, id);
            context.oleNeutralFlags.setEmbedding(id, addToOleNeutral);
		}

        if (addToNames)
            context.customXmlNames.setEmbedding(uri, uri);
	}

    private void registerCustomXmlUris(CustomXmlPropertyCollection properties, boolean addToNames, boolean addToOleNeutral)
	{
        for (CustomXmlProperty prop : properties)
            registerSmartTagUri(prop.getUri(), /*addToNames:*/false, /*addToOleNeutral:*/true);
	}

    /// <summary>
    /// Removes the node and reports a warning when it is visited outside the main text story.
    /// </summary>
    private boolean rejectNodeOutsideMainText(Node node)
	{
        if (storyTracker.getCurrent() != StoryType.MAIN_TEXT)
		{
            node.remove();
            addWarning(1, 17,
                StringFormatter.setEmbedding("{0} is not in the main text story and shall be removed.", Node.nodeTypeToString(node.getNodeType())));
            return true;
		}

		return false;
	}

    /// <summary>
    /// Replaces allocated commands that have no command with ApplyStyle Normal.
    /// </summary>
    private void fixAllocatedCommands(Document doc)
	{
        if (doc.getAllocatedCommands() == null)
			return;

        for (AllocatedCommand cmd : doc.getAllocatedCommands())
		{
            if (cmd.command == 0)
			{
                addWarning(1, 0, "Invalid allocated command changed to ApplyStyle Normal.");
                cmd.command = 101; // ApplyStyle
                cmd.arguments = new byte[] { 1, 0, 0, 0, 0, 0 };
			}
		}
	}

    private boolean hasCompatFlag(int flag)
	{
		if ((compatibilityFlags & flag) == flag)
			return true;

		return false;
	}

    private void pruneGlossaryPlaceholders(Document doc)
	{
        PlaceholderRegistry placeholders = doc.getPlaceholderRegistry();
		if (placeholders.isEmpty())
			return;

        GlossaryDocument glossaryDocument = doc.getGlossaryDocument();
		if (glossaryDocument != null && !glossaryDocument.getPlaceholderRegistry().isEmpty())
            placeholders.merge(glossaryDocument.getPlaceholderRegistry().getItems());
		
        if (placeholders.removeUnused())
			addWarning(1, 17, 
				"One or more unused StructuredDocumentTag placeholder blocks were removed from Document Glossary.");
	}

	private static void mergeDropCap(Paragraph para)
	{
        ParagraphFormat2 paraFormat = para.getParaAttrs();
		if (paraFormat.hasAttr(1440) && 
            paraFormat.getDropCapPosition() == DropCapPosition.NONE)
		{
            Paragraph destPara = (Paragraph)para.findSibling(NodeType.PARAGRAPH);
			if (destPara != null)
			{
				while (para.hasChildNodes())
				{
                    Node node = para.getLastChild();
                    if (node != null && node.getNodeType() == NodeType.RUN)
						((Run)node).setRunPr((destPara.getFirstRun() != null) ? 
							destPara.getFirstRun().getRunPr() : 
							destPara.getBreakRunPr());

                    destPara.prependChild(node);
				}

                para.remove();
			}
		}
	}

    private static void removeBlankShading(AttrOwner attrOwner, int shadingIndex)
	{
        Shading shading = (Shading)attrOwner.get(shadingIndex);
		if (shading != null && shading.getTexture() == 65535)
			attrOwner.remove(shadingIndex);
	}

    /// <summary>
    /// Reports a warning to user callback if it is specified.
    /// </summary>
    private void addWarning(int warningType, int source, String description)
	{
        if (getWarningCallback() != null)
            getWarningCallback().warning(new WarningInfo(warningType, source, description));
	}

    /// <summary>
    /// Issues a warning about a feature that cannot be saved in the current save format.
    /// </summary>
    private void warnUnsupportedFeature(int warningType, String f)
	{
        String format = SaveFormat.toString(context.saveOptions.getSaveFormat());

        if (context.isOoxmlFormat())
		{
            switch (context.getCompliance())
			{
                case 0:
                    format = defaultFormatName;
					break;
                case 1:
                    format = StringDecoder.getInstance().decode(new byte[]{});
					break;
                case 2:
                    format = StringDecoder.getInstance().decode(new byte[]{});
					break;
				default:
                    StringDecoder.getInstance().decode(new byte[]{});
                    break;
			}
		}
		addWarning(warningType, 17, StringFormatter.setEmbedding(f, format));
	}

	private void warnUnsupportedDocumentSetting(String f)
	{
        String message = StringFormatter.setEmbedding("The '{0}' document setting is not supported by the {0} file format.", f);
        warnUnsupportedFeature(1, message);
	}

	private void warnUnsupportedFormatSetting(String f)
	{
        String message = StringFormatter.setEmbedding("Aspose.Words does not support the '{0}' document setting for the {0} file format.", f);
        warnUnsupportedFeature(1, message);
	}

    private void recordCurrentSdt()
	{
        if (sdtStack.size() > 0)
            context.referencedSdts.add(sdtStack.peek());
	}

	private static void insertParagraphBeforeTable(Table table)
	{
        Row firstRow = table.getFirstRow();
		if (firstRow == null)
			return;

        if (firstRow.getRowProperties().getRelativeVerticalPosition() == 2)
		{
            Node paragraphNode = table.getAdjacentNode();
			if (paragraphNode != null && paragraphNode.getNodeType() != NodeType.PARAGRAPH)
			{
				// Need to create a new empty paragraph.
                Paragraph para = new Paragraph(table.getDocument());
                table.getParentNode().insertNode(para, paragraphNode, /*isAfter:*/true);
                para.getBreakRunPr().read(BooleanValue.DEFAULT);
			}
		}
	}

    /// <summary>
    /// Clears the direct flag of a run border when saving to DOCX.
    /// </summary>
    private void clearRunBorder(Run run)
	{
        if (context.saveOptions.getSaveFormat() == SaveFormat.DOCX && run.getRunPr().hasAttr(360))
		{
            Border border = run.getRunPr().getBorder();
            if (border.isDirect())
                border.setDirect(false);
		}
	}

	private static boolean isSplitSurrogatePair(Run run)
	{
		if (run.getText().length() != 0 && Character.isHighSurrogate(run.getText().charAt(run.getText().length() - 1)))
		{
            Run nextRun = ObjectUtils.read(run.getNextSibling(), Run.class);
			if (nextRun != null)
			{
				if (nextRun.getText().length() > 0 && Character.isLowSurrogate(nextRun.getText().charAt(0)))
					return true;
			}
		}

		return false;
	}

    final Map<OfficeMath, Shape> getMathToShapeMap()
	{
        return officeMathProcessor.getMathToShapeMap();
	}

    final Map<ShapeBase, OfficeMath> getShapeToMathMap()
	{
        return officeMathProcessor.getShapeToMathMap();
	}

	private IWarningCallback getWarningCallback()
	{
		return context.document.getWarningCallback();
	}

	private boolean isOoxmlSaveOptionSet()
	{
		OoxmlSaveOptions options = ObjectUtils.read(context.saveOptions, OoxmlSaveOptions.class);
		if (options != null && options.isComplianceSet())
			return true;

		return false;
	}

	private boolean needsFontNameTracking() {
        return
                hasCompatFlag(2)
            ||
                (
                context.isDocxFormat() &&
                context.document.getDisplaySettings().trackFontNames);
    }

    /// <summary>
	/// Ensures that a footnote separator is present for a given footnote separator type.
	/// </summary>
    static void ensureFootnoteSeparator(DocumentBase doc, int footnoteSeparatorType)
	{
        if (doc.getFootnoteSeparators().getByFootnoteSeparatorType(footnoteSeparatorType) != null)
			return;

        FootnoteSeparator footnoteSeparator = new FootnoteSeparator(doc, footnoteSeparatorType);

		// Continuation separators get the continuation separator character.
        char separatorType = (footnoteSeparatorType != FootnoteSeparatorType.FOOTNOTE_CONTINUATION_SEPARATOR &&
            footnoteSeparatorType != FootnoteSeparatorType.ENDNOTE_CONTINUATION_SEPARATOR)
			? (char) 3
			: (char) 4;

        Paragraph separatorPara = (Paragraph)footnoteSeparator.appendChild(new Paragraph(doc));
        separatorPara.getParaAttrs().setSpaceAfter(0);
        separatorPara.getParaAttrs().setLineSpacing(240);
        separatorPara.appendChild(new SpecialChar(doc, separatorType, new RunProperties()));

        doc.getFootnoteSeparators().add(footnoteSeparator);
	}

    private static boolean isInEmptyTable(Node node) {
        Table table = ObjectUtils.read(node.getParentNode(), Table.class);
        if (table == null)
            return false;

        if (table.getRows().getCount() == 0)
            return true;

        return false;
    }

    private static LinkedHashMap<Integer, Integer> formatVersionMap;

    static {
        formatVersionMap = new LinkedHashMap<Integer, Integer>();
        ObjectUtils.setEmbedding(formatVersionMap, 10, 2369);
        ObjectUtils.setEmbedding(formatVersionMap, 11, 2369);
        ObjectUtils.setEmbedding(formatVersionMap, 20, 2080);
        ObjectUtils.setEmbedding(formatVersionMap, 22, 2080);
        ObjectUtils.setEmbedding(formatVersionMap, 21, 2080);
        ObjectUtils.setEmbedding(formatVersionMap, 23, 2080);
        ObjectUtils.setEmbedding(formatVersionMap, 24, 2080);
        ObjectUtils.setEmbedding(formatVersionMap, 25, 2080);
        ObjectUtils.setEmbedding(formatVersionMap, 26, 2080);
        ObjectUtils.setEmbedding(formatVersionMap, 27, 2080);
        ObjectUtils.setEmbedding(formatVersionMap, 30, 449);
        ObjectUtils.setEmbedding(formatVersionMap, 31, 2272);
        ObjectUtils.setEmbedding(formatVersionMap, 40, 5353);
        ObjectUtils.setEmbedding(formatVersionMap, 41, 1257);
        ObjectUtils.setEmbedding(formatVersionMap, 46, 1257);
        ObjectUtils.setEmbedding(formatVersionMap, 42, 1257);
        ObjectUtils.setEmbedding(formatVersionMap, 44, 1257);
        ObjectUtils.setEmbedding(formatVersionMap, 45, 1257);
        ObjectUtils.setEmbedding(formatVersionMap, 47, 1257);
        ObjectUtils.setEmbedding(formatVersionMap, 48, 1257);
        ObjectUtils.setEmbedding(formatVersionMap, 100, 1257);
        ObjectUtils.setEmbedding(formatVersionMap, 101, 1257);
        ObjectUtils.setEmbedding(formatVersionMap, 102, 1257);
        ObjectUtils.setEmbedding(formatVersionMap, 103, 1257);
        ObjectUtils.setEmbedding(formatVersionMap, 104, 1257);
        ObjectUtils.setEmbedding(formatVersionMap, 105, 1257);
        ObjectUtils.setEmbedding(formatVersionMap, 106, 1257);
        ObjectUtils.setEmbedding(formatVersionMap, 107, 1257);
        ObjectUtils.setEmbedding(formatVersionMap, 50, 137);
        ObjectUtils.setEmbedding(formatVersionMap, 51, 137);
        ObjectUtils.setEmbedding(formatVersionMap, 52, 137);
        ObjectUtils.setEmbedding(formatVersionMap, 53, 137);
        ObjectUtils.setEmbedding(formatVersionMap, 54, 137);
        ObjectUtils.setEmbedding(formatVersionMap, 60, 235);
        ObjectUtils.setEmbedding(formatVersionMap, 61, 235);
        ObjectUtils.setEmbedding(formatVersionMap, 70, 201);
        ObjectUtils.setEmbedding(formatVersionMap, 71, 201);
        ObjectUtils.setEmbedding(formatVersionMap, 72, 201);
        ObjectUtils.setEmbedding(formatVersionMap, 73, 4297);
        ObjectUtils.setEmbedding(formatVersionMap, 80, 169);
        ObjectUtils.setEmbedding(formatVersionMap, 81, 169);
    }

    /// <summary>
    /// Maps the destination save format to its compatibility flags.
    /// </summary>
    private static int mapFormatToVersion(int saveFormat)
	{
        RefInt result = new RefInt(0);
        boolean notFound = !ObjectUtils.read(formatVersionMap, (Integer)saveFormat, result);
        int flags = result.get();
        if (notFound)
            throw new IllegalArgumentException(new StringBuilder("Specified argument was out of the range of valid values.\r\nParameter name: ").append(StringDecoder.getInstance().decode(new byte[]{})).toString());
		
        return flags;
	}

    private static String defaultFormatName = StringDecoder.getInstance().decode(new byte[]{});

    private OutputBuffer outputBuffer;
    private SaveContext context;

    private FieldHandler fieldHandler;
    private ShapeHandler shapeHandler;
    private SdtHandler sdtHandler;

    private CompatibilitySettingsWriter warningsTracker;
    private int compatibilityFlags;

    private BookmarkTracker bookmarkTracker;
    private CommentHandler commentHandler;
    private FieldTracker fieldTracker;
    private OfficeMathTextHandler officeMathTextHandler;
    private TableHandler tableHandler;
    private ListHandler listHandler;
    private FootnoteHandler footnoteHandler;
    private StringSet<String> fontNames;
    private StoryTracker storyTracker;
    private LinkedHashMap<DocumentBase, DocumentState> documentStates;
    private BodyTracker bodyTracker;
    private OfficeMathProcessor officeMathProcessor;
    private TableWidthNormalizer tableReplacer = new TableWidthNormalizer();
    private ObjectStack<Table> tablesToMerge = new ObjectStack<Table>();
    private RunHandler runHandler;
    private FieldNodeRemover hyperlinkHandler;
    private ReferencedIdSet referencedIds; 

    private ObjectStack<StructuredDocumentTag> sdtStack = new ObjectStack<StructuredDocumentTag>();
    private ChangeTracker<Integer> usedSdtIds = new ChangeTracker<Integer>();
    private ObjectStack<StructuredDocumentTagRangeStart> rangeStartStack = new ObjectStack<StructuredDocumentTagRangeStart>();
    private XmlPartStore dateContext;

    private boolean listsUpdated;
}
