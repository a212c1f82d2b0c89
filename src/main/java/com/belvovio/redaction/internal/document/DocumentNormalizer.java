/*
 * Repairs and completes a loaded document tree by walking it as a visitor and fixing nodes as they
 * are entered and left. normalize stores the load options, applies language defaults, creates a
 * layout tracker unless format 64 is requested or detected, then walks the main document and any
 * glossary document, and finally adjusts styles, font display settings, locale and theme. During
 * each walk, story, comment and bookmark trackers are fed as nodes are entered and left; the
 * comment and bookmark trackers are recreated at each document start and flushed at each document
 * end. Field starts and separators are pushed on a stack and popped by matching field ends, so
 * whatever is left at the end is unmatched and gets repaired or removed. Tables are cleaned on
 * entry and merged, width-normalized and grid-updated on exit, with nested tables held on a stack
 * until their outer table ends.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.Encoding;
import com.belvovio.redaction.internal.chart.axis.internal.GlyphSet;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectStack;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import com.belvovio.redaction.internal.chart.axis.internal.SymbolFontUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

final class DocumentNormalizer extends DocumentVisitor {
	/**
	 * Set by normalize before the walk; getWarningCallback and shouldProcess tolerate null here.
	 */
	private LoadOptions options;
	/**
	 * Finished tables waiting for their grid update; nested tables stay here until a non-nested
	 * table ends in processTableStack.
	 */
	private ObjectStack<Table> tableStack = new ObjectStack<Table>();
	/**
	 * Its merge result decides what visitTableEnd pushes for grid updates; a null result also
	 * skips row completion.
	 */
	private TableWidthNormalizer tableMerger = new TableWidthNormalizer();
	/**
	 * Replaced at every document start when original styles are kept, so its state does not carry
	 * from one walk to the next.
	 */
	private RevisionVisitor revisionVisitor = new RevisionVisitor();
	private XmlPartStore xmlMappingContext = new XmlPartStore();
	/**
	 * Null when format 64 is involved, and reset to null after the main walk, so glossary
	 * paragraphs never update layout.
	 */
	private LayoutTracker layoutTracker;
	private StoryTracker storyTracker = new StoryTracker();
	/**
	 * Created in initTrackers at each document start; visit methods using it rely on that start
	 * having been visited first.
	 */
	private CommentTracker commentTracker;
	private BookmarkTracker bookmarkTracker;
	/**
	 * Holds field starts and separators not yet closed by a field end, innermost on top.
	 */
	private ObjectStack<FieldChar> fieldStack = new ObjectStack<FieldChar>();

	/**
	 * Order matters: the layout tracker must exist before doc.accept, because visitParagraphStart
	 * and visitDocumentEnd update it, and updateStyles runs only after both the main and glossary
	 * walks.
	 */
	final void normalize(Document doc, LoadOptions options, int detectedFormat) throws Exception {
		this.options = options;
		// Runs before the walk, so the locale defaults are already in the default run properties
		// when styles and paragraphs are visited.
		applyLanguagePreferences(doc);
		layoutTracker = (options.getLoadFormat() == 64 || detectedFormat == 64
				? null
				: new LayoutTracker(doc, options));
		// The main walk ends in visitDocumentEnd, which does field cleanup and the final layout
		// update.
		doc.accept(this);
		layoutTracker = null;
		if (doc.getGlossaryDocument() != null) {
			doc.getGlossaryDocument().accept(this);
		}

		updateStyles(doc.getStyles(), doc.getLists());

		doc.getFontInfos().applyDisplaySettings(doc.getDisplaySettings());

		// The system locale is applied to the first section only.
		if (options.getUseSystemLcid()) {
			doc.getFirstSection().getSectionProperties().applySystemLocale();
		}

		// A deep copy of the default theme is attached only when the document has no theme but its
		// default run properties refer to one.
		if ((doc.getTheme2() == null) && doc.getStyles().getDefaultRunProperties().usesTheme()) {
			Theme theme = Theme.getDefault();
			doc.setTheme(theme.deepCopy());
		}
	}

	@Override
	public final int visitDocumentStart(Document doc) throws Exception {
		// A new revision visitor per document start keeps revision state separate between
		// documents.
		if (options.getKeepOriginalStyles()) {
			revisionVisitor = new RevisionVisitor();
			revisionVisitor.visitDocumentStart(doc);
		}

		initTrackers(doc);
		return 0;
	}

	@Override
	public final int visitGlossaryDocumentStart(GlossaryDocument doc) {
		initTrackers(doc);
		return 0;
	}

	@Override
	public final int visitDocumentEnd(Document doc) throws Exception {
		flushTrackers();
		// Field cleanup, including CellLayoutHelper.process, runs only when getUseDefaultLanguage
		// is false; otherwise unmatched field chars stay in the document.
		if (options.getUseDefaultLanguage()) {
			fieldStack.size();
		} else {
			cleanupFields(doc);
		}

		// Paragraph visits update the tracker with false; this final call after the whole walk
		// passes true.
		if (layoutTracker != null) {
			layoutTracker.update(true);
		}

		return 0;
	}

	private void cleanupFields(Document doc) throws Exception {
		CellLayoutHelper.process(doc);
		removeOrphanFields(doc);
	}

	/**
	 * Pops the unmatched field chars from the top. A separator (type 23, cast to FieldSeparator)
	 * with a type 22 entry just below it gets a new field end; anything else is removed. Example:
	 * stack [Start A, Start B, Sep B] pops Sep B, sees Start B below, inserts an end and pops
	 * Start B; then Start A has nothing below and is removed.
	 */
	private void removeOrphanFields(Document doc) {
		ObjectStack<FieldChar> s = fieldStack;
		// With an empty stack it returns early, so the warning below is not raised.
		if (s.size() == 0) {
			return;
		}

		while (fieldStack.size() > 0) {
			FieldChar fc = fieldStack.pop();
			// A separator directly preceded by its field start only lacks the field end
			boolean bFollowsFieldStart = (fieldStack.size() > 0) && (fieldStack.peek().getNodeType() == 22);
			if (bFollowsFieldStart && (fc.getNodeType() == 23)) {
				insertFieldEnd(doc, (FieldSeparator) fc);
			} else {
				fc.remove();
			}
		}

		// One warning is raised after the loop, however many field chars were handled.
		CharUtils.warning(getWarningCallback(), 16777216, 17, Encoding.getDefault().getString(new byte[]{}));
	}

	/**
	 * Expects the top of fieldStack to be the field start below this separator and pops it at the
	 * end; when the paragraph is null it returns without popping, and the loop in
	 * removeOrphanFields then removes that start.
	 */
	private void insertFieldEnd(Document doc, FieldSeparator fieldSeparator) {
		Paragraph para = fieldSeparator.getParentParagraph();
		if (para == null) {
			return;
		}

		// Determine where to insert field end
		Node insertAfter = null;
		// The end goes before the next type 22 node after the separator, or after the paragraph's
		// last child when there is none.
		Node field = fieldSeparator.findNextOfType(22);
		boolean appendToEnd = (field == null);
		if (appendToEnd) {
			insertAfter = para.getLastChild();
		} else {
			insertAfter = field.getPreviousSibling();
		}

		// Insert field end
		RunProperties props = ((fieldSeparator.getRunProperties() == null) ? new RunProperties() : (RunProperties) fieldSeparator.getRunProperties().deepClone());
		// The new end takes a copy of the separator's run properties, or empty properties when the
		// separator has none.
		FieldEnd fieldEnd = new FieldEnd(doc, props, fieldSeparator.getFieldType(), true);
		// Example: [Sep, Run, X] gives insertAfter = Run, so the end goes before X; [Sep, X] gives
		// insertAfter = Sep, so it goes right after Sep, which is the same place.
		if (!ObjectUtils.areEqual(insertAfter, fieldSeparator) && !appendToEnd) {
			para.insertBefore(fieldEnd, field);
		} else {
			para.insertAfter(fieldEnd, insertAfter);
		}

		// Update field type
		FieldStart fs = (FieldStart) fieldStack.pop();
		// The end and the separator both take the field type of the popped start.
		fieldEnd.setFieldType(fs.getFieldType());
		fieldSeparator.setFieldType(fs.getFieldType());
	}

	@Override
	public final int visitGlossaryDocumentEnd(GlossaryDocument glossaryDoc) {
		flushTrackers();
		return 0;
	}

	@Override
	public final int visitBodyStart(Body body) throws Exception {
		// Each body, header/footer, shape, comment and footnote start enters its story type and
		// the matching end exits it. When original styles are kept, the revision visitor's result
		// is returned to the traversal.
		storyTracker.enterStory(body.getStoryType());
		if (options.getKeepOriginalStyles()) {
			return revisionVisitor.visitBodyStart(body);
		}

		return 0;
	}

	@Override
	public final int visitBodyEnd(Body body) {
		storyTracker.exitStory(body.getStoryType());
		return 0;
	}

	@Override
	public final int visitHeaderFooterStart(HeaderFooter headerFooter) throws Exception {
		storyTracker.enterStory(headerFooter.getStoryType());
		if (options.getKeepOriginalStyles()) {
			return revisionVisitor.visitHeaderFooterStart(headerFooter);
		}

		return 0;
	}

	@Override
	public final int visitHeaderFooterEnd(HeaderFooter headerFooter) {
		storyTracker.exitStory(headerFooter.getStoryType());
		return 0;
	}

	@Override
	public final int visitBookmarkStart(BookmarkStart bookmarkStart) {
		bookmarkTracker.addStart(bookmarkStart, 1);
		return 0;
	}

	@Override
	public final int visitBookmarkEnd(BookmarkEnd bookmarkEnd) {
		bookmarkTracker.addEnd(bookmarkEnd, 1);
		return 0;
	}

	/**
	 * Runs at each main and glossary document start, repairing lists, styles and parent ids before
	 * any content is visited and replacing the comment and bookmark trackers.
	 */
	private void initTrackers(DocumentBase doc) {
		fixListReferences(doc.getLists());
		prepareStyles(doc.getStyles());
		fixParentStyleIds(doc.getCompatibilityOptions2());

		// Create trackers
		commentTracker = new CommentTracker(doc, null, getWarningCallback());
		bookmarkTracker = new BookmarkTracker(getWarningCallback(), false);
	}

	/**
	 * Called at each document end so the trackers can finish the ranges collected during that
	 * walk.
	 */
	private void flushTrackers() {
		commentTracker.finish();
		bookmarkTracker.flush();
	}

	private static void fixListReferences(ListCollection lists) {
		int count = lists.getListReferenceCount();
		for (int i = 0; i < count; i++) {
			ListReference listRef = lists.getListReference(i);
			// List style references skip initialization here, but may still be initialized below
			// when a list is restored for their style.
			if (!listRef.isListStyleReference()) {
				listRef.getLevels().initialize(listRef.getDefinitionId(), lists.getDocument());
			}
			// Restore list
			if ((listRef.getStyle() != null) && (lists.getListByListId(listRef.getStyle().getRunAttrs().getListId()) == null)) {
				// When the style's list id names no existing list, a list with that id is added
				// and the levels are initialized against the definition.
				lists.addList(new List(listRef, listRef.getStyle().getRunAttrs().getListId()));
				listRef.getLevels().initialize(listRef.getDefinitionId(), lists.getDocument());
			}
		}
	}

	/**
	 * Styles are prepared first, then each is validated with warnings sent to the callback.
	 */
	private void prepareStyles(StyleCollection styles) {
		styles.prepare();
		for (Style s : styles) {
			s.validate(getWarningCallback());
		}
	}

	@Override
	public final int visitSectionStart(Section section) {
		section.getSectionProperties().sanitize(getWarningCallback());
		return 0;
	}

	@Override
	public final int visitShapeStart(Shape shape) throws Exception {
		storyTracker.enterStory(shape.getStoryType());
		shape.updateLayoutFromPage();

		// Markup language 0 shapes go to processShapeBase, which registers them with the bookmark
		// tracker and visits their child shapes; only other shapes get the OLE, image and math
		// fixes.
		if (shape.getMarkupLanguage() == 0) {
			return processShapeBase(shape);
		}

		this.convertEmptyOle(shape);
		this.fixOleProgId(shape);
		this.fixImageDimensions(shape);
		if ((options != null) && options.getConvertShapeToOfficeMath()) {
			MathUtils.convertToOfficeMath(shape, getWarningCallback());
		}

		return 0;
	}

	@Override
	public final int visitShapeEnd(Shape shape) {
		storyTracker.exitStory(shape.getStoryType());
		// endShape pairs with the addShape call made for markup language 0 shapes in
		// processShapeBase.
		if (shape.getMarkupLanguage() == 0) {
			bookmarkTracker.endShape(shape);
		}

		return 0;
	}

	@Override
	public final int visitGroupShapeStart(GroupShape groupShape) throws Exception {
		groupShape.updateLayoutFromPage();
		if (groupShape.getMarkupLanguage() == 0) {
			return processShapeBase(groupShape);
		}

		return 0;
	}

	private int processShapeBase(ShapeBase shapeBase) throws Exception {
		bookmarkTracker.addShape(shapeBase);
		visitShapeChildren(shapeBase);
		return 0;
	}

	/**
	 * The layout hash is refreshed only after the child shape has been visited, and not at all
	 * when there is no child.
	 */
	private void visitShapeChildren(ShapeBase shapeBase) throws Exception {
		if (shapeBase.getFirstChildShape() != null) {
			shapeBase.getFirstChildShape().accept(this);
			shapeBase.updateLayoutHash();
		}
	}

	/**
	 * Acts only on null-type shapes that have OLE data (attribute 4112) but an empty prog id
	 * (attribute 4113), filling the prog id from a CLSID lookup when that yields a non-empty one.
	 */
	private static void fixOleProgId(Shape shape) throws Exception {
		if (!shape.isNullType()) {
			return;
		}

		ShapeAttrDefaults attrs = shape.getShapeAttrs();
		String progId = (String) attrs.get(4113);
		OleObjectData data = (OleObjectData) ObjectUtils.safeCast(attrs.get(4112), OleObjectData.class);

		// already filled
		if (StringUtils.isNotEmpty(progId) || (data == null)) {
			return;
		}

		// check ole data to fill progId
		OleProgIdResolver clsid = OleProgIdResolver.fromClsid(data.getClsid());
		if ((clsid != null) && StringUtils.isNotEmpty(clsid.getProgId())) {
			shape.setShapeAttrDirect(4113, clsid.getProgId());
		}
	}

	/**
	 * Null or text box shapes with a non-empty wrap polygon are left alone. OLE type 2 is kept, 1
	 * and 3 lose their OLE data and become shape type 75 with a warning, and any other value
	 * throws IllegalStateException.
	 */
	private void convertEmptyOle(Shape shape) throws Exception {
		if (!shape.isNullOrTextBox()) {
			return;
		}

		if ((shape.getOleFormat().getWrapPolygon() != null) && !shape.getOleFormat().getWrapPolygon().isEmpty()) {
			return;
		}

		int typeOle = shape.getOleType();
		switch (typeOle) {
			case 2:
				break;

			case 1:
			case 3:
				warnFormatted("Embedded OLE object without data found, converted to image.");
				shape.getOleFormat().setOleData(null); // Remove all info about OLE
				shape.setShapeType(75);
				break;
			default:
				throw new IllegalStateException(Encoding.getDefault().getString(new byte[]{}));
		}
	}

	/**
	 * When both width and height are zero a warning is always raised, but defaults are applied
	 * only if the wrap type is not 3. Missing width (4131) or height (4132) attributes are then
	 * set to 50.25 points on their own, so a zero-size shape lacking 4131 ends up 50.25 points
	 * wide.
	 */
	private void fixImageDimensions(Shape shape) throws Exception {
		if (!shape.hasImage()) {
			return;
		}

		// zero dimensions - set default shape
		if (MathUtil.isZero(shape.getWidth()) && MathUtil.isZero(shape.getHeight())) {
			warnFormatted("Image has zero dimensions, used defaults.");
			if (shape.getWrapType() != 3) {
				shape.setWidthPoints(Shape.defaultDimension);
				shape.setHeightPoints(Shape.defaultDimension);
			}
		}

		// Default size when no width is set
		if (!shape.getShapeAttrs().contains(4131)) {
			shape.setWidthPoints(50.25);
		}

		// Default size when no height is set
		if (!shape.getShapeAttrs().contains(4132)) {
			shape.setHeightPoints(50.25);
		}
	}

	@Override
	public final int visitCellStart(Cell cell) {
		// Only when shouldProcess holds: missing cell attributes are created, and existing ones
		// are reset as well.
		if (shouldProcess()) {
			if (cell.getCellAttributes() == null) {
				cell.setCellAttributes(new CellFormat3());
			}

			cell.getCellAttributes().reset();
		}

		return 0;
	}

	@Override
	public final int visitParagraphStart(Paragraph para) throws Exception {
		// props is the same bag later used for the style index lookup.
		PropertyBag props = para.getRunAttrs();
		// An invalid numbering revision (attribute 1125) is removed with a warning before any
		// style handling.
		if (hasInvalidNumberRevision(para)) {
			warnFormatted("Invalid number revision found, removed.");
			props.remove(1125);
		}

		// Handle inherited styles
		Style style = para.getDocument().getStyles().getByIndex(props.getStyleIndex(), false);
		// The style index from the run attributes may resolve to null, in which case no style
		// rules apply.
		if (style != null) {
			applyStyleToParagraph(style, para);
		}

		if (options.getKeepOriginalStyles()) {
			revisionVisitor.visitParagraphStart(para);
		}

		// Nesting levels above 9 are rewritten: attribute 1120 becomes 0 and 1110 becomes 12, and
		// when the version option is 5 or lower a tab run is put at the start of the paragraph.
		if (para.getRunAttrs().getNestingLevel() > 9) {
			para.getRunAttrs().set(1120, 0);
			para.getRunAttrs().set(1110, 12);

			if (options.getMswVersion() <= 5) {
				para.insertBefore(new Run(para.getDocument(), ControlChar.TAB), para.getFirstChild());
			}
		}

		// Each paragraph gives the layout tracker an update with false.
		if (layoutTracker != null) {
			layoutTracker.update(false);
		}

		return 0;
	}

	private static void applyStyleToParagraph(Style style, Paragraph para) {
		// Remove prohibited attributes
		if (style.getType() == 2) {
			// For type 2 styles attribute 1000 is removed and heading handling is skipped.
			para.getRunAttrs().remove(1000);
			return;
		}

		if (style.isHeading()) {
			applyHeadingOutline(para, style);
		}
	}

	/**
	 * Applies outline settings from heading style to paragraph.
	 */
	private static void applyHeadingOutline(Paragraph para, Style style) {
		style.isHeading();

		PropertyBag props = para.getRunAttrs();
		// Only a direct outline setting (1280) is handled: inside a table cell it is set to the
		// style's outline level, elsewhere it is removed.
		if (!props.contains(1280)) {
			return;
		}

		if (para.isInCell()) {
			props.setOutlineLevel(style.getRunAttrs().getOutlineLevel());
		} else {
			// Remove direct formatting for non-table headings
			props.remove(1280);
		}
	}

	/**
	 * Checks paragraph for invalid revisions in numbering mark.
	 */
	private static boolean hasInvalidNumberRevision(Paragraph para) {
		// Returns true in three cases and false when there is no numbering revision or when it is
		// both inserted and deleted.
		NumberFormat2 revision = para.getRunAttrs().getNumberingRevision();
		if (revision == null) {
			return false;
		}

		// Case 1: a revision that is neither inserted nor deleted.
		boolean bNumberWithoutList = !revision.isInserted() && !revision.isDeleted();
		if (bNumberWithoutList) {
			return true;
		}

		// Case 2: deleted but the paragraph is still a list item.
		boolean bDeletedNumberingTerribleError = !revision.isInserted() && revision.isDeleted() && para.isListItem();
		if (bDeletedNumberingTerribleError) {
			return true;
		}

		// Case 3: inserted but the paragraph is not a list item.
		boolean bInsertedNumberingKeepOnDelEnumber = revision.isInserted() && !revision.isDeleted() && !para.isListItem();
		if (bInsertedNumberingKeepOnDelEnumber) {
			return true;
		}

		return false;
	}

	@Override
	public final int visitSmartTagStart(SmartTag smartTag) {
		unwrapNestedSmartTag(smartTag);
		return 0;
	}

	@Override
	public final int visitStructuredDocumentTagStart(StructuredDocumentTag sdt) throws Exception {
		// The modified flag is cleared and content normalized before the default item is chosen
		// and any XML binding happens.
		sdt.setModified(false);
		sdt.normalizeContent();
		selectDefaultListItem(sdt);

		// Optionally bind content with Xml part
		if (options.isXmlMappingEnabled() && sdt.getXmlMapping().canBind(xmlMappingContext) && (sdt.getDeleteRevision() == null)) {
			// Binding needs the option enabled, a bindable mapping and no delete revision on the
			// tag.
			sdt.getXmlMapping().bind(xmlMappingContext);
		}

		return 0;
	}

	private void selectDefaultListItem(StructuredDocumentTag sdt) {
		// Only types 4 and 5 are handled, and only when no value is selected yet.
		if ((sdt.getSdtType() != 4) && (sdt.getSdtType() != 5)) {
			return;
		}

		// Autoselect default entry
		if (sdt.getListItems().getSelectedValue() == null) {
			String contentText = sdt.getContentText();
			boolean bEntryFound = false;
			// The first item whose display text matches the content text is selected. Example:
			// items A, B, B with content B selects the second item and stops; with no match a
			// warning is raised and nothing is selected.
			for (int i = 0; i < sdt.getListItems().getCount(); i++) {
				if (StringFormatter.matches(sdt.getListItems().get(i).getDisplayText(), contentText)) {
					sdt.getListItems().setSelectedValue(sdt.getListItems().get(i));
					bEntryFound = true;
					break;
				}
			}

			if (!bEntryFound) {
				warn(65536, 13, Encoding.getDefault().getString(new byte[]{}));
			}
		}
	}

	private static void unwrapNestedSmartTag(SmartTag smartTag) {
		// Handle case when smart tag contains another tag.
		Node child = smartTag.getFirstChild();
		// Only the first child is checked, and it is unwrapped only when its element equals one of
		// three fixed names.
		if (child instanceof SmartTag) {
			SmartTag nestedSmartTag = (SmartTag) child;
			if (Encoding.getDefault().getString(new byte[]{}).equals(nestedSmartTag.getElement()) ||
					Encoding.getDefault().getString(new byte[]{}).equals(nestedSmartTag.getElement()) ||
					Encoding.getDefault().getString(new byte[]{}).equals(nestedSmartTag.getElement())) {
				smartTag.unwrap(nestedSmartTag);
			}
		}
	}

	@Override
	public final int visitCommentStart(Comment comment) {
		storyTracker.enterStory(comment.getStoryType());
		// The comment tracker's result is returned to the traversal.
		return commentTracker.addComment(comment);
	}

	@Override
	public final int visitCommentEnd(Comment comment) {
		storyTracker.exitStory(comment.getStoryType());
		return 0;
	}

	@Override
	public final int visitFootnoteStart(Footnote footnote) {
		storyTracker.enterStory(footnote.getStoryType());
		return 0;
	}

	@Override
	public final int visitFootnoteEnd(Footnote footnote) {
		storyTracker.exitStory(footnote.getStoryType());
		return 0;
	}

	@Override
	public final int visitCommentRangeStart(CommentRangeStart commentRangeStart) {
		return commentTracker.visitCommentRangeStart(commentRangeStart);
	}

	@Override
	public final int visitCommentRangeEnd(CommentRangeEnd commentRangeEnd) {
		return commentTracker.visitCommentRangeEnd(commentRangeEnd);
	}

	@Override
	public final int visitEditableRangeStart(EditableRangeStart editableRangeStart) {
		return commentTracker.visitEditableRangeStart(editableRangeStart);
	}

	@Override
	public final int visitEditableRangeEnd(EditableRangeEnd editableRangeEnd) {
		return commentTracker.visitEditableRangeEnd(editableRangeEnd);
	}

	@Override
	public final int visitTableStart(Table table) throws Exception {
		// Rows with no cells are removed with a warning before any other table work.
		for (Object item : table.getRows().toList()) {
			Row row = (Row) item;
			if (row.getCells().getCount() == 0) {
				warn(65536, 17, "Empty table row was removed.");
				row.remove();
			}
		}

		if (shouldProcess()) {
			// A joining row is split and its parent table is walked again by this visitor before
			// the grid update.
			Row joiningRow = table.getJoiningRow();
			if (joiningRow != null) {
				joiningRow.split();
				joiningRow.getParentTable().accept(this);
			}

			table.updateGrid();
		}

		return 0;
	}

	@Override
	public final int visitTableEnd(Table table) {
		Table normalizedTable = table;
		// Merging and width normalization run only when shouldProcess holds and the table's
		// document is a Document.
		if (shouldProcess() && (table.getDocument() instanceof Document)) {
			CharUtils.prepareTable(table);
			// merge may return null or a different table; widths are normalized only when it
			// returns the same table, and any non-null result goes to the table stack.
			normalizedTable = tableMerger.merge(table);
			if (normalizedTable != null) {
				if (table == normalizedTable) {
					normalizeTableWidths(normalizedTable);
				}
				processTableStack(normalizedTable, tableStack, true);
			}
		}

		// Rows are completed unless merging returned null; with shouldProcess false the table
		// itself counts as the result.
		if (normalizedTable != null) {
			for (Row row : table.getRows()) {
				row.complete();
			}
		}

		return 0;
	}

	private static void normalizeTableWidths(Table table) {
		// Needs a first row with properties, and nothing is done when its grid count is 0 and both
		// preferred width and cell spacing have raw type 0.
		if ((table == null) || (table.getFirstRow() == null)) {
			return;
		}

		// Skip when first row has no properties
		CellProperties firstRowProps = table.getFirstRow().getRowProperties();
		if (firstRowProps == null) {
			return;
		}

		int gridCount = firstRowProps.getGridCount();
		PreferredWidth preferredWidth = firstRowProps.getPreferredWidth();
		PreferredWidth cellSpacing = firstRowProps.getCellSpacing();
		if ((gridCount == 0) && (preferredWidth.getRawType() == 0) && (cellSpacing.getRawType() == 0)) {
			return;
		}

		// Check if there are identical grid attributes in all rows
		boolean bHasRevisionsInRows = false;
		// Every row must have properties, no revisions or format changes, and the same grid count,
		// preferred width and cell spacing as the first row; the loop stops at the first row that
		// fails.
		boolean bHasIdenticalGrid = true;
		for (Row row : table.getRows()) {
			CellProperties rowProps = row.getRowProperties();
			if (rowProps == null) {
				Encoding.getDefault().getString(new byte[]{});
				bHasIdenticalGrid = false;
				break;
			}

			bHasRevisionsInRows = rowProps.hasRevisions() || rowProps.hasFormatChanges();
			if (bHasRevisionsInRows) {
				break;
			}
			// If not all are the same, then no normalization is possible
			bHasIdenticalGrid = (((gridCount == rowProps.getGridCount()) && preferredWidth.equals(rowProps.getPreferredWidth())) && cellSpacing.equals(rowProps.getCellSpacing()));
			// Example: rows with grid counts 4, 4, 3 stop at the third row, and no attributes are
			// removed.
			if (!bHasIdenticalGrid) {
				break;
			}
		}

		// When all rows agree, attributes 5104 and 4251 are removed from every row and the table's
		// grid lists are cut to the first row's grid count.
		if (!bHasRevisionsInRows && bHasIdenticalGrid) {
			for (Row row : table.getRows()) {
				CellProperties rowProps = row.getRowProperties();
				rowProps.remove(5104);
				rowProps.remove(4251);
			}

			truncateRowGrid(table.getRowProperties(), gridCount);
		}
	}

	/**
	 * Limits the grid lists of the row properties to the given count.
	 */
	private static void truncateRowGrid(CellProperties rowProps, int rowGridCount) {
		// Enforce grid restriction on row
		GlyphSet gridLengths = (GlyphSet) rowProps.get(5103);
		// Both the grid lengths (5103) and the custom grid widths (5107) are cut, each only if
		// present.
		truncateList(gridLengths, rowGridCount);
		CustomWidths customGridWidths = (CustomWidths) rowProps.get(5107);
		if (customGridWidths != null) {
			truncateList(customGridWidths.widths, rowGridCount);
		}
	}

	private static void truncateList(GlyphSet list, int length) {
		if (list == null) {
			return;
		}

		// Keeps the first min(count, length) entries: 6 entries with length 4 keep entries 0 to 3;
		// a result of 0 leaves the list unchanged.
		int count = Math.min(list.getCount(), length);
		if (count > 0) {
			list.retainRange(0, count);
		}
	}

	@Override
	public final int visitRowStart(Row row) {
		// Each row is prepared before RowHelper normalizes it.
		row.prepare();
		RowHelper.normalize(row);
		return 0;
	}

	@Override
	public final int visitFieldStart(FieldStart fieldStart) {
		// Starts and separators are pushed here; whatever field ends do not pop is handled in
		// removeOrphanFields.
		fieldStack.push(fieldStart);
		return 0;
	}

	@Override
	public final int visitFieldSeparator(FieldSeparator fieldSeparator) {
		fieldStack.push(fieldSeparator);
		return 0;
	}

	/**
	 * A separator on top is popped first, then a start, so a start-separator-end sequence leaves
	 * nothing on the stack.
	 */
	@Override
	public final int visitFieldEnd(FieldEnd fieldEnd) {
		// If pair exists then remove
		ObjectUtils.popIf(fieldStack, FieldSeparator.class);
		ObjectUtils.popIf(fieldStack, FieldStart.class);
		return 0;
	}

	/**
	 * Package-level and static so it can be used with any table stack. Tables are pushed in order
	 * of ending, and a non-nested table pops and updates all of them. Example: inner A ends and is
	 * pushed, then outer B ends and is pushed; B is updated first, then A.
	 */
	static void processTableStack(Table nextTable, ObjectStack<Table> tableStack, boolean bConsolidateTableStyles) {
		tableStack.push(nextTable);
		if (nextTable.isNested()) {
			return;
		}

		while (tableStack.size() > 0) {
			Table table = tableStack.pop();
			TableGridUpdater.apply(table, bConsolidateTableStyles);
		}
	}

	private void applyLanguagePreferences(Document doc) throws Exception {
		// Skipped when preferences are suppressed or no options are set.
		if (LanguagePreferences.isSuppressed()) {
			return;
		}

		if (this.options == null) {
			return;
		}

		LanguagePreferences lang = this.options.getLanguagePreferences();
		RunProperties defaultRunProps = doc.getStyles().getDefaultRunProperties();
		// The default run properties get the three locale ids from the preferences.
		defaultRunProps.setDefault(380, lang.getLocaleId());
		defaultRunProps.setDefault(390, lang.getLocaleIdFarEast());
		defaultRunProps.setDefault(340, lang.getLocaleIdBi());
		// Derive default FarEast ID from specified languages
		int farEastLid = lang.computeFarEastLocaleId();
		// The computed Far East locale id is always stored in the display settings, even when Far
		// East layout is not enabled below.
		doc.getDisplaySettings().farEastLocaleId = farEastLid;
		// When the default editing language needs Far East layout, it is switched on, the theme's
		// East Asian locale is set when the theme has font indices, and attribute 235 is set when
		// the resolved default font is not found by SymbolFontUtil.contains.
		if (CharUtils.requiresFarEastLayout(lang.getDefaultEditingLanguage())) {
			doc.getDisplaySettings().compatibilityOptions.setUseFELayout(true);
			Theme docTheme = doc.getTheme2();
			if ((docTheme != null) && (docTheme.getFontIndices() != null)) {
				docTheme.getFontIndices().eastAsiaLocaleId = farEastLid;
			}

			String fontName = ColorValueConverter.resolveName(defaultRunProps.getFontValue(), docTheme);
			if (!SymbolFontUtil.contains(doc.getCustomProperties(), fontName)) {
				defaultRunProps.set(235, ColorValueConverter.fromId(131075));
			}

			defaultRunProps.setLocaleIdFarEast(farEastLid);
		}
	}

	/**
	 * An entry whose parent id equals its own id gets parent id 0, which removes the
	 * self-reference.
	 */
	private static void fixParentStyleIds(StyleNodeList nodeList) {
		for (int i = 0; i < nodeList.getCount(); i++) {
			Node2 lsd = nodeList.get(i);
			if (lsd.getParentId() == lsd.getId()) {
				lsd.setParentId(0);
			}
		}
	}

	// Keeps the numbering reference only in the first style of each list level.
	private void updateStyles(StyleCollection styles, ListCollection lists) {
		// Maps list id to level number to styles, in style index order since both LinkedHashMap
		// and ArrayList keep insertion order.
		LinkedHashMap<Integer, LinkedHashMap<Integer, ArrayList<Style>>> mapListAndNumberFormatStyles = new LinkedHashMap<Integer, LinkedHashMap<Integer, ArrayList<Style>>>();
		for (int styleIdx = 0; styleIdx < styles.getStyleCount(); styleIdx++) {
			Style style = styles.getByIndex(styleIdx, false);
			// Only non-built-in styles with a nonzero list id, an existing list and not the list's
			// linked style are grouped.
			if ((style != null) && !style.getBuiltIn()) {
				if (style.getRunAttrs().getListId() != 0) {
					int listId = style.getRunAttrs().getListId();
					List styleList = lists.getListByListId(listId);
					if ((styleList != null) && (styleList.getReference().getLinkedStyleIndex() != styleIdx)) {
						int listLevelIndex = 0;
						// Without a direct level (1110) the level is that of the first list level
						// naming this style as its paragraph style, or 0 if none does.
						if (!style.getRunAttrs().hasDirect(1110)) {
							for (ListLevel lstLvl : styleList.getReference().getLevels()) {
								if (lstLvl.getParagraphStyleIndex() == style.getStyleIndex()) {
									listLevelIndex = lstLvl.getLevelNumber();
									break;
								}
							}
						} else {
							listLevelIndex = (Integer) style.getRunAttrs().get(1110);
						}

						if (!mapListAndNumberFormatStyles.containsKey(listId)) {
							mapListAndNumberFormatStyles.put(listId, new LinkedHashMap<Integer, ArrayList<Style>>());
						}

						if (!mapListAndNumberFormatStyles.get(listId).containsKey(listLevelIndex)) {
							mapListAndNumberFormatStyles.get(listId).put(listLevelIndex, new ArrayList<Style>());
						}

						ListUtil.add(mapListAndNumberFormatStyles.get(listId).get(listLevelIndex), style);
					}
				}
			}
		}

		for (List list : lists) {
			for (ListLevel level : list.getReference().getLevels()) {
				// Levels with number style 23 are skipped.
				if (level.getNumberStyle() != 23) {
					if (mapListAndNumberFormatStyles.containsKey(list.getListId()) && mapListAndNumberFormatStyles.get(list.getListId()).containsKey(level.getLevelNumber())) {
						ArrayList<Style> lstStyles = mapListAndNumberFormatStyles.get(list.getListId()).get(level.getLevelNumber());
						if ((lstStyles != null) && (lstStyles.size() > 1)) {
							// Move the numbering reference of all but the first style into the list level.
							for (int i = 1; i < lstStyles.size(); i++) {
								// Example: styles S1, S2, S3 on list 5 level 0 keep S1 as is; S2
								// and S3 lose attributes 1120 and 1110, their remaining run
								// attributes are copied into the level, and one warning is raised
								// per style.
								Style lstStyle = lstStyles.get(i);
								lstStyle.getRunAttrs().remove(1120);
								lstStyle.getRunAttrs().remove(1110);
								level.getRunAttrs().copyFrom(lstStyle.getRunAttrs());
								warn(16777216, 17,
										StringFormatter.format("Removed numbering reference for style '{0}'.", lstStyle.getName()));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Nothing is reported when no callback is available.
	 */
	private void warn(int source, int type, String description) {
		if (getWarningCallback() != null) {
			getWarningCallback().warning(new WarningInfo(source, type, description));
		}
	}

	/**
	 * Sends the message with source 0 through CharUtils.
	 */
	private void warnFormatted(String message, Object... _params) {
		CharUtils.warningFormatted(getWarningCallback(), 0, message, _params);
	}

	/**
	 * Null when no options are set, which every warning path accepts.
	 */
	private IWarningCallback getWarningCallback() {
		if (options != null) {
			return options.getWarningCallback();
		}

		return null;
	}

	/**
	 * Indicates whether revision-dependent normalization is performed.
	 */
	private boolean shouldProcess() {
		// False when options are missing or report revisions; this gates the cell reset, the
		// joining-row split, the grid update and table-end merging.
		return (options != null) && !options.hasRevisions();
	}
}
