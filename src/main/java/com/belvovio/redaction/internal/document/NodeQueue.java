/*
 * Holds bookmark and comment-range nodes until flushPending hands them to their handlers in
 * insertion order. Types 9 and 10 go to the bookmark handler as start and end, and types 33 and 34
 * go to the comment handler. Any other type throws IllegalStateException. The list is cleared only
 * after the whole loop succeeds, so after a throw every queued node, including those already
 * handled, stays queued.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class NodeQueue {

	private CommentHandler commentHandler;
	private BookmarkHandler bookmarkHandler;
	private ArrayList<Node> pendingNodes = new ArrayList<Node>();

	NodeQueue(CommentHandler commentHandler, BookmarkHandler bookmarkHandler) {
		this.commentHandler = commentHandler;
		this.bookmarkHandler = bookmarkHandler;
	}

	final void add(Node annotationNode) {
		ListUtil.add(this.pendingNodes, annotationNode);
	}

	final void flushPending() throws Exception {
		Iterator<Node> iterator = this.pendingNodes.iterator();
		while (iterator.hasNext()) {
			Node node = iterator.next();
			switch (node.getNodeType()) {
				case 9: {
					this.bookmarkHandler.onBookmarkStart((BookmarkStart) node);
					break;
				}
				case 10: {
					this.bookmarkHandler.onBookmarkEnd((BookmarkEnd) node);
					break;
				}
				case 33: {
					this.commentHandler.onCommentRangeStart((CommentRangeStart) node);
					break;
				}
				case 34: {
					this.commentHandler.onCommentRangeEnd((CommentRangeEnd) node);
					break;
				}
				default: {
					throw new IllegalStateException("Unexpected node type.");
				}
			}
		}
		this.pendingNodes.clear();
	}
}
