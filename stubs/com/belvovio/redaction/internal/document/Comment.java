package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's Comment: its text (paragraphs joined by "\r"),
 * changed or removed in the underlying document together with its anchors.
 */
public class Comment extends Node {

    /**
     * Only text and no child nodes, unlike the word-processing engine's Comment, which holds its
     * paragraphs as child nodes.
     */
    String text;

    Comment(Document document, String text, Object peer) {
        super(document);
        this.text = text == null ? "" : text;
        this.peer = peer;
    }

    @Override
    public int getNodeType() {
        return 19;
    }

    @Override
    public String getText() {
        return text;
    }

    /** Replaces the whole content; "\r" starts a new paragraph. */
    public void setText(String value) {
        text = value == null ? "" : value;
        document.store.commentTextChanged(this);
    }

    @Override
    public void remove() {
        document.comments.remove(this);
        document.store.nodeRemoved(null, this);
    }
}
