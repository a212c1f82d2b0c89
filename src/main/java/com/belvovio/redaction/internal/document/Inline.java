/*
 * Inline is the abstract base for nodes placed inside a paragraph, and each one carries a
 * RunProperties bag that holds its formatting and revision marks. Attribute reads and writes and
 * the revision getters and setters all go straight to that bag, while a lazily created Font object
 * wraps the node for formatting access. Revision status is worked out by CharUtils and feeds the
 * visibility checks used by visitors and by isHidden. Cloning deep-copies the bag and drops the
 * cached Font so that the copy builds its own.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.SymbolFontUtil;

/**
 * Base class for nodes that can be placed inside paragraph node.
 *
 */
public abstract class Inline extends Node implements CellOwner, InlineAccessor {
    /**
     * The constructor rejects null, so every node starts with a properties bag that the attribute
     * methods below can use without a null check.
     */
    private RunProperties runPr;
    /**
     * Built on first use by getFont and cleared on clone, because each Font is created for one
     * specific node.
     */
    private Font font;

    Inline(DocumentBase doc, RunProperties runPr) {
        super(doc);
        if (runPr == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: runPr");
        }

        this.runPr = runPr;
    }

    /**
     * Gets the parent Paragraph object of this run.
     *
     * @return The parent Paragraph object of this run.
     */
    public Paragraph getParentParagraph() {
        // Looks up the nearest ancestor of node type 8 and casts it, so the cast depends on that
        // node type being a Paragraph.
        return (Paragraph) getAncestor(8);
    }

    /**
     * Gets the font formatting of this run.
     *
     * @return The font formatting of this run.
     */
    public Font getFont() {
        // The Font is created once and then reused, so every caller of this node gets the same
        // instance.
        if (font == null) {
            font = new Font(this, getDocument());
        }
        return font;
    }

    /**
     * True if this run is an "insert" revision.
     *
     * @return {@code true} if this run is an "insert" revision; otherwise, false.
     */
    public boolean isInsertRevision() {
        return CharUtils.isInsertRevision(this);
    }

    /**
     * True if this run is a "delete" revision.
     *
     * @return {@code true} if this run is a "delete" revision; otherwise, {@code false}.
     */
    public boolean isDeleteRevision() {
        return CharUtils.isDeleteRevision(this);
    }

    final boolean isVisibleTo(DocumentVisitor visitor) {
        // A deleted run is visible only to visitors that include deleted revisions, and a run that
        // is not deleted is visible to any visitor.
        return !(isDeleteRevision() && (!visitor.includesDeletedRevisions()));
    }

    /**
     * True if this node is a deleted revision or its font is hidden.
     */
    final boolean isHidden() {
        // Calling getFont here may create the cached Font as a side effect.
        return (isDeleteRevision()) || (getFont().getHidden());
    }

    final RunProperties getRunPr() {
        return runPr;
    }
    final void setRunPr(RunProperties value) {
        runPr = value;
    }

    @Override
    @Deprecated
    public RunProperties getRunPr_IInline() {
        return runPr;
    }

    @Override
    @Deprecated
    public void setRunPr_IInline(RunProperties value) {
        runPr = value;
    }

    @Override
    Node cloneNode(boolean deep, CloneOptions options) {
        Inline inline = (Inline)super.cloneNode(deep, options);
        // The copy gets its own properties, so changes to the clone do not reach the original's
        // formatting.
        inline.runPr = (RunProperties)runPr.deepClone();
        // The inherited Font reference was built for the original node, so it is cleared and the
        // clone rebuilds its own on demand.
        inline.font = null;
        return inline;
    }

    @Override
    @Deprecated
    public Paragraph getParentParagraph_IInline() {
        return getParentParagraph();
    }

    @Override
    @Deprecated
    public DocumentBase getDocument_IInline() {
        return getDocument();
    }

    @Override
    @Deprecated
    public RunProperties getExpandedRunPr_IInline(int flags) {
        return CharUtils.getExpandedRunPr(this, flags);
    }

    /**
     * Checks the rules in a fixed order, so the type 12 parent test overrides every later rule
     * that would return true.
     */
    final boolean isInsignificant() {
        String text = getText();
        // A theme is only available when the owning document has node type 1; otherwise null is
        // passed on to theme-font resolution.
        Theme theme = getDocument().getNodeType() == 1 ? ((Document)getDocument()).getTheme2() : null;
        // Theme fonts are resolved to a concrete name first, so the symbol-font tests compare real
        // font names.
        String nameOther = runPr.getNameOtherValue().isThemeFont()
                ? FontNameValue.resolveName(runPr.getNameOtherValue(), theme)
                : runPr.getNameOther();
        if (getParentNode() != null)
        {
            StructuredDocumentTag parent = ObjectUtils.safeCast(getParentNode(), StructuredDocumentTag.class);
            if (parent != null && parent.getSdtType() == 12)
                return false;

            // Looks at the grandparent, so a symbol-font run whose parent's parent is a type 13
            // tag is insignificant whatever its text.
            parent = ObjectUtils.safeCast(getParentNode().getParentNode(), StructuredDocumentTag.class);
            if (parent != null && parent.getSdtType() == 13 &&
                SymbolFontUtil.isSymbolFont(nameOther))
            {
                return true;
            }
        }

        // The length check guards charAt against empty text, so a run starting with a non-breaking
        // space in a symbol font counts as insignificant.
        if (text.length() > 0 && text.charAt(0) == '\u00a0' && SymbolFontUtil.isSymbolFont(nameOther))
            return true;
        // All-space text counts as insignificant only with a symbol font, key 400 absent, key 240
        // present, and the name value equal to the other-name value.
        if (Run.isAllSpaces(text) && SymbolFontUtil.isSymbolFont(nameOther) && !runPr.containsKey(400) && runPr.containsKey(240) && ObjectUtils.areEqual(runPr.getNameValue(), runPr.getNameOtherValue()))
            return true;
        return false;
    }

    @Override
    @Deprecated
    public Object getDirectRunAttr(int key)
    {
        // The one-argument form reads the attribute with revisions view 0.
        return runPr.getDirectAttr(key, 0);
    }

    @Override
    @Deprecated
    public Object getDirectRunAttr(int key, int revisionsView)
    {
        return runPr.getDirectAttr(key, revisionsView);
    }

    @Override
    @Deprecated
    public Object fetchInheritedRunAttr(int fontAttr)
    {
        return CharUtils.fetchInheritedRunAttr(this, fontAttr);
    }

    @Override
    @Deprecated
    public void setRunAttr(int key, Object value)
    {
        // Under an ancestor of node type 35, attribute 70 is stored as attribute 730
        if (key == 70 && getAncestor(35) != null)
        {
            // The value must be a BooleanValue; true is stored as 2 and false as 0, and the early
            // return keeps key 70 from also being written.
            runPr.setAttr(730, ((BooleanValue)value).toBool() ? 2 : 0);
            return;
        }

        runPr.setAttr(key, value);
    }

    @Override
    @Deprecated
    public void removeRunAttr(int key)
    {
        runPr.remove(key);
    }

    @Override
    @Deprecated
    public void clearRunAttrs()
    {
        runPr.clear();
    }

    @Override
    @Deprecated
    public InsertRevision getInsertRevision()
    {
        return runPr.getInsertRevision();
    }

    @Override
    @Deprecated
    public void setInsertRevision(InsertRevision value)
    {
        // Each revision setter writes its raw key straight into the bag, here 14, while the
        // getters go through typed accessors.
        runPr.setAttr(14, value);
    }

    @Override
    @Deprecated
    public InsertRevision getDeleteRevision()
    {
        return runPr.getDeleteRevision();
    }

    @Override
    @Deprecated
    public void setDeleteRevision(InsertRevision value)
    {
        runPr.setAttr(12, value);
    }

    @Override
    @Deprecated
    public MoveRevision getMoveFromRevision()
    {
        return runPr.getMoveFromRevision();
    }

    @Override
    @Deprecated
    public void setMoveFromRevision(MoveRevision value)
    {
        runPr.setAttr(13, value);
    }

    @Override
    @Deprecated
    public MoveRevision getMoveToRevision()
    {
        return runPr.getMoveToRevision();
    }

    @Override
    @Deprecated
    public void setMoveToRevision(MoveRevision value)
    {
        runPr.setAttr(15, value);
    }

    @Override
    @Deprecated
    public void removeMoveRevisions()
    {
        // These are the same two keys that setMoveFromRevision and setMoveToRevision write.
        runPr.remove(13);
        runPr.remove(15);
    }
}
