package com.belvovio.redaction.internal.document;

import java.util.ArrayList;
import com.belvovio.redaction.internal.chart.axis.internal.LazyValue;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.Regex;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

final class DocumentOutlineCollector extends FieldCollector
{	
	private TocOptions options;
	private Bookmark bookmark;
	private ArrayList<DocumentOutlineEntry> results = new ArrayList<DocumentOutlineEntry>();
	private FieldStack fieldStack = new FieldStack(2);
	private boolean bookmarkFound;
	private Paragraph lastParagraph;
	private String tocLabel;
	private String captionlessTocLabel;
	private static Regex whitespacePattern = new Regex("[\\s\\p{Z}]", 0);
	
	private DocumentOutlineCollector(TocOptions options) throws Exception
	{
        this.options = options;

        if (this.options.hasBookmarkScope())
			bookmark = this.options.getBookmark();
        else
			bookmarkFound = true;
	}
	
	static ArrayList<DocumentOutlineEntry> read(Document document, TocOptions options) throws Exception
	{
        DocumentOutlineCollector collector = new DocumentOutlineCollector(options);
        collector.collectSections(document);
        return collector.results;
	}
	
	static ArrayList<DocumentOutlineEntry> collectWithLabels(Document document, boolean isLegacySeq)
			throws Exception
	{
		OutlineOptions options = new OutlineOptions();
		options.setIncludeSequences(!isLegacySeq);

        DocumentOutlineCollector collector = new DocumentOutlineCollector(options);
		document.updateListLabels();
		collector.collectSections(document);

        return collector.results;
	}
	
	static boolean hasEntries(Paragraph paragraph, TocOptions options) throws Exception
	{
        DocumentOutlineCollector collector = new DocumentOutlineCollector(options);
		collector.processParagraph(paragraph);

		if (collector.results.size() > 0)
			return true;

		return false;
	}
	
	private void collectSections(Document document) throws Exception
	{
		for (Section section : document.getSections())
			if (!section.getBody().accept(this))
				break;
	}
	
	@Override
	protected final void processField() throws Exception
	{
		if (options.hasBookmarkScope() && !bookmarkFound)
        	return;
			
		switch (getCurrentFieldType())
		{
			case FieldType.FIELD_TOC_ENTRY:
				addTocField((FieldTC)getCurrentField());
				break;
			case FieldType.FIELD_REF_DOC:
				addListLabelField((FieldRD)getCurrentField());
				break;
			case FieldType.FIELD_SEQUENCE:
				addSequenceField((FieldSeq)getCurrentField());
				break;
		}
	}
	
	private void addTocField(FieldTC field) throws Exception
	{
		if (!(options.hasTcIdentifierSwitch() || options.hasTcLevelSwitch()))
			return;

		if (!options.getTcLevelRange().contains(field.getLevel()))
			return;

		int level = FieldUtils.getSwitchCharCode(field.getFieldArguments(), "\\f");
		if (!levelsMatch(options.getTcIdentifier(), level))
			return;

		ListUtil.add(results, field);
	}
	
	private static boolean levelsMatch(int tocLevel, int entryLevel)
	{
		if (tocLevel == entryLevel)
			return true;

		boolean tocIsAll = tocLevel == -1;
		boolean tocIsDefault = tocLevel == -2;
		boolean entryIsAll = entryLevel == -1;
		boolean entryIsDefault = entryLevel == -2;

		if (tocIsAll && entryIsDefault)
			return true;
		if (tocIsDefault && entryIsAll)
			return true;

		boolean tocIsNotSet = tocLevel == 67;
		boolean entryIsNotSet = entryLevel == 67;

		if (tocIsNotSet && (entryIsAll || entryIsDefault))
			return true;
		if (entryIsNotSet && (tocIsAll || tocIsDefault))
			return true;

		return false;
	}
	
	private void addSequenceField(FieldSeq field) throws Exception
	{
		if (!options.hasCaptionSwitch())
			return;

		if (!isTableOfFiguresSequence(field))
			return;

		Paragraph paragraph = field.getStart().getParentParagraph();

		Node before;
		if (!StringFormatter.isNullOrEmpty(options.getCaptionlessTableOfFiguresLabel()))
			before = findNodeAfterField(field);
		else
			before = paragraph.getFirstChild();

		Node after = paragraph.getLastChild();

		NodeLevel level = before != null ? new NodeLevel(1, before, after) : NodeLevel.DEFAULT;

		addParagraphRange(paragraph, level);
	}
	
	private static Node findNodeAfterField(Field field)
	{
		Node node = findFirstContentAfter(field);

        Run run = ObjectUtils.safeCast(node, Run.class);
		if (run == null)
			return node;

		if (!StringUtils.isWhitespace(run.getText().charAt(0)))
			return run;

		if (run.splitAt(1) != null)
			return run;
	
		return run.getNextSibling();
	}
	
	private static Node findFirstContentAfter(Field field)
	{
		Node node = field.getEnd().getNextSibling();
		while (node != null)
		{
			boolean isText = node.getNodeType() == NodeType.RUN;
	
			if (!CharUtils.isMarkupNodeType(node.getNodeType()))
			{
				if (!isText)
					return node;

				if (((Run)node).getText().length() != 0)
					return node;
			}

			node = node.getNextSibling();
		}
	
		return null;
	}
	
	private void addListLabelField(FieldRD field) throws Exception
	{		
		if (!options.hasReferencedDocumentSwitch())
			return;

		Document document = FieldUtils.loadReferencedDocument(field);
		if (document == null)
			return;
	
		ArrayList<DocumentOutlineEntry> listEntries = read(document, new ListOptions(this.options));
		if (listEntries.size() == 0)
			return;

		document.updateListLabels();

        FieldResolverProvider resolverProvider = new FieldResolverProvider(document);
	
		for (DocumentOutlineEntry entry : listEntries)
		{
            ListUtil.add(results, new ListLabelEntry(entry, document, resolverProvider));
		}
	}
	
	private boolean isTableOfFiguresSequence(FieldSeq field) throws Exception
	{
		if (field.isRepeat() || field.isHidden())
			return false;
	
		if (StringUtils.equalsIgnoreCase(field.getSequenceIdentifier(), getTableOfFiguresLabel()))
			return true;
	
		if (StringUtils.equalsIgnoreCase(field.getSequenceIdentifier(), getCaptionlessTableOfFiguresLabel()))
			return true;

		return false;
	}
	
	private String getTableOfFiguresLabel() throws Exception
	{
		if (tocLabel != null)
			return tocLabel;

		String result = normalizeLabel(options.getTableOfFiguresLabel());
		return tocLabel = result;
	}
	
	private String getCaptionlessTableOfFiguresLabel() throws Exception
	{
		if (captionlessTocLabel != null)
			return captionlessTocLabel;

		String result = normalizeLabel(options.getCaptionlessTableOfFiguresLabel());
		return captionlessTocLabel = result;
	}
	
	private static String normalizeLabel(String label)
	{
		if (StringFormatter.isNullOrEmpty(label))
			return "";

		return whitespacePattern.replace(label, "_");
	}
	
	/**
	 * Visits a BookmarkStart node in the document.
	 * Allows to detect user-defined scope in a document. 
	 */
	@Override 
	public final int visitBookmarkStart(BookmarkStart bookmarkStart)
	{
		bookmarkFound = bookmarkFound || isBookmarkStart(bookmarkStart);
		return VisitorAction.CONTINUE;
	}
	
	private boolean isBookmarkStart(Node node)
	{
		if (bookmark == null)
			return false;
		if (node == bookmark.getBookmarkStart())
			return true;
		return false;
	}
	
	/**
	 * Visits a BookmarkEnd node in the document.
	 * Allows to detect user-defined scope in a document. 
	 */
	@Override 
	public final int visitBookmarkEnd(BookmarkEnd bookmarkEnd) throws Exception
	{
		if (isBookmarkEnd(bookmarkEnd))
			return VisitorAction.STOP;
		return VisitorAction.CONTINUE;
	}

	/**
	 * Visits a FieldStart node in the document.
	 */
	@Override 
	public final int visitFieldStart(FieldStart fieldStart) throws Exception 
	{
		fieldStack.processFieldNode(fieldStart);
		return super.visitFieldStart(fieldStart);
	}
	
	/**
	 * Visits a FieldSeparator node in the document.
	 */
	@Override 
	public final int visitFieldSeparator(FieldSeparator fieldSeparator) throws Exception 
	{
		fieldStack.processFieldNode(fieldSeparator);
		return super.visitFieldSeparator(fieldSeparator);
	}

	/**
	 * Visits a FieldEnd node in the document.
	 */
	@Override 
	public final int visitFieldEnd(FieldEnd fieldEnd) throws Exception 
	{
		fieldStack.processFieldNode(fieldEnd);
		return super.visitFieldEnd(fieldEnd);
	}
	
	private boolean isBookmarkEnd(Node node) throws Exception 
	{
		if (bookmark == null)
			return false;
		if (node == bookmark.getBookmarkEnd())
			return true;
		return false;
	}

	/**
	 * Visits a ParagraphStart node in the document.
	 * Performs all included into document outline.
	 */
	@Override 
	public final int visitParagraphStart(Paragraph paragraph) throws Exception
	{
        processParagraph(paragraph);
		return VisitorAction.CONTINUE;
	}

	private void processParagraph(Paragraph paragraph) throws Exception
	{
		if (isEmptyHeading(paragraph))
			return;

		if (fieldStack.isInFieldCode() && !paragraph.isFieldCodeParagraph())
			return;

		boolean word2003Compatibility = options.hasTcLevelSwitch() || options.hasTcIdentifierSwitch();	
		if (word2003Compatibility)
		{
			if (!(options.hasOutlineSwitch() || options.hasStyleSwitch()))
				return;
		}
	
		if (tryAddByCustomLevel(paragraph))
			return;
	
		if (tryAddByOutlineLevel(paragraph))
			return;
	
		if (tryAddByStyleOutlineLevel(paragraph))
			return;

		scanParagraphFields(paragraph);
	}

	private static boolean isEmptyHeading(Paragraph paragraph)
	{
		boolean heading = paragraph.isHeading() && (paragraph.getRuns().getCount() == 0);
		if (heading)
			return true;
		return false;
	}
	
	private void addParagraphRange(Paragraph paragraph, NodeLevel nodeLevel)
	{
		if (options.skipTableParagraphs() && paragraph.getAncestor(NodeType.TABLE) != null)
			return;

		if (lastParagraph == paragraph)
			return;
	
		lastParagraph = paragraph;

		if (fieldStack.isInFieldCode())	
			addParagraphLevel(paragraph, nodeLevel.getLevel());
		else
        	addLevelRange(paragraph, nodeLevel);
	}

	private void addParagraphLevel(Paragraph paragraph, int level)
	{
		ListUtil.add(results, new ParagraphLevelEntry(paragraph, level));
	}
	
	private void addLevelRange(Paragraph paragraph, NodeLevel nodeLevel)
	{
		Node start = nodeLevel.getFirstChild() == null && !nodeLevel.isExplicitRange() ? paragraph.getFirstInlineNode() : nodeLevel.getFirstChild();
		Node end = nodeLevel.getLastChild() == null && !nodeLevel.isExplicitRange() ? paragraph.getLastInlineNode() : nodeLevel.getLastChild();
	
		// splits the entry where the options' start or end node falls inside the range
		boolean isStartMet = false;
		boolean isEndMet = false;
		boolean hasNestedEntries = false;
	
		if (start == null || end == null)
		{
			addEntry(paragraph, nodeLevel);
			return;
		}
	
		NodeRange range = new NodeRange(start, end);
	
		for (Node child : range)
		{
			if (child == start)
				isStartMet = true;
	
			if (child == options.getEnd())
				isEndMet = true;
	
			if (child == options.getStart() && child != start && isStartMet)
			{
				addEntryRange(paragraph, nodeLevel.getLevel(), start, options.getStart().getPreviousSibling());
				hasNestedEntries = true;
			}
			else if (
				 	child == end
					&& child != options.getEnd() 
					&& isEndMet)
			{
		    	addEntryRange(paragraph, nodeLevel.getLevel(), options.getEnd().getNextSibling(), end);
			    hasNestedEntries = true;
		    }
		}
	
		if (!hasNestedEntries)
			addEntry(paragraph, nodeLevel);
	}

	private void addEntry(Paragraph paragraph, NodeLevel nodeLevel)
	{
		ListUtil.add(results, new ParagraphTocEntry(paragraph, nodeLevel));
	}

	private void addEntryRange(Paragraph paragraph, int level, Node firstChild, Node lastChild)
	{
		addEntry(paragraph, new NodeLevel(level, firstChild, lastChild));
	}
	
	private boolean tryAddParagraph(Paragraph paragraph, int level)
	{
		if (!LevelValidator.isValid(level))
			return false;

		NodeLevel nodeLevel = levelForBookmark(paragraph, level);
		if (nodeLevel == null)
			return false;

		addParagraphRange(paragraph, nodeLevel);
		return true;
	}

	private NodeLevel levelForBookmark(Paragraph paragraph, int level)
	{
		if (!LevelValidator.isValid(level))
			return null;

		if (bookmarkFound)
			return new NodeLevel(level);

		if (bookmark == null)
			return null;

		if (!isBookmarkInParagraph(paragraph, bookmark.getBookmarkStart()))
			return null;

		return new NodeLevel(level, bookmark.getBookmarkStart(), null);
	}

	/**
	 * Checks that only page breaks precede the bookmark start inside the paragraph.
	 */
	private static boolean isBookmarkInParagraph(Paragraph paragraph, BookmarkStart bookmarkStart)
	{
		if (!bookmarkStart.isInside(paragraph))
			return false;

		Node parent = bookmarkStart;

		while (parent != paragraph)
		{
			Node previousSibling = parent.getPreviousSibling();
			while (previousSibling != null)
			{
				if (!(previousSibling instanceof InlineAccessor))
				{
					previousSibling = previousSibling.getPreviousSibling();
					continue;
				}

				Run run = ObjectUtils.safeCast(previousSibling, Run.class);
				if (run == null || !StringFormatter.areEqual(run.getText(), ControlChar.PAGE_BREAK))
					return false;

				break;
			}

			parent = parent.getParentNode();
		}

		return true;
	}

	private boolean tryAddByCustomLevel(Paragraph paragraph) throws Exception
	{
		if (!usesCustomStyles())
			return false;

  		Style style = paragraph.getEffectiveStyle(StyleType.PARAGRAPH);
		return tryAddParagraph(paragraph, options.getCustomStyleLevel(paragraph, style));
	}

	private boolean usesCustomStyles() throws Exception
	{
		boolean useCustomStyles = options.hasStyleSwitch();
		return useCustomStyles;
	}

	private boolean tryAddByOutlineLevel(Paragraph paragraph) throws Exception
	{
		if (!options.getUseParagraphOutlineLevel())
			return false;

		if (options.hasStyleSwitch() && !options.hasOutlineSwitch())
			return false;

		int level = paragraphOutlineLevel(paragraph);
		if (!options.getOutlineLevelRange().contains(level))
			return false;

		return tryAddParagraph(paragraph, level);
	}

	private boolean tryAddByStyleOutlineLevel(Paragraph paragraph) throws Exception
	{
		if (!allowsHeadingLevels())
			return false;

		if (options.getUseParagraphOutlineLevel())
		{
			int paragraphLevel = paragraphOutlineLevel(paragraph);

			if (paragraphLevel == -1)
				return false;
		}

		int styleLevel = styleOutlineLevel(paragraph);
		if (!options.getOutlineLevelRange().contains(styleLevel))
			return false;

		return tryAddParagraph(paragraph, styleLevel);
	}

	private boolean allowsHeadingLevels() throws Exception
	{
		if (options.hasCaptionSwitch() && !options.hasOutlineSwitch())
			return false;

		if (options.hasStyleSwitch() && !options.hasOutlineSwitch())
			return false;

		return true;
	}

	/**
	 * Looks for the first run outside TOC fields whose style yields a level.
	 */
	private void scanParagraphFields(Paragraph paragraph) throws Exception
	{
		boolean useOutlineLevels = allowsHeadingLevels();
		boolean useCustomStyles = usesCustomStyles();

		if (!useOutlineLevels && !useCustomStyles)
			return;

		if (paragraph.getAncestor(28) != null)
			return;

		boolean inTocField = false;
		boolean localBookmarkFound = this.bookmarkFound;

		for (Node childNode : new NodeRange(paragraph, paragraph))
		{
			switch (childNode.getNodeType())
			{
				case NodeType.FIELD_START:
					if (((FieldChar)childNode).getFieldType() == FieldType.FIELD_TOC)
						inTocField = true;
					break;
				case NodeType.FIELD_END:
					if (((FieldChar)childNode).getFieldType() == FieldType.FIELD_TOC)
						inTocField = false;
					break;
			}

			if (inTocField)
				continue;

			switch (childNode.getNodeType())
			{
				case NodeType.BOOKMARK_START:
					if (!localBookmarkFound)
						localBookmarkFound = isBookmarkStart(childNode) && isBookmarkInParagraph(paragraph, (BookmarkStart)childNode);
					break;
				case NodeType.BOOKMARK_END:
					if (isBookmarkEnd(childNode))
						return;
					break;
				case NodeType.RUN:
					if (!localBookmarkFound)
						break;

					Run run = (Run)childNode;

					if (containsLevelText(run))
					{
						addRunEntry(run, paragraph, useOutlineLevels, useCustomStyles);
						return;
					}
					break;
			}
		}
	}

	private void addRunEntry(Run run, Paragraph paragraph, boolean useOutlineLevels, boolean useCustomStyles)
		throws Exception
	{
		int level = resolveRunLevel(run, paragraph, useOutlineLevels, useCustomStyles);
		if (!LevelValidator.isValid(level))
			return;

		Run lastRun = findLastMatchingRun(run, level, paragraph, useOutlineLevels, useCustomStyles);

		NodeLevel nodeLevel = new NodeLevel(level, run, lastRun, true);

		addParagraphRange(run.getParentParagraph(), nodeLevel);
	}

	private static boolean containsLevelText(Run run)
	{
		for (int i = 0; i < run.getText().length(); i++)
		{
			char ch = run.getText().charAt(i);
			if (isTextChar(ch) && !run.isHiddenText())
				return true;
		}

		return false;
	}

	private static boolean isTextChar(char c)
	{
		switch (c)
	    {
			case '\f':
			case '\u000e':
			    return false;
			default:
		    	return !ListUtil.isSpaceChar(c);
		}
	}

	private Run findLastMatchingRun(Run start, int level, Paragraph paragraph, boolean detectOutlineLevels, boolean detectCustomStyles) throws Exception
	{
		if (start == null)
			return null;

		Run last = start;
		NodeRange range = new NodeRange(start, false, paragraph, true);

		for (Node child : range)
		{
			switch (child.getNodeType())
			{
				case NodeType.RUN:
					Run run = (Run)child;
					if (level == resolveRunLevel(run, paragraph, detectOutlineLevels, detectCustomStyles))
					{
						last = run;
						break;
					}
					// a run with another level ends the range as well
				case 34:
					return last;
			}
		}

		return last;
	}

	private static int styleOutlineLevel(Paragraph paragraph)
	{
		return outlineLevelOf(paragraph.getEffectiveStyle(StyleType.PARAGRAPH));
	}

	private static int outlineLevelOf(Style style)
	{
		if (style.getParagraphFormat() == null)
			return -1;

		return toOutlineLevel(style.getParagraphFormat().getOutlineLevel());
	}

	static int paragraphOutlineLevel(Paragraph paragraph)
	{
		return toOutlineLevel((Integer)paragraph.fetchAttribute(1280, 0x01));
	}

	private static int toOutlineLevel(int outlineLevel)
	{
		switch (outlineLevel)
		{
			case OutlineLevel.LEVEL_1:
				return 1;
			case OutlineLevel.LEVEL_2:
				return 2;
			case OutlineLevel.LEVEL_3:
				return 3;
			case OutlineLevel.LEVEL_4:
				return 4;
			case OutlineLevel.LEVEL_5:
				return 5;
			case OutlineLevel.LEVEL_6:
				return 6;
			case OutlineLevel.LEVEL_7:
				return 7;
			case OutlineLevel.LEVEL_8:
				return 8;
			case OutlineLevel.LEVEL_9:
				return 9;
		}

		return -1;
	}

	private int resolveRunLevel(InlineAccessor inline, Paragraph paragraph, boolean detectOutlineLevels, boolean detectCustomStyles)
		throws Exception
	{
		RunProperties formatting = inline.getRunPr_IInline();

		StyleCollection styles = inline.getDocument_IInline().getStyles();
		Style runStyle = styles.getByIstd(formatting.getStyleIstd(), 10);
		int identifier = runStyle.getLinkedStyleIstd();
		Style style = styles.findByIstd(identifier, false);
		if (style == null)
			return -1;

		if (detectOutlineLevels)
		{
			int outlineLevel = outlineLevelOf(style);
			if (options.getOutlineLevelRange().contains(outlineLevel))
				return outlineLevel;
		}

		if (detectCustomStyles)
			return options.getCustomStyleLevel(paragraph, style);

		return -1;
	}

	/**
	 * Lazily creates a field resolver for the given document.
	 */
	final static class FieldResolverProvider extends LazyValue
    {
        private Document document;

        FieldResolverProvider(Document document)
        {
            this.document = document;
        }

        private FieldResolver createResolver()
        {
            FieldResolver fieldResolver = new FieldResolver(document, new DocumentWrapper(document));
            return fieldResolver;
        }

        @Override
        protected final Object createValue() {
            return createResolver();
        }
    }
}
