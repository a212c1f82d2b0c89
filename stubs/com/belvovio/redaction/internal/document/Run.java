/*
 * Holds a run's text, null becoming empty; setText notifies the document and its store.
 */
package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's Run: text with one formatting. setText writes
 * through to the underlying document.
 */
public class Run extends Node {

    String text;
    Font font;

    Run(Document document, String text, Font font, Object peer) {
        super(document);
        this.text = text == null ? "" : text;
        this.font = font == null ? new Font() : font;
        this.peer = peer;
    }

    @Override
    public int getNodeType() {
        return 21;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value == null ? "" : value;
        document.changed();
        document.store.runTextChanged(this);
    }

    public Font getFont() {
        return font;
    }

    @Override
    public Node deepClone(boolean isCloneChildren) {
        return new Run(document, text, font.copy(), document.store.copyPeer(this));
    }
}
