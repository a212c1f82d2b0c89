package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

/**
 * Represents a footnote or endnote in the document, depending on the footnote
 * type.
 */
public class Footnote extends InlineStory implements CellOwner {
	private int footnoteType;
	private boolean auto;
	private String referenceMark;
	private int index = -1;

	/**
	 * Creates a new footnote or endnote of the specified type.
	 *
	 * @param doc          The document to which the footnote will belong.
	 * @param footnoteType The type of footnote to create.
	 */
	public Footnote(DocumentBase doc, int footnoteType) {
		// The public constructor starts the note as automatic, with an empty reference mark and
		// fresh run properties.
		this(doc, footnoteType, true, "", new RunProperties());
	}

	Footnote(DocumentBase doc, int footnoteType, boolean isAuto, String referenceMark, RunProperties runProperties) {
		super(doc, runProperties);
		this.footnoteType = footnoteType;
		auto = isAuto;
		this.referenceMark = referenceMark;
	}

	/**
	 * Gets the node type of this node.
	 */
	@Override
	public int getNodeType() {
		return 20;
	}

	@Override
	public int getStoryType() {
		// Only footnote types 0 and 1 map to story types (2 and 3). Any other value makes this
		// throw, even though the constructor accepts it.
		switch (footnoteType) {
		case 0:
			return 2;
		case 1:
			return 3;
		default:
			throw new IllegalStateException("Unknown footnote type.");
		}
	}

	/**
	 * Gets the type of the footnote.
	 */
	public int getFootnoteType() {
		return footnoteType;
	}

	/**
	 * True for automatic footnote, false for manual footnote.
	 */
	public boolean isAuto() {
		return auto;
	}

	/**
	 * Turning auto on also clears the reference mark. Turning it off leaves the mark unchanged.
	 */
	public void isAuto(boolean value) {
		auto = value;
		if (auto)
			referenceMark = "";
	}

	/**
	 * Gets the reference mark of the footnote.
	 */
	public String getReferenceMark() {
		return referenceMark;
	}

	/**
	 * The auto flag follows the mark: a null or empty mark sets it to true, and any other value
	 * sets it to false.
	 */
	public void setReferenceMark(String value) {
		referenceMark = value;
		auto = StringUtils.isNullOrEmpty(referenceMark);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor The visitor that will visit the node.
	 * @return True if all nodes were visited; false if visiting was ended early by
	 *         the visitor.
	 */
	@Override
	public boolean accept(DocumentVisitor visitor) throws Exception {
		return acceptCore(visitor);
	}

	/**
	 * Called before the visitor visits the note's children.
	 *
	 * @param visitor The visitor that visits the node.
	 * @return If the visitor requested the document visiting to be stopped, the
	 *         return value is Stop; otherwise the return value is Continue.
	 */
	@Override
	public int acceptStart(DocumentVisitor visitor) throws Exception {
		return visitor.visitFootnoteStart(this);
	}

	/**
	 * Called after the visitor visits the note's children.
	 *
	 * @param visitor The visitor that visits the node.
	 * @return If the visitor requested the document visiting to be stopped, the
	 *         return value is Stop; otherwise the return value is Continue.
	 */
	@Override
	public int acceptEnd(DocumentVisitor visitor) throws Exception {
		return visitor.visitFootnoteEnd(this);
	}

	final void setEndnoteType(int endnoteType) {
		// Always stores type 1, the same type value that getStoryType maps to story type 3.
		footnoteType = 1;
	}

	/**
	 * Revision that the footnote was inserted.
	 */
	@Override
	@Deprecated
	public InsertRevision getInsertRevision() {
		return getRunProperties().getInsertRevision();
	}

	@Override
	@Deprecated
	public void setInsertRevision(InsertRevision value) {
		// Revisions live in the run properties under ids 14 (insert), 12 (delete), 13 (move-from)
		// and 15 (move-to).
		getRunProperties().setAttr(14, value);
	}

	/**
	 * Revision that the footnote was deleted.
	 *
	 */
	@Override
	@Deprecated
	public InsertRevision getDeleteRevision() {
		return getRunProperties().getDeleteRevision();
	}

	@Override
	@Deprecated
	public void setDeleteRevision(InsertRevision value) {
		getRunProperties().setAttr(12, value);
	}

	/**
	 * Revision that the footnote was moved from.
	 *
	 */
	@Override
	@Deprecated
	public MoveRevision getMoveFromRevision() {
		return getRunProperties().getMoveFromRevision();
	}

	@Override
	@Deprecated
	public void setMoveFromRevision(MoveRevision value) {
		getRunProperties().setAttr(13, value);
	}

	/**
	 * Revision that the footnote was moved to.
	 *
	 */
	@Override
	@Deprecated
	public MoveRevision getMoveToRevision() {
		return getRunProperties().getMoveToRevision();
	}

	@Override
	@Deprecated
	public void setMoveToRevision(MoveRevision value) {
		getRunProperties().setAttr(15, value);
	}

	@Override
	@Deprecated
	public void removeMoveRevisions() {
		// Removes only the two move revision ids; insert and delete revisions stay.
		getRunProperties().remove(13);
		getRunProperties().remove(15);
	}
}
