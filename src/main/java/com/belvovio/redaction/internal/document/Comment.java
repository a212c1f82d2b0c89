package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.DocDateTime;

/// <summary>
/// Represents a comment.
/// </summary>
public final class Comment extends InlineStory implements IRevisable, ILegacyIdentified {

    /// <summary>
    /// Initializes a new instance of the <see cref="Comment"/> class.
    /// </summary>
    /// <param name="doc">The document.</param>
    /// <param name="runPr">Run properties.</param>
    Comment(DocumentBase doc, RunProperties runPr) {
        super(doc, runPr);
        commentId = doc.nextCommentId();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Comment"/> class.
    /// A comment initial and author are set as empty strings.
    /// </summary>
    /// <param name="doc">The document.</param>
    public Comment(DocumentBase doc) {
        this(doc, "", "", DocDateTime.EMPTY);
    }

    /// <summary>
    /// Shared constructor.
    /// </summary>
    private Comment(DocumentBase doc, String author, String initial, DocDateTime dateTime) {
        this(doc, new RunProperties());

        setAuthor(author);
        setInitial(initial);
        this.dateTime = dateTime;

        getFont().setStyleIdentifier(39);
    }

    /// <summary>
    /// Gets the type of this node.
    /// </summary>
    @Override
    public final int getNodeType() {
        return 19;
    }

    /// <summary>
    /// Gets the story type of the comment.
    /// </summary>
    @Override
    public final int getStoryType() {
        return 4;
    }

    /// <summary>
    /// Gets or sets comment's identifier.
    /// </summary>
    private int commentId;

    public final int getId() {
        return commentId;
    }

    public final void setId( int value) {
        commentId = value;

        if (getDocument() != null) {
            getDocument().incrementChangeCounter();
        }
    }

    /// <summary>
    /// Gets or sets comment identifier.
    /// </summary>
    @Override
    @Deprecated
    public final int getIdInternal() {
        return getId();
    }

    @Override
    @Deprecated
    public final void setIdInternal( int value) {
        setId(value);
    }

    /// <summary>
    /// Gets or sets parent comment identifier.
    /// </summary>
    @Override
    @Deprecated
    public final int getParentIdInternal() {
        return getParentId();
    }

    @Override
    @Deprecated
    public final void setParentIdInternal( int value) {
        setParentId(value);
    }

    /// <summary>
    /// Gets or sets the author initials.
    /// </summary>
    private String initial = "";

    public final String getInitial() {
        return initial;
    }

    public final void setInitial( String value) {
        com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.checkArgument(value, "Initial");
        initial = value;
    }

    /// <summary>
    /// Gets or sets comment creation date and time.
    /// </summary>
    private DocDateTime dateTime = DocDateTime.EMPTY;

    final DocDateTime getDateTime() {
        return dateTime;
    }

    /// <summary>
    /// Returns effective date time of the comment.
    /// </summary>
    final DocDateTime getEffectiveDateTime() {
        if (!com.belvovio.redaction.internal.chart.axis.internal.DocDateTime.areEqual(resolvedDateTime, DocDateTime.EMPTY)) {
            return resolvedDateTime;
        }
        if (!com.belvovio.redaction.internal.chart.axis.internal.DocDateTime.areEqual(dateTime, DocDateTime.EMPTY)) {
            return dateTime.normalized();
        }

        return DocDateTime.EMPTY;
    }

    /// <summary>
    /// A date-time when a comment was set in a done state. The date is set to default value if
    /// the comment is not done.
    /// </summary>
    private DocDateTime resolvedDateTime = DocDateTime.EMPTY;

    final void setResolvedDateTime( DocDateTime resolvedDateTime) {
        this.resolvedDateTime = resolvedDateTime;
    }

    /// <summary>
    /// Gets or sets author name.
    /// </summary>
    private String author = "";

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor( String value) {
        com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.checkArgument(value, "Author");
        author = value;
    }

    /// <summary>
    /// Gets or sets the stored date time value.
    /// </summary>
    final DocDateTime getStoredDateTime() {
        return dateTime;
    }

    final void setDateTime( DocDateTime dateTime) {
        this.dateTime = dateTime;
    }

    /// <summary>
    /// Gets value indicating that the <b>ResolvedDateTime</b> property is set.
    /// </summary>
    final boolean hasResolvedDateTime() {
        return !com.belvovio.redaction.internal.chart.axis.internal.DocDateTime.areEqual(resolvedDateTime, DocDateTime.EMPTY);
    }

    /// <summary>
    /// Returns comment document range.
    /// </summary>
    private RangeCollection ranges;

    final RangeCollection getRanges() {
        return ranges;
    }

    final void setRanges( RangeCollection ranges) {
        this.ranges = ranges;
    }

    /// <summary>
    /// Returns value indicating that comment contains ranges.
    /// </summary>
    final boolean hasRanges() {
        return ranges != null && ranges.getCount() > 0;
    }

    /// <summary>
    /// Accepts a visitor.
    /// </summary>
    @Override
    public final boolean accept(DocumentVisitor visitor)  throws Exception {
        return acceptCore(visitor);
    }

    /// <summary>
    /// Calls the start visit method of the visitor object.
    /// </summary>
    /// <param name="visitor">The visitor that will visit the node.</param>
    @Override
    public final int acceptStart(DocumentVisitor visitor)  throws Exception {
        return visitor.visitCommentStart(this);
    }

    /// <summary>
    /// Calls the end visit method of the visitor object.
    /// </summary>
    /// <param name="visitor">The visitor that will visit the node.</param>
    @Override
    public final int acceptEnd(DocumentVisitor visitor)  throws Exception {
        return visitor.visitCommentEnd(this);
    }

    /// <summary>
    /// Replaces the comment content with a paragraph containing the specified text.
    /// </summary>
    public final void setText( String text) {
        removeAllChildren();

        Paragraph para = new Paragraph(getDocument());
        para.getParagraphFormat().setStyleIdentifier(30);
        appendChild(para);

        // The first character of the comment is a special char (ASCII 5) serving as the comment reference mark.
        DocumentBuilder builder = new DocumentBuilder(getOwnerDocument());
        builder.moveTo(para);
        SpecialChar sc = new SpecialChar(getOwnerDocument(), '\u0005', new RunProperties());
        sc.getFont().setStyleIdentifier(39);
        builder.insertNode(sc);

        builder.write(text);
    }

    /// <summary>
    /// Gets or sets a value indicating whether the comment is done (Resolved).
    /// </summary>
    private boolean done;

    public final boolean getDone() {
        return done;
    }

    public final void setDone( boolean value) {
        done = value;
    }

    /// <summary>
    /// Gets or sets the ID of the parent comment.
    /// </summary>
    private int parentId = -1;

    public final int getParentId() {
        return parentId;
    }

    public final void setParentId( int value) {
        parentId = value;
        if (getDocument() != null) {
            getDocument().incrementChangeCounter();
        }
    }

    /// <summary>
    /// Gets or sets the depth of the comment.
    /// </summary>
    private int depth;

    final int getDepth() {
        return depth;
    }

    final void setDepth( int value) {
        depth = value;
    }

    /// <summary>
    /// Gets or sets value indicating whether comment is hidden.
    /// </summary>
    private boolean hidden;

    final boolean isHidden() {
        return hidden;
    }

    final void setHidden( boolean value) {
        hidden = value;
    }

    /// <summary>
    /// Gets or sets the move-from revision.
    /// </summary>
    @Override
    @Deprecated
    public final MoveRevision getMoveFromRevision() {
        return getRunPr().getMoveFromRevision();
    }

    @Override
    @Deprecated
    public final void setMoveFromRevision( MoveRevision value) {
        getRunPr().setAttr(13, value);
    }

    /// <summary>
    /// Gets or sets the move-to revision.
    /// </summary>
    @Override
    @Deprecated
    public final MoveRevision getMoveToRevision() {
        return getRunPr().getMoveToRevision();
    }

    @Override
    @Deprecated
    public final void setMoveToRevision( MoveRevision value) {
        getRunPr().setAttr(15, value);
    }

    /// <summary>
    /// Removes move revisions.
    /// </summary>
    @Deprecated
    @Override
    public final void removeMoveRevisions() {
        getRunPr().remove(13);
        getRunPr().remove(15);
    }

    /// <summary>
    /// Gets string representation of actual comment text.
    /// </summary>
    final String getPlainText() {
        StringBuilder commentText = new StringBuilder();
        appendText(commentText);
        // Strip the leading comment reference mark.
        if (commentText.length() > 0 && commentText.charAt(0) == '\u0005') {
            commentText.delete(0, 1);
        }

        return commentText.toString();
    }
}
