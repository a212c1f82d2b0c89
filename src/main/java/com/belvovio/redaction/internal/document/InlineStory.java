package com.belvovio.redaction.internal.document;

/**
 * A base class for all objects that can both hold inline-content (such as Run node) and at the same time represent a separate "story".
 *
 */
public abstract class InlineStory extends CompositeNode<Node> implements InlineAccessor, StoryAccessor {
    private RunProperties runPr;
    private Font font;
    private ParagraphCollection paragraphCollection;
    private TableCollection tableCollection;

    InlineStory(DocumentBase doc, RunProperties runPr) {
        super(doc);
        // Only the constructor checks for null. setRunPr, setRunPr_IInline and setRunPrRaw store
        // any value, including null.
        if (runPr == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: runPr");
        }
        this.runPr = runPr;
    }

    /**
     * Type of the story.
     *
     * @return Type of the story.
     */
    @Override
    public abstract int getStoryType();

    /**
     * Gets the nearest parent paragraph.
     * A return value of null indicates the node is not in a paragraph.
     *
     * @return The parent paragraph node.
     */
    public Paragraph getParentParagraph() {
        return (Paragraph)getAncestor(8);
    }

    /**
     * Gets the first paragraph in this story.
     *
     * @return The first paragraph in the story.
     */
    public Paragraph getFirstParagraph() {
        return (Paragraph)getChild(8, 0, false);
    }

    /**
     * Gets the last paragraph in this story.
     *
     * @return The last paragraph in the story.
     */
    public Paragraph getLastParagraph() {
        return (Paragraph)getChild(8, -1, false);
    }

    /**
     * Gets a collection of paragraphs that are direct children of the story.
     *
     * @return A collection of paragraphs that are direct children of the story.
     */
    public ParagraphCollection getParagraphs() {
        // Created once and cached per node. cloneNode clears the cache so a copy never returns
        // collections that wrap the original.
        if (paragraphCollection != null) {
            return paragraphCollection;
        }
        return (paragraphCollection = new ParagraphCollection(this));
    }

    /**
     * Gets a collection of tables that are direct children of the story.
     *
     * @return A collection of tables that are direct children of the story.
     */
    @Override
    public TableCollection getTables() {
        if (tableCollection != null) {
            return tableCollection;
        }
        return (tableCollection = new TableCollection(this));
    }

    /**
     * True if this node is an "insert" revision.
     *
     * @return {@code true} if this node is an "insert" revision; otherwise, {@code false} .
     */
    public boolean isInsertRevision() {
        return CharUtils.isInsertRevision(this);
    }

    /**
     * True if this node is a "delete" revision.
     *
     * @return {@code true} if this node is a "delete" revision; otherwise, {@code false}.
     */
    public boolean isDeleteRevision() {
        return CharUtils.isDeleteRevision(this);
    }

    /**
     * Gets the font formatting of this node.
     *
     * @return The font formatting of this node.
     */
    public Font getFont() {
        // Cached like the collections. The Font is bound to this node, so a copy must not reuse
        // it.
        if (font != null) {
            return font;
        }
        return font = new Font(this, getDocument());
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

    final void setRunPrRaw(RunProperties value) {
        runPr = value;
    }

    @Override
    final Node cloneNode(boolean deep, CloneOptions options) {
        InlineStory copy = (InlineStory)super.cloneNode(deep, options);
        // The copy gets independent properties. The cleared caches are rebuilt lazily against the
        // copy on first access.
        copy.runPr = (RunProperties)runPr.deepClone();
        copy.font = null;
        copy.paragraphCollection = null;
        copy.tableCollection = null;
        return copy;
    }

    /**
     * Ensures that the story has the minimum content the document model requires.
     */
    public void ensureMinimum() {
        CellLayoutHelper.ensureMinimum(this);
    }

    @Override
    final boolean canInsertChild(Node child) {
        // Only children that CharUtils.canInsertInlineChild accepts may be inserted into this
        // story.
        return CharUtils.canInsertInlineChild(child);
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

    @Override
    @Deprecated
    public Object getDirectRunAttr(int key) {
        // This reads the raw attribute, whereas Inline.getDirectRunAttr(int) uses getDirectAttr
        // with view 0. The two classes may return different results for the same key.
        return runPr.getDirectAttrRaw(key);
    }

    @Override
    @Deprecated
    public Object getDirectRunAttr(int key, int revisionsView) {
        return runPr.getDirectAttr(key, revisionsView);
    }

    @Override
    @Deprecated
    public Object fetchInheritedRunAttr(int fontAttr) {
        return CharUtils.fetchInheritedRunAttr(this, fontAttr);
    }

    @Override
    @Deprecated
    public void setRunAttr(int fontAttr, Object value) {
        // The value is stored as given. Unlike Inline.setRunAttr, key 70 is not redirected when
        // the node has an ancestor of type 35.
        runPr.setAttr(fontAttr, value);
    }

    @Override
    @Deprecated
    public void removeRunAttr(int key) {
        runPr.remove(key);
    }

    @Override
    @Deprecated
    public void clearRunAttrs() {
        runPr.clear();
    }
}
