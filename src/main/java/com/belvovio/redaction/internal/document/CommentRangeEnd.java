package com.belvovio.redaction.internal.document;

/// <summary>
/// Represents a comment range end.
/// </summary>
public final class CommentRangeEnd extends Node implements IDisplacedNode, ILegacyIdentified {

    /// <summary>
    /// Initializes a new instance of this class.
    /// </summary>
    /// <param name="doc">The document.</param>
    /// <param name="id">ID of the node.</param>
    public CommentRangeEnd(com.belvovio.redaction.internal.document.DocumentBase doc, int id) {
        super(doc);
        nodeId = id;
    }

    /// <summary>
    /// Gets the type of this node.
    /// </summary>
    @Override
    public final int getNodeType() {
        // 34 is the node type for range ends. CommentRangeStart returns 33, so the two must stay
        // distinct.
        return 34;
    }

    /// <summary>
    /// An identifier, identifying this specific comment range.
    /// </summary>
    private int nodeId;

    public final int getId() {
        return nodeId;
    }

    public final void setId( int value) {
        nodeId = value;
    }

    /// <summary>
    /// Sets the displaced flag.
    /// </summary>
    final void setDisplacedFlag( int dispByCustomXml) {
        // Any value is stored unchecked, replacing the default of 2.
        displacedByCustomXml = dispByCustomXml;
    }

    /// <summary>
    /// Flag indicating whether a comment range has been displaced by a custom XML mark up.
    /// </summary>
    private int displacedByCustomXml = 2;

    @Override
    @Deprecated
    public final int getDisplacedByCustomXml() {
        return displacedByCustomXml;
    }

    @Override
    @Deprecated
    public final void setDisplacedByCustomXml( int value) {
        displacedByCustomXml = value;
    }

    /// <summary>
    /// Gets or sets ID of the node.
    /// </summary>
    @Override
    @Deprecated
    public final int getIdInternal() {
        return getId();
    }

    @Override
    @Deprecated
    public final void setIdInternal( int value) {
        // This writes the field directly, with the same effect as setId.
        nodeId = value;
    }

    /// <summary>
    /// Gets or sets parent ID of the node.
    /// </summary>
    @Override
    @Deprecated
    public final int getParentIdInternal() {
        // This is always -1 because setParentIdInternal ignores its argument.
        return -1;
    }

    @Override
    @Deprecated
    public final void setParentIdInternal( int value) {
    }

    /// <summary>
    /// Accepts a visitor.
    /// </summary>
    @Override
    public final boolean accept(DocumentVisitor visitor)  throws Exception {
        // The visitor's action is reduced to a boolean for the traversal.
        return visitorActionToBool(visitor.visitCommentRangeEnd(this));
    }
}
