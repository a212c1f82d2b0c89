package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

/**
 * Represents a footnote/endnote separator, continuation separator, or
 * continuation notice that is displayed on the footnote/endnote pane in print
 * layout view.
 */
public class FootnoteSeparator extends Story {

	private int separatorType;

	private static int[] attrIdsToClear = new int[] { 1580, 1610, 1620, 1630, 1640 };

	private static int[] attrIdsForSeparator = new int[] { 30, 40, 1580 };

	/// <summary>
	/// Creates a new footnote separator of the specified type.
	/// </summary>
	/// <param name="doc">The document to which the separator will belong.</param>
	/// <param name="separatorType">The type of separator to create.</param>
	FootnoteSeparator(DocumentBase doc, int separatorType) {
		super(doc, CellLayoutHelper.toStoryType(separatorType));

		this.separatorType = separatorType;
	}

	/// <summary>
	/// Accepts a document visitor.
	/// </summary>
	/// <param name="visitor">The visitor that
	/// will visit the children.</param>
	/// <returns>True if all children were visited; false if visiting was ended
	/// early by the <paramref name="visitor"/>.</returns>
	@Override
	public boolean accept(DocumentVisitor visitor) throws Exception {
		return acceptChildren(visitor);
	}

	/// <summary>
	/// Called when visiting of this child node begins.
	/// </summary>
	/// <param name="visitor">The visitor that
	/// visits the node.</param>
	/// <returns>The return value indicates if the visiting of the document should
	/// continue.</returns>
	@Override
	public int acceptStart(DocumentVisitor visitor) {
		return 0;
	}

	/// <summary>
	/// Called when the visiting of this child node ends.
	/// </summary>
	/// <param name="visitor">The visitor that
	/// visits the node.</param>
	/// <returns>The return value indicates if the visiting of the document should
	/// continue.</returns>
	@Override
	public int acceptEnd(DocumentVisitor visitor) {
		return 0;
	}

	@Override
	final boolean canInsertChild(Node node) {
		return true;
	}

	/**
	 * Returns the node type of a footnote separator.
	 */
	@Override
	public int getNodeType() {
		return 37;
	}

	/**
	 * Gets the type of separator.
	 *
	 */
	public int getSeparatorType() {
		return separatorType;
	}

	/**
	 * True only when the separator holds exactly one paragraph and that paragraph sets nothing
	 * beyond the expected defaults.
	 */
	final boolean isEmptySeparator() {
		// Separator should contain a single paragraph.
		if (getChildNodes(0, false).getCount() > 1)
			return false;

		Paragraph paragraph = ObjectUtils.safeCast(getChildNodes(0, false).get(0), Paragraph.class);
		if (paragraph == null)
			return false;

		ParagraphFormat2 paraFormat;
		// The loop works on a deep clone, so removing attributes never changes the paragraph's own
		// properties.
		ParagraphFormat2 paraAttrs = (ParagraphFormat2) (paraFormat = paragraph.getParaProperties()).deepClone();

		// Drop direct attributes that equal the inherited ones.
		paraAttrs.normalize();
		// The index advances only when nothing is removed, because removeAt shifts the next
		// attribute into slot i.
		for (int i = 0; i < paraAttrs.getCount();) {
			int attrId;
			// Attribute 1125 is never dropped here, even when it matches the inherited value.
			if ((attrId = paraAttrs.getKey(i)) == 1125) {
				i++;
				continue;
			}

			Object styleValue = paragraph.fetchInheritedParaAttr(attrId);
			Object directValue = paraAttrs.get(attrId);
			if (ObjectUtils.areEqual(directValue, styleValue)) {
				paraAttrs.removeAt(i);
			} else {
				i++;
			}
		}

		// Compare attributes descriptive of separator collapsed styles, each containing
		// only default value.
		ParagraphFormat2 templateStyleAttrs = new ParagraphFormat2();
		templateStyleAttrs.setAttr(1000, 0);
		templateStyleAttrs.setAttr(1220, 0);
		templateStyleAttrs.setAttr(1650, new LineSpacingValue(240, 2));
		// Drops any attributes whose values equal this template, so those defaults don't count as
		// customisation.
		paraAttrs.removeEqual(templateStyleAttrs);

		// Compare attributes descriptive of separator appearance, each containing only
		// default value.
		paraAttrs.remove(1580);
		paraAttrs.remove(1610);
		paraAttrs.remove(1620);
		paraAttrs.remove(1630);

		// No other than default attributes are set, so this separator is a default
		// separator.
		if (paraAttrs.getCount() > 0)
			return false;

		return true;
	}
}
