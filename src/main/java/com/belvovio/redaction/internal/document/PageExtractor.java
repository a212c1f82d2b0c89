package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ChangeTracker;
import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.GlyphSet;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.document.internal.Stack;
import com.belvovio.redaction.internal.chart.axis.internal.StringComparison;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Extracts a range of pages (1-based indices) of a document into a new Document.
 */
final class PageExtractor implements NodeCloneListener {
	private Document sourceDocument;
	private LayoutCollector layoutCollector;
	private int layoutRevision;
	private PageExtractOptions extractOptions;

	// Page range for current extraction
	private int startPageIndex = -1;
	private int endPageIndex = -1;
	private int pageNumberOffset = 1;

	private Node lastProcessedNode;
	private RunProperties pendingRunProps;
	private ChangeTracker<ListLevel> processedListLevels = new ChangeTracker<ListLevel>();
	private LinkedHashMap<Integer, Integer> minLevelByListId = new LinkedHashMap<Integer, Integer>();
	private LinkedHashMap<Integer, Integer> listIdMap = new LinkedHashMap<Integer, Integer>();
	private LinkedHashMap<Integer, Integer> styleByParagraph = new LinkedHashMap<Integer, Integer>();
	private ChangeTracker<Node> footnotesWithContent = new ChangeTracker<Node>();
	private ChangeTracker<Node> selectedTableNodes = new ChangeTracker<Node>();
	private Stack<CompositeNode> nodeStack = new Stack<CompositeNode>();
	private java.util.ArrayList<Node> footnotes = new java.util.ArrayList<Node>();
	private java.util.ArrayList<Node> endnotes = new java.util.ArrayList<Node>();
	private LinkedHashMap<Node, Node> copiedNodeMap = new LinkedHashMap<Node, Node>();

	PageExtractor(Document document) throws Exception {
		sourceDocument = document;
		layoutCollector = new LayoutCollector(document);
		layoutCollector.getStartPageIndex(document);
		layoutRevision = sourceDocument.getModificationCount();
	}

	/**
	 * Main entry point: extract pages by index. 1-based indices.
	 */
	final Document extractPages(int startIndex, int endIndex, PageExtractOptions options) throws Exception {
		extractOptions = options;
		localCacheRefreshLayout();
		processedListLevels.clear();
		minLevelByListId.clear();
		listIdMap.clear();
		styleByParagraph.clear();
		footnotesWithContent.clear();
		endnotes.clear();
		footnotes.clear();
		selectedTableNodes.clear();
		copiedNodeMap.clear();
		pendingRunProps = null;

		if (startIndex > endIndex || startIndex <= 0)
			throw new IllegalArgumentException("Page index is out of range.\r\nParameter name: startIndex");
		if (endIndex > getPageCount())
			throw new IllegalArgumentException("Page index is out of range.\r\nParameter name: endIndex");

		// Clone source document structure (but without content)
		Document result = (Document) sourceDocument.deepClone(false);
		result.getLayoutOptionsState().read(null);
		result.getCachedSettings().add(23);

		startPageIndex = startIndex;
		endPageIndex = endIndex;
		lastProcessedNode = null;
		firstParagraphOnPage = null;

		// Collect footnotes and endnotes and the nodes that contain notes crossing their page range.
		containsFootnoteInRange(sourceDocument, 0, getPageCount());

		nodeStack.push(result);

		for (Object node : sourceDocument.getChildNodes(NodeType.ANY, false)) {
			extractNode((Node) node);
		}

		// Remove trailing empty sections
		while (result.getSections().getCount() > 1 && result.getLastSection().getBody().getChildNodes(NodeType.PARAGRAPH, true).getCount() == 0) {
			result.getLastSection().remove();
		}

		processFootnotes(result);
		processEndnotes(result);

		// A body must not end with a table
		if (result.getLastSection() != null && result.getLastSection().getBody().getLastChild() != null && result.getLastSection().getBody().getLastChild().getNodeType() == NodeType.TABLE) {
			appendEmptyParagraph(result.getLastSection().getBody());
		}

		result.ensureMinimum();

		Paragraph lastParagraph = result.getLastSection().getBody().getLastParagraph();
		if (lastParagraph.getParagraphFormat().getNoSpaceBetweenParagraphsOfSameStyle()) {
			lastParagraph.getParagraphFormat().setSpaceAfter(0);
		}

		if (lastProcessedNode != null) {
			int lastStart = layoutCollector.getStartPageIndex(lastProcessedNode);
			int lastEnd = layoutCollector.getEndPageIndex(lastProcessedNode);
			if (lastStart == endPageIndex || lastEnd > endPageIndex)
				CharUtils.removeBreakAtEnd(result);
		}

		// Apply formatting from source nodes to copies
		applyCopiedFormatting();

		// Fix up fields in headers/footers
		for (Object sectionObject : result.getSections()) {
			Section section = (Section) sectionObject;
			for (HeaderFooter headerFooter : section.getHeadersFooters()) {
				if (section == result.getFirstSection())
					updatePageNumberFields(headerFooter);
				if (extractOptions.getUnlinkPagesNumberFields())
					FieldUnlinker.read(new NodeRange(headerFooter, headerFooter), new FieldTypeFilter());
			}
		}

		nodeStack.pop();
		return result;
	}

	/**
	 * Recursive node extraction with page-range filtering.
	 */
	private void extractNode(Node node) throws Exception {
		int nodePageRange = classifyPageRange(node);
		Node clone = null;
		boolean traverseChildren = needsChildTraversal(node, nodePageRange);

		// Clone node into the result document if it falls within range or border
		if (nodePageRange != 1) {
			clone = appendClone(node, currentContainer(), !traverseChildren);
			lastProcessedNode = node;
		}

		processNodeByType(node, clone, nodePageRange);

		// Recurse into children
		if (traverseChildren) {
			nodeStack.push((CompositeNode) clone);
			for (Object child : ((CompositeNode) node).getChildNodes(NodeType.ANY, false)) {
				extractNode((Node) child);
			}
			nodeStack.pop();
		}

		if (nodePageRange != 1)
			finishNode(clone, nodePageRange);
	}

	/**
	 * Classify relationship of a node to the page range.
	 * Returns: 0 = inside range, 1 = outside range, 2 = on border.
	 */
	private int classifyPageRange(Node node) throws Exception {
		int nodeStart = layoutCollector.getStartPageIndex(node);
		int nodeEnd = layoutCollector.getEndPageIndex(node);

		if (nodeStart >= startPageIndex && nodeEnd <= endPageIndex)
			return 0; // Inside
		if ((nodeStart < startPageIndex && nodeEnd < startPageIndex) || (nodeStart > endPageIndex && nodeEnd > endPageIndex))
			return 1; // Outside
		return 2; // On border
	}

	/**
	 * Process node by type and fixup mutations needed after cloning.
	 */
	private void processNodeByType(Node node, Node clone, int nodePageRange) throws Exception {
		switch (node.getNodeType()) {
			case NodeType.RUN:
				processRun((Run) node, (Run) clone, nodePageRange);
				return;
			case NodeType.CELL:
				processCell((Cell) node, (Cell) clone, nodePageRange);
				return;
			case NodeType.ROW:
				processRow((Row) node, (Row) clone, nodePageRange);
				return;
			case NodeType.TABLE:
				processTable((Table) node, (Table) clone, nodePageRange);
				return;
			case NodeType.PARAGRAPH:
				processParagraph((Paragraph) node, (Paragraph) clone, nodePageRange);
				return;
			case NodeType.FOOTNOTE:
				processFootnote((Footnote) node, (Footnote) clone, nodePageRange);
				return;
			case NodeType.STRUCTURED_DOCUMENT_TAG:
				processTag((StructuredDocumentTag) node, (StructuredDocumentTag) clone, nodePageRange);
				return;
			case NodeType.SECTION:
				processSection((Section) node, (Section) clone, nodePageRange);
				return;
		}
	}

	/**
	 * Tracks the page numbering offset, fixes the page setup of the first
	 * extracted section and copies headers/footers.
	 */
	private void processSection(Section sourceSection, Section section, int nodePageRange) throws Exception {
		// Calculate page numbering offset for PAGE field 
		if (sourceSection.isFirstSection()
				|| sourceSection.getSectionProperties().hasAttribute(2200))
			pageNumberOffset = sourceSection.getSectionProperties().getPageStartingNumber() - layoutCollector.getStartPageIndex(sourceSection);

		if (nodePageRange == 1)
			return;

		// First-section-of-range handling 
		if (section.isFirstSection()) {
			int newPageNumberStart = pageNumberOffset + startPageIndex;
			if (extractOptions.getUpdatePageStartingNumber()) {
				section.getSectionProperties().setRestartPageNumbering(true);
				section.getSectionProperties().setPageStartingNumber(newPageNumberStart);
			}

			// Adjust SectionStart if inconsistent
			if ((section.getSectionProperties().getSectionStart() == 3 || section.getSectionProperties().getSectionStart() == 4)
					&& layoutCollector.getStartPageIndex(sourceSection) < startPageIndex) {
				section.getSectionProperties().setSectionStart(0);
			}

			// Restart line numbering if line numbers are active 
			if (section.getSectionProperties().getLineNumberCountBy() > 0) {
				section.getSectionProperties().setLineStartingNumber(computeLineNumberStart(section.getSectionProperties()));
			}
		}

		processHeadersFooters(sourceSection, section);
	}

	/**
	 * Copy headers/footers from the source section to the new section.
	 */
	private void processHeadersFooters(Section sourceSection, Section section) throws Exception {
		for (int headerFooterType : HeaderFooterType.getValues()) {
			HeaderFooter srcHF = findHeaderFooter(sourceSection, headerFooterType);
			HeaderFooter srcHFinPrevSection = sourceSection.getHeadersFooters().getByHeaderFooterType(headerFooterType);
			HeaderFooter newHF = section.getHeadersFooters().getByHeaderFooterType(headerFooterType);

			// isFirstSectionLeaveIt: a later source section has its own, unlinked header/footer of this type
			boolean isFirstSectionLeaveIt = srcHFinPrevSection != null && !srcHFinPrevSection.isLinkedToPrevious() && !sourceSection.isFirstSection();
			if ((section.isFirstSection() && srcHF != null || isFirstSectionLeaveIt)
					&& (newHF == null || newHF.isLinkedToPrevious()))
				copyHeaderFooter(srcHF, newHF, section, headerFooterType);
		}

		// Drop the different first page header/footer when the section started before the range
		Node firstNodeOfSourceSection = sourceSection.getBody().findFirstContentChild();
		if (firstNodeOfSourceSection != null && layoutCollector.getStartPageIndex(firstNodeOfSourceSection) < startPageIndex)
			section.getSectionProperties().setDifferentFirstPageHeaderFooter(false);
	}

	/**
	 * For STYLEREF fields in the header/footer, make a paragraph with the referenced
	 * style that precedes the range available in the extracted document.
	 */
	private void updatePageNumberFields(HeaderFooter headerFooter) throws Exception {
		for (Field field : headerFooter.getRange().getFields()) {
			// 10: STYLEREF field
			if (field.getType() == 10) {
				Style pageNumberStyle = headerFooter.getDocument().getStyles().findStyle(((FieldStyleRef) field).getStyleName(), false);
				if (pageNumberStyle != null) {
					int pageNumberStyleId = pageNumberStyle.getStyleIndex();
					// Walk sections backwards; stop when a paragraph with matching style is found.
					for (int s = sourceDocument.getSections().getCount() - 1; s >= 0; --s) {
						if (copyLeadingContent(sourceDocument.getSections().get(s), headerFooter.getParentSection(), pageNumberStyleId))
							break;
					}
				}
			}
		}
	}

	/**
	 * Copy leading content from the source section when a matching paragraph is found.
	 */
	private boolean copyLeadingContent(Section section, Section headerFooterSection, int pageNumberStyleId) throws Exception {
		if (layoutCollector.getStartPageIndex(section) > startPageIndex)
			return false;

		NodeCollection paragraphs = section.getBody().getChildNodes(NodeType.PARAGRAPH, true);
		for (int i = paragraphs.getCount() - 1; i >= 0; --i) {
			Paragraph paragraph = (Paragraph) paragraphs.get(i);
			// Compare the paragraph style
			if (paragraph.getParagraphStyle(0).getStyleIndex() == pageNumberStyleId) {
				int paragraphStartIndex = layoutCollector.getStartPageIndex(paragraph);
				if (paragraphStartIndex <= startPageIndex) {
					if (paragraphStartIndex < startPageIndex)
						copyParagraphToSection(paragraph, headerFooterSection);
					return true;
				}
			}
		}
		return false;
	}

	/** Copies the paragraph, hidden, to the start of the section's document. */
	private static void copyParagraphToSection(Paragraph paragraph, Section section) {
		Paragraph pTo = (Paragraph) paragraph.deepClone(true);
		Document toDoc = section.getDocument().toDocument();
		pTo.setDocument(toDoc);
		Paragraph firstParagraphInFirstSection = toDoc.getFirstSection().getBody().getFirstParagraph();
		if (firstParagraphInFirstSection != null)
			firstParagraphInFirstSection.addBefore(pTo);
		else
			toDoc.getFirstSection().getBody().getParagraphs().add(pTo);
		// Hide the copied content
		pTo.getBreakRunPr().setSize(0);
		pTo.getBreakRunPr().setComplexSize(0);
		pTo.getParaPr().setSpaceBeforeValue(0);
		pTo.getParaPr().setSpaceAfterValue(0);
		for (Run run : pTo.getRuns()) {
			run.getRunPr().setSize(0);
			run.getRunPr().setComplexSize(0);
			run.getRunPr().setColor(ColorValue.EMPTY);
		}
	}

	private void copyHeaderFooter(HeaderFooter srcHeaderFooter, HeaderFooter dstHeaderFooter, Section section, int headerFooterType) {
		HeaderFooter headerFooter = dstHeaderFooter == null ? new HeaderFooter(section.getDocument(), headerFooterType) : dstHeaderFooter;
		for (Object child : srcHeaderFooter.getChildNodes(NodeType.ANY, false))
			appendClone((Node) child, headerFooter, true);

		if (dstHeaderFooter == null)
			section.appendChild(headerFooter);
	}

	private static HeaderFooter findHeaderFooter(Section srcSection, int headerFooterType) {
		while (srcSection != null) {
			if (srcSection.getHeadersFooters().getByHeaderFooterType(headerFooterType) != null && !srcSection.getHeadersFooters().getByHeaderFooterType(headerFooterType).isLinkedToPrevious()) {
				return srcSection.getHeadersFooters().getByHeaderFooterType(headerFooterType);
			}
			srcSection = (Section) srcSection.getPreviousSibling();
		}
		return null;
	}

// --- Node type handlers ---

	private void processRun(Run run, Run clone, int nodePageRange) throws Exception {
		// Apply pending run properties to the copied run
		if (pendingRunProps != null && nodePageRange != 1)
			pendingRunProps.apply(clone.getRunPr());

		// Only runs crossing the range border are trimmed
		if (nodePageRange != 2)
			return;

		// Go through each page the run's text spans and rebuild the text
		ArrayList offsets = layoutCollector.getPageSplitOffsets(run);
		StringBuilder runText = new StringBuilder();

		if (offsets.size() == 0)
			return;

		int runStartPage = layoutCollector.getStartPageIndex(run);
		int runEndPage = layoutCollector.getEndPageIndex(run);

		for (int page = startPageIndex; page <= endPageIndex; page++) {
			if (page < runStartPage || page > runEndPage)
				continue;
			int start = (page == runStartPage) ? 0 : (Integer) offsets.get(page - runStartPage - 1);
			int end = (page == runEndPage) ? run.getText().length() : (Integer) offsets.get(page - runStartPage);
			ObjectUtils.append(runText, run.getText().substring(start, start + (end - start)));
		}

		// Drop a trailing paragraph mark
		if (runText.length() != 0 && StringFormatter.read(runText.substring(runText.length() - 1, runText.length() - 1 + 1), "\r", StringComparison.ORDINAL))
			runText.setLength(runText.length() - 1);

		clone.setText(runText.toString());
	}

	private void processTable(Table table, Table clone, int nodePageRange) {
		if (nodePageRange == 2) {
			// Track border tables with conditional style formatting; their copied content gets the resolved formatting.
			if (table.getStyle() != null && ((TableStyle) table.getStyle()).hasConditionalFormatting()) {
				selectedTableNodes.add(table);
			}
		}

		if (nodePageRange == 0)
			copyParagraphFormats(table, clone);
	}

	private void processRow(Row row, Row clone, int nodePageRange) throws Exception {
		Table sourceTable = row.getParentTable();
		Table ct = findEnclosingTable(); // innermost table being built

		if (classifyPageRange(sourceTable) != 2)
			return;

		// Remove heading format from rows copied into a less nested table.
		if (clone != null) {
			if (clone.getRowFormat().getHeadingFormat()) {
				if (sourceTable.getNestingLevel() < ct.getNestingLevel()) {
					clone.getRowFormat().setHeadingFormat(false);
				}
			} else {
				if (row.getRowPr().hasAttribute(4190) && row.isFirstRow()
						&& sourceTable.getParentNode().getNodeType() == NodeType.BODY
						&& hasPageStartContent(row)) {
					clone.getRowPr().setRowOption(0);
				}
			}
		}

		// Handle repeated header rows on the extracted page
		if (isRepeatedHeaderRow(row, ct)) {
			appendClone(row, ct, true);
			return;
		}

		if (!sourceTable.getFirstRow().getRowFormat().getHeadingFormat() && clone != null && clone.isFirstRow())
			copyTableStyleIfShaded(ct);

		if (nodePageRange == 0)
			copyParagraphFormats(row, clone);
	}

	/**
	 * Gives the table its own copy of its conditionally formatted style, with that formatting reset.
	 */
	private static void copyTableStyleIfShaded(Table table) throws Exception {
		TableStyle tableStyle = (TableStyle) table.getStyle();
		if (tableStyle != null && tableStyle.hasConditionalFormatting()) {
			TableStyle newStyle = (TableStyle) table.getDocument().getStyles().addCopy(tableStyle);
			newStyle.resetConditionalFormatting();
			table.setStyle(newStyle);
		}
	}

	private void processCell(Cell cell, Cell clone, int nodePageRange) throws Exception {
		// Apply grid if use table grids for column widths
		GlyphSet grid = (GlyphSet) cell.getParentRow().getParentTable().getDocumentSettings().get(5103);
		if (clone != null && grid != null) {
			if (clone.getCellAttributes().getPreferredWidth().isFixedTwips() && clone.getCellAttributes().getPreferredWidth().getTwipsValue() != clone.getCellAttributes().getCellWidth()) {
				int gridLength = 0;
				for (int i = clone.getIndexInRow(); i < clone.getCellAttributes().getGridEnd(); i++)
					gridLength += grid.get(i);
				// Do not update zero length columns.
				if (gridLength != 0)
					clone.getCellAttributes().setPreferredWidth(PreferredWidth.fromTwips(gridLength));
			}
		}

		if (nodePageRange == 0)
			copyParagraphFormats(cell, clone);

		// Cells outside the range are still copied when their row touches the range
		if (nodePageRange != 1)
			return;

		Row clonedRow = cell.getParentRow();

		int rowStartPage = layoutCollector.getStartPageIndex(clonedRow);
		int rowEndPage = layoutCollector.getEndPageIndex(clonedRow);

		if (rowEndPage >= startPageIndex && rowStartPage <= endPageIndex) {
			clone = (Cell) appendClone(cell, currentContainer(), false);
			// Align preferredWidth and cellWidth.
			clone.getCellAttributes().setPreferredWidth(PreferredWidth.fromTwips(clone.getCellAttributes().getCellWidth()));
		}
	}

	private Paragraph firstParagraphOnPage;

	private void processParagraph(Paragraph paragraph, Paragraph clone, int nodePageRange) throws Exception {
		// Fixup paragraph formatting for extraction purposes
		if (nodePageRange == 1)
			return;

		if (clone == null)
			return;

		if (hasRunsBeforeStart(paragraph)) {
			// The paragraph starts before the range: drop its list numbering and spacing
			if (clone.getParagraphStyle(0).fetchAttribute(1120, 1) != null || clone.getParaPr().hasAttribute(1120)) {
				ParagraphFormat2 pFormat = clone.collectParaPr(0);
				pendingRunProps = clone.getParagraphStyle(0).collectRunPr(0);
				pFormat.resetTo(0);
				pFormat.remove(1120);
				pFormat.remove(1110);
				clone.read(pFormat);
			}

			clone.getParaPr().setAttribute(1200, 0);
			clone.getParaPr().setAttribute(1170, 0);
			clone.getParaPr().remove(1120);
			clone.getParaPr().remove(1110);

			if (paragraph.isListItem() && paragraph.getParaPr().getSpaceAfterAuto() && !isLastOfList(paragraph)) {
				clone.getParaPr().setAttribute(1220, 0);
				clone.getParaPr().remove(1230);
			}
		}

		if (paragraph.isListItem() && paragraph.getParaPr().getSpaceBeforeAuto() && isSameListContinuation(paragraph, clone)) {
			clone.getParaPr().setAttribute(1200, 0);
			clone.getParaPr().remove(1210);
		}

		if (layoutCollector.getEndPageIndex(paragraph) > endPageIndex)
			clone.getParaPr().setAttribute(1220, 0);

		int paragraphEndPage = layoutCollector.getEndPageIndex(paragraph);

		// The first copied paragraph loses its space before when it ends on the first page of the range.
		if (firstParagraphOnPage == null) {
			firstParagraphOnPage = clone;
			if (paragraphEndPage != 1 && paragraphEndPage == startPageIndex) {
				// Not for paragraphs inside a table.
				if (paragraph.getParentTable() == null)
					clone.getParaPr().setAttribute(1200, 0);
			}
		}

		// Correct extracted page list numbers.
		copyListFormat(paragraph, clone);
	}

	private void processTag(StructuredDocumentTag tag, StructuredDocumentTag clone, int nodePageRange) throws Exception {
		if (nodePageRange == 1)
			return;
		if (tag.hasChildNodes() && tag.getFirstChild().getNodeType() == NodeType.PARAGRAPH)
			processParagraph((Paragraph) tag.getFirstChild(), (Paragraph) clone.getFirstChild(), nodePageRange);
	}

	private void processFootnote(Footnote footnote, Footnote clone, int nodePageRange) throws Exception {
		footnotesWithContent.remove(footnote);

		// A note whose text lies outside the range: an endnote becomes its number as text, else it gets an empty paragraph.
		if (nodePageRange == 0 && classifyPageRange(footnote.getFirstChild()) == 1) {
			if (!convertFootnoteToRun(footnote, clone))
				appendEmptyParagraph(clone);
		}

		boolean hasMoreFootnotes = false;
		for (Node containedNode : footnotesWithContent) {
			if (containedNode instanceof Footnote) {
				hasMoreFootnotes = true;
				break;
			}
		}

		if (!hasMoreFootnotes)
			footnotesWithContent.clear();
	}

	private boolean isRepeatedHeaderRow(Row row, Table currentTable) throws Exception {
		if (row.getRowFormat().getHeadingFormat() && !currentTable.isFloating()) {
			if (layoutCollector.getStartPageIndex(row) < startPageIndex) {
				if (currentTable.getNestingLevel() > 0) // if it same table then prev row must be repeat header too
				{
					if (row.getPreviousRow() == null || !row.getPreviousRow().isHeadingRow())
						return false;
				}

				if (sourceDocument.getCompatibilityOptions().getLegacyHeadingRows()) {
					if (currentTable.getNestingLevel() < row.getParentTable().getNestingLevel())
						return true;
					else
						return false;
				}

				// A later heading row starting on the first page of the range repeats instead
				for (Row nextRow = row.getNextRow(); nextRow != null; nextRow = nextRow.getNextRow()) {
					if (nextRow.getRowFormat().getHeadingFormat() && layoutCollector.getStartPageIndex(nextRow) == startPageIndex)
						return false;
				}

				return true;
			}
		}
		return false;
	}

	// --- finishNode handlers ---

	private void finishNode(Node clone, int nodePageRange) {
		switch (clone.getNodeType()) {
			case NodeType.PARAGRAPH:
				clearControlChars((Paragraph) clone, nodePageRange);
		}
	}

	/**
	 * Remove control characters from last paragraph on border pages
	 * and clear the pending run props.
	 */
	private void clearControlChars(Paragraph clone, int nodePageRange) {
		pendingRunProps = null;

		// Remove control characters at end of extraction range
		if (nodePageRange == 2) {
			Run run = clone.getLastRun(false);
			if (run != null) {
				char[] controlChars = {'\u000b', '\n', '\r'};
				run.setText(StringFormatter.trimEnd(run.getText(), controlChars));
				if (run.getTextLength() == 0)
					run.remove();
			}
		}
	}

	// --- Helpers ---

	private Node appendClone(Node node, CompositeNode container, boolean isClone) {
		Node appendedNode = node.cloneNode(isClone, this);
		appendedNode.setDocument(container.getDocument());
		container.appendChild(appendedNode);
		return appendedNode;
	}

	/**
	 * Invoked for each node cloned during the extraction.
	 * Records copies of nodes inside tracked tables, with their originals, for later formatting adjustments.
	 */
	@Override
	public final void onNodeCopied(Node original, Node clone) {
		boolean isSelected;
		switch (original.getNodeType()) {
			case NodeType.ROW:
				isSelected = selectedTableNodes.contains(((Row) original).getParentTable());
				break;
			case NodeType.CELL:
			case NodeType.PARAGRAPH:
			case NodeType.RUN:
				isSelected = selectedTableNodes.contains(original.getParentNode());
				break;
			default:
				isSelected = false;
				break;
		}

		if (isSelected) {
			if (original.getNodeType() != NodeType.ROW) {
				ObjectUtils.putEntry(copiedNodeMap, clone, original);
			}

			if (original.getNodeType() != NodeType.RUN) {
				selectedTableNodes.add(original);
			}
		}
	}

	/**
	 * Rebuilds the page layout if the source document changed since it was last built.
	 */
	private void localCacheRefreshLayout() throws Exception {
		if (sourceDocument.getModificationCount() != layoutRevision) {
			sourceDocument.clearPageLayout();
			layoutCollector.clear();
			sourceDocument.updatePageLayout();
			layoutRevision = sourceDocument.getModificationCount();
		}
	}

	/**
	 * Recursively collects footnotes and endnotes and marks the nodes containing them.
	 * For a note, returns true when its content is not entirely inside the given page range.
	 */
	private boolean containsFootnoteInRange(CompositeNode node, int pageFrom, int pageTo) throws Exception {
		boolean result = false;
		for (Object childObject : node.getChildNodes(NodeType.ANY, false)) {
			Node childNode = (Node) childObject;
			if (!(childNode instanceof CompositeNode))
				continue;
			CompositeNode composite = (CompositeNode) childNode;
			int childStartPageIndex = layoutCollector.getStartPageIndex(composite);
			int childEndPageIndex = layoutCollector.getEndPageIndex(composite);

			if (containsFootnoteInRange(composite, childStartPageIndex, childEndPageIndex)) {
				footnotesWithContent.add(composite);
				result = true;
			}

			if (node instanceof Footnote) {
				ArrayList footnoteList = ((Footnote) node).getFootnoteType() == FootnoteType.ENDNOTE ? endnotes : footnotes;
				ListUtil.read(footnoteList, node);

				if (childStartPageIndex <= pageTo && childEndPageIndex >= pageFrom && childEndPageIndex <= pageTo && childStartPageIndex >= pageFrom)
					return false;
				return true;
			}
		}

		return result;
	}

	// --- Post-processing ---

	/**
	 * Copies endnotes whose reference lies outside the range but whose text reaches into it.
	 * Called after all source document nodes have been copied to the result document.
	 */
	private void processEndnotes(Document result) throws Exception {
		if (endnotes.size() == 0)
			return;

		// Create the last section in the result document if it does not exist yet
		if (result.getLastSection() == null)
			appendClone(sourceDocument.getLastSection(), result, false);

		if (result.getLastSection().getBody() == null)
			appendClone(sourceDocument.getLastSection().getBody(), result.getLastSection(), false);

		// The copied endnotes are attached to the first paragraph of the first section.
		Footnote newEndnote = null;
		int numStartAt = 1;
		for (Node node : endnotes) {
			newEndnote = null;
			Footnote endnote = (Footnote) node;
			int footnotePageNumber = classifyPageRange(endnote);
			for (Paragraph par : endnote.getParagraphs()) {
				int parNodePageRange = classifyPageRange(par);
				if (footnotePageNumber == 1 && parNodePageRange != 1) {
					if (newEndnote == null) {
						Paragraph lastParagraph = result.getFirstSection().getBody().getFirstParagraph();
						if (lastParagraph == null) {
							lastParagraph = appendEmptyParagraph(result.getFirstSection().getBody());
						}

						newEndnote = appendFootnote(FootnoteType.ENDNOTE, lastParagraph);
					}
					nodeStack.push(newEndnote);
					extractNode(par);
					nodeStack.pop();
				} else {
					if (newEndnote == null)
						++numStartAt;
				}
			}
		}
		if (numStartAt > 1 && newEndnote != null) {
			result.getEndnoteOptions().setStartNumber(numStartAt);
		}

		// Add separator text to the extracted document.
		int pageCount = layoutCollector.getEndPageIndex(sourceDocument);
		if (endnotes.size() > 0 && startPageIndex > pageCount)
			addFootnoteSeparatorText(result);
	}

	/**
	 * Adjusts the footnote start number and copies footnotes whose reference lies
	 * outside the range but whose text crosses into it.
	 */
	private void processFootnotes(Document result) throws Exception {
		if (footnotes.size() == 0)
			return;

		boolean updateStartNumericStyle = false;
		for (Node node : footnotes) {
			Footnote newFootnote = null;
			Footnote footnote = (Footnote) node;
			int footnotePageNumber = classifyPageRange(footnote);
			for (Paragraph par : footnote.getParagraphs()) {
				int parNodePageRange = classifyPageRange(par);

				if (!updateStartNumericStyle && footnotePageNumber == 0) {
					result.getFootnoteOptions().setStartNumber(result.getFootnoteOptions().getStartNumber() + footnotes.indexOf(footnote));
					updateStartNumericStyle = true;
				}

				if (footnotePageNumber == 1 && parNodePageRange == 2) {
					if (newFootnote == null) {
						Paragraph lastParagraph = result.getFirstSection().getBody().getFirstParagraph();
						if (lastParagraph == null) {
							lastParagraph = appendEmptyParagraph(result.getFirstSection().getBody());
						}
						newFootnote = appendFootnote(FootnoteType.FOOTNOTE, lastParagraph);
					}
					nodeStack.push(newFootnote);
					extractNode(par);
					nodeStack.pop();
				}
			}
		}
	}

	/**
	 * Replaces the content of the separator of type 3 with a continuation notice character.
	 */
	private static void addFootnoteSeparatorText(Document result) {
		if (result.getFootnoteSeparators().getByFootnoteSeparatorType(3) == null)
			return;
		Paragraph footnoteContinuationSeparator = (Paragraph) result.getFootnoteSeparators().getByFootnoteSeparatorType(3).getFirstChild();
		footnoteContinuationSeparator.removeAllChildren();
		footnoteContinuationSeparator.appendChild(new SpecialChar(result, '\u0004', new RunProperties()));
	}

	/** Replaces an endnote with its number as plain text, for simple number styles. */
	private boolean convertFootnoteToRun(Footnote note, Footnote clone) {
		if (note.getFootnoteType() != FootnoteType.ENDNOTE)
			return false;

		int noteNumber = endnotes.indexOf(note) + sourceDocument.getEndnoteOptions().getStartNumber();
		switch (sourceDocument.getEndnoteOptions().getNumberStyle()) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4: {
				Run run = new Run(clone.getDocument());
				run.setRunPr(clone.getRunPr());
				run.setText(NumberFormatter.formatNumber(noteNumber, sourceDocument.getEndnoteOptions().getNumberStyle(), false));

				clone.getParentNode().appendChild(run);
				clone.remove();
				return true;
			}
			default:
				return false;
		}
	}

	/**
	 * Apply the resolved formatting of source nodes to their copies.
	 */
	private void applyCopiedFormatting() {
		for (Node firstNode : copiedNodeMap.keySet()) {
			switch (firstNode.getNodeType()) {
				case NodeType.CELL: {
					Cell firstCell = (Cell) firstNode;
					Cell secondCell = (Cell) copiedNodeMap.get(firstCell);
					CellFormat3 cellAttrs = secondCell.collectCellAttributes(true);
					firstCell.getCellAttributes().apply((FormatAttributes) cellAttrs);
					firstCell.setCellAttributes(cellAttrs);
					break;
				}
				case NodeType.PARAGRAPH: {
					Paragraph firstParagraph = (Paragraph) firstNode;
					Paragraph secondParagraph = ((Paragraph) copiedNodeMap.get(firstParagraph));
					ParagraphFormat2 paraAttrs = secondParagraph.collectParaPr(4);
					firstParagraph.getParaPr().apply(paraAttrs);
					firstParagraph.read(paraAttrs);
					RunProperties runProps = secondParagraph.collectBreakRunPr(64);
					firstParagraph.getBreakRunPr().apply(runProps);
					firstParagraph.setBreakRunPr(runProps);
					break;
				}
				case NodeType.RUN: {
					Run firstRun = (Run) firstNode;
					Run secondRun = (Run) copiedNodeMap.get(firstRun);
					RunProperties runAttrs = CharUtils.read(secondRun, 0);
					firstRun.getRunPr().apply(runAttrs);
					firstRun.setRunPr(runAttrs);
					break;
				}
			}
		}
	}

	/**
	 * Appends an empty paragraph without spacing to the container.
	 * Mutates the container.
	 */
	private static Paragraph appendEmptyParagraph(CompositeNode container) {
		if (container.getDocument() == null)
			throw new IllegalStateException("This operation requires the node to be inside the main document.");

		Paragraph paragraph = new Paragraph(container.getDocument());
		paragraph.getParaPr().setSpaceBeforeValue(0);
		paragraph.getParaPr().setSpaceAfterValue(0);
		paragraph.getBreakRunPr().setSize(0);
		paragraph.getBreakRunPr().setComplexSize(0);
		container.appendChild(paragraph);
		return paragraph;
	}

	private static Footnote appendFootnote(int footnotetype, CompositeNode container) {
		Footnote footnote = new Footnote(container.getDocument(), footnotetype);
		footnote.getRunPr().setSize(0);
		footnote.getRunPr().setComplexSize(0);

		container.appendChild(footnote);
		return footnote;
	}

	private boolean hasRunsBeforeStart(Paragraph para) throws Exception {
		if (layoutCollector.getStartPageIndex(para) < startPageIndex) {
			for (Run run : para.getRuns()) {
				int runStart = layoutCollector.getStartPageIndex(run);
				if (runStart < startPageIndex && !StringFormatter.areEqual(run.getText(), ControlChar.PAGE_BREAK))
					return true;
			}
		}
		return false;
	}

	private void copyParagraphFormats(CompositeNode firstCompositeNode, CompositeNode secondCompositeNode) {
		NodeCollection originalChilds = firstCompositeNode.getChildNodes(NodeType.PARAGRAPH, true);
		NodeCollection clonedChilds = secondCompositeNode.getChildNodes(NodeType.PARAGRAPH, true);
		if (originalChilds.getCount() == clonedChilds.getCount()) {
			for (int i = 0; i < originalChilds.getCount(); i++) {
				copyListFormat((Paragraph) originalChilds.get(i), (Paragraph) clonedChilds.get(i));
			}
		}
	}

	/**
	 * Sets the start numbers of the copied list levels, each list level only once.
	 */
	private void copyListFormat(Paragraph paragraph, Paragraph clone) {
		if (!paragraph.isListItem() || !clone.isListItem() || !paragraph.hasListLabel())
			return;

		int level = clone.getEffectiveListLevel(false).getLevelNumber();
		applyListLevel(clone, clone.getListFormat().getList().getListLevels().get(clone.getEffectiveListLevel(false).getLevelNumber()));

		List listForParagraph = clone.getParaPr().get(1120) == null
				? clone.getListFormat().getList()
				: clone.getDocument().getLists().getListByListId(clone.getParaPr().getListId());

		for (int i = 0; i <= level; i++) {
			ListLevel listLevel = listForParagraph.getListLevels().get(i);
			if (processedListLevels.contains(listLevel))
				continue;

			resetListStart(listLevel, paragraph);

			for (ListLevelContext context : listForParagraph.getLevelContexts()) {
				if (context.getListLevel().getLevelNumber() == listLevel.getLevelNumber()) {
					context.startNumber = listLevel.getStartAt();
				}
			}

			processedListLevels.add(listLevel);
		}
	}

	private void applyListLevel(Paragraph paragraph, ListLevel listLevel) {
		List list = paragraph.getListFormat().getList();

		for (int listId : listIdMap.keySet()) {
			List sourceList = list.getDocument().getLists().getListByListId(listId);
			if (sourceList != null && list.getDefinitionId() == sourceList.getDefinitionId()) {
				if (listLevel.getLevelNumber() == 0 || getMinLevel(list.getListId()) > listLevel.getLevelNumber()) {
					ObjectUtils.removeEntry(listIdMap, listId);
				}
				break;
			}
		}

		recordMinLevel(list.getListId(), listLevel);

		if (listLevel.getLevelNumber() == 0 || getMinLevel(list.getListId()) <= 0)
			return;

		if (!listIdMap.containsKey(list.getListId())) {
			cloneListForSection(list);
		}

		// Point the paragraph, or its style, to the copied list.
		if (paragraph.getParaPr().get(1120) != null) {
			paragraph.getParaPr().setAttribute(1120, listIdMap.get(list.getListId()));
		} else {
			if (!styleByParagraph.containsKey(paragraph.getParagraphStyle(0).getStyleIndex())) {
				assignListStyle(paragraph, list.getListId());
			}
			paragraph.getParaPr().setAttribute(1000, styleByParagraph.get(paragraph.getParagraphStyle(0).getStyleIndex()));
		}
	}

	private void recordMinLevel(int listId, ListLevel listLevel) {
		if (minLevelByListId.containsKey(listId)) {
			if (minLevelByListId.get(listId).intValue() > listLevel.getLevelNumber()) {
				minLevelByListId.put(listId, listLevel.getLevelNumber());
			}
		} else {
			ObjectUtils.putEntry(minLevelByListId, listId, listLevel.getLevelNumber());
		}
	}

	private int getMinLevel(int listId) {
		return minLevelByListId.containsKey(listId) ? minLevelByListId.get(listId).intValue() : Integer.MAX_VALUE;
	}

	/**
	 * Copies the list together with its own list definition and remembers the id of the copy.
	 */
	private void cloneListForSection(List list) {
		ListDefinition listTemplate = list.getListDefinition().copyTo(list.getDocument(),
				list.getDocument().getLists().getNextDefinitionId());

		listTemplate.setFlags(12);

		list.getDocument().getLists().addDefinition(listTemplate);
		List newList = list.copyTo(list.getDocument(), list.getDocument().getLists().getNextListId());
		list.getDocument().getLists().addList(newList);

		if (listTemplate.getLevels().getCount() == 0) {
			listTemplate.createLevels();
			for (int i = 0; i < listTemplate.getLevels().getCount(); i++) {
				if (i < list.getListLevels().getCount())
					listTemplate.getLevels().set(i, list.getListLevels().get(i));
			}
		}

		newList.setDefinitionId(listTemplate.getDefinitionId());
		ObjectUtils.putEntry(listIdMap, list.getListId(), newList.getListId());
	}

	private void assignListStyle(Paragraph paragraph, int listId) {
		Style newListStyle = paragraph.getParagraphStyle(0).cloneStyle();
		newListStyle.setStyleIndex(paragraph.getDocument().getStyles().getNextStyleIndex(), false);

		paragraph.getDocument().getStyles().read(newListStyle, (String[]) null);
		newListStyle.getParaPr().setAttribute(1120, listIdMap.get(listId));

		ObjectUtils.putEntry(styleByParagraph, paragraph.getParagraphStyle(0).getStyleIndex(), newListStyle.getStyleIndex());
	}

	/** Sets the level's start number to the number the paragraph's list label shows in the current revisions view. */
	private void resetListStart(ListLevel listLevel, Paragraph paragraph) {
		if ((sourceDocument.getRevisionsView() == 0 && paragraph.getListLabel().getFinalCounter() == null)
				|| (sourceDocument.getRevisionsView() == 1 && paragraph.getListLabel().getOriginalCounter() == null)) {
			return;
		}

		int startAt = sourceDocument.getRevisionsView() == 0
				? paragraph.getListLabel().getFinalCounter().getValue(listLevel.getLevelNumber())
				: paragraph.getListLabel().getOriginalCounter().getValue(listLevel.getLevelNumber());
		if (ListLevel.isValidStartAt(startAt)) {
			listLevel.setStartAt(startAt);
		}
	}

	private int computeLineNumberStart(SectionProperties properties) throws Exception {
		for (int page = startPageIndex; page <= getPageCount(); page++) {
			// Get count of lines on the page
			int numLines = sourceDocument.getPageLayoutEnsured().getLineCount(page - 1);
			int baseNumber = numLines / properties.getLineNumberCountBy();
			if (baseNumber > 0)
				return baseNumber;
		}

		return 1;
	}

	/**
	 * Whether the children of a composite node are extracted one by one:
	 * for border nodes, nodes holding notes and subtrees with list paragraphs.
	 */
	private boolean needsChildTraversal(Node node, int nodePageRange) {
		if (!node.isComposite())
			return false;

		if (nodePageRange == 2)
			return true;

		boolean hasFootnotesWithContent = footnotesWithContent.contains(node);
		if (nodePageRange == 0 && hasFootnotesWithContent)
			return true;

		for (Object child : ((CompositeNode) node).getChildNodes(NodeType.PARAGRAPH, true)) {
			Paragraph para = (Paragraph) child;
			if (para.isListItem())
				return true;
		}

		return false;
	}

	/** Check if a subtree has content that starts before the page range. */
	private boolean hasPageStartContent(Node node) throws Exception {
		if (node.isComposite()) {
			for (Object childNode : (CompositeNode) node) {
				if (hasPageStartContent((Node) childNode))
					return true;
			}
		}

		if (CharUtils.isContentNode(node) && layoutCollector.getStartPageIndex(node) < startPageIndex)
			return true;

		return false;
	}

	/** Whether the paragraph is the last item of its list. */
	private static boolean isLastOfList(Paragraph paragraph) {
		if (!paragraph.isListItem())
			return false;

		Paragraph lastListParagraph = ObjectUtils.read(paragraph.getNextSibling(), Paragraph.class);
		if (lastListParagraph == null || !lastListParagraph.isListItem())
			return true;

		if (paragraph.getListFormat().getList().getListId() != lastListParagraph.getListFormat().getListId())
			return true;

		return false;
	}

	/** Only for paragraphs inside one list. */
	private static boolean isSameListContinuation(Paragraph beforeContinuation, Paragraph afterContinuation) {
		Paragraph firstPreviousListParagraph = ObjectUtils.read(beforeContinuation.getPreviousSibling(), Paragraph.class);
		Paragraph secondPreviousListParagraph = ObjectUtils.read(afterContinuation.getPreviousSibling(), Paragraph.class);

		if (firstPreviousListParagraph == null || secondPreviousListParagraph == null)
			return false;

		if (!firstPreviousListParagraph.isListItem() || secondPreviousListParagraph.isListItem())
			return false;

		if (!beforeContinuation.isListItem() || !afterContinuation.isListItem())
			return false;

		if (firstPreviousListParagraph.getListFormat().getList().getListId() != beforeContinuation.getListFormat().getListId())
			return false;

		return true;
	}

	private int getPageCount() throws Exception {
		localCacheRefreshLayout();
		return sourceDocument.getPageCount();
	}

	private CompositeNode currentContainer() {
		return nodeStack.peek();
	}

	private Table findEnclosingTable() {
		for (CompositeNode n : nodeStack) {
			if (n != null && n.getNodeType() == NodeType.TABLE) return (Table) n;
		}
		return null;
	}

	/**
	 * Selects the field characters of the fields that get unlinked in headers and footers.
	 */
	static final class FieldTypeFilter implements FieldCharMatcher {
		@Override
		public final boolean isTargetFieldChar(FieldChar fc) {
			int fieldType = fc.getFieldType();
			return fieldType == 26;
		}
	}
}
