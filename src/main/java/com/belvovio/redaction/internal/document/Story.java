/*
 * Base node for stories that records a story type and builds paragraph, table and node-index views
 * lazily, caching each one on first request. Cloning clears those caches, so a clone builds fresh
 * views bound to itself. appendParagraph adds a new paragraph at the end, with one run when text
 * is given.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

/**
 Base class for different types of story such as headers/footers, footnotes, and comments.
**/
public abstract class Story extends CompositeNode<Node> implements StoryAccessor
{
    private int storyType;
    private ParagraphCollection paragraphs;
    private TableCollection tables;
    private NodeIndex nodeIndex;
    
    Story(final DocumentBase documentBase, final int storyType) {
        super(documentBase);
        this.storyType = storyType;
    }
    
    @Override
    public int getStoryType() {
        return this.storyType;
    }
    
    public Paragraph getFirstParagraph() {
        return (Paragraph)this.getChild(8, 0, false);
    }
    
    public Paragraph getLastParagraph() {
        return (Paragraph)this.getChild(8, -1, false);
    }
    
    public ParagraphCollection getParagraphs() {
        // Created once and then reused; each later call returns the same collection instance.
        if (this.paragraphs != null) {
            return this.paragraphs;
        }
        return this.paragraphs = new ParagraphCollection(this);
    }
    
    @Override
    public TableCollection getTables() {
        if (this.tables != null) {
            return this.tables;
        }
        return this.tables = new TableCollection(this);
    }
    
    final NodeIndex getNodeIndex() {
        if (this.nodeIndex != null) {
            return this.nodeIndex;
        }
        return this.nodeIndex = new NodeIndex(this);
    }
    
    final boolean endsWithSectionBreak() {
        // True only when the story has exactly one child and that child's text equals the
        // section-break control character.
        return this.hasSingleChild() && StringFormatter.areEqual(this.getLastChild().getText(), ControlChar.SECTION_BREAK);
    }
    
    @Override
    final Node cloneNode(final boolean b, final CloneOptions cloneOptions) {
        final Story story = (Story)super.cloneNode(b, cloneOptions);
        // The cached views were built with the original story as owner, so the clone drops them
        // and rebuilds its own on first use.
        story.paragraphs = null;
        story.tables = null;
        story.nodeIndex = null;
        return story;
    }
    
    @Override
    boolean canInsertChild(final Node node) {
        return CharUtils.canInsertIntoStory(node);
    }
    
    public Paragraph appendParagraph(final String s) {
        final Paragraph paragraph = new Paragraph(this.getDocument());
        // The paragraph is attached before its run is added, so the run is created in a paragraph
        // that already belongs to this story.
        this.appendChild(paragraph);
        // With empty text the returned paragraph has no run.
        if (StringUtils.isNotEmpty(s)) {
            paragraph.appendChild(new Run(this.getDocument(), s));
        }
        return paragraph;
    }
}
