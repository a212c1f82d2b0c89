/*
 * Moves a node cursor in response to a step type. The private checks compare the node types of the
 * current node and of the tag on top of the tag stack. step uses those checks to move to the start
 * or end of a related node, or to hand off to the field updater.
 */
package com.belvovio.redaction.internal.document;

final class StructuredTagNavigator extends NodeCursor2 {
	StructuredTagNavigator(NodeRange range) {
		super(range, false);
	}

	private Node getTextNode() {
		if (getCurrentNode().getNodeType() == 3) {
			return getCurrentNode();
		}
		if (getCurrentNode().getNodeType() == 4) {
			// Assumes the parent is a Section, and returns that section's body.
			return ((Section) getCurrentNode().getParentNode()).getBody();
		}
		return findTextNode(getCurrentNode());
	}

	private boolean isAtTagStart() {
		if (getTagStack().hasOpenTag() && getTagStack().peekTag().getNode().getNodeType() == 29) {
			return true;
		}
		return false;
	}

	private boolean isAtTagEnd() {
		// Needs the open-tag test to pass, the cursor to be inside a tag and the current node to
		// have the same type as that open tag.
		if (isAtTagStart() && isInsideTag() && getCurrentNode().getNodeType() == 29) {
			return true;
		}
		return false;
	}

	private boolean isAtRangeEnd() {
		if (isAtTagStart() && getCurrentNode().getNodeType() == 30) {
			StructuredDocumentTagRangeStart node = (StructuredDocumentTagRangeStart) getTagStack().peekTag().getNode();
			StructuredDocumentTagRangeEnd currentNode = (StructuredDocumentTagRangeEnd) getCurrentNode();
			// The match is by reference, so only the end node that belongs to this range start
			// counts.
			if (node.getRangeEnd() == currentNode) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public final void step(int type) {
		Node child;
		Node end;
		// Step types other than 2, 4 and 5 leave the cursor where it is.
		switch (type) {
		case 2:
			if (isAtTagEnd()) {
				getFieldUpdater().read(null, true, true, true, false, true, this);
				return;
			} else if (isAtRangeEnd()) {
				moveTo(NodeWalker.atStart(getTagStack().peekTag().getNode()));
			}
			break;
		case 4:
			if ((child = findContainer(getCurrentNode())) != getCurrentNode()) {
				moveTo(NodeWalker.atStart(child));
			}
			break;
		case 5:
			if ((end = getTextNode()) != getCurrentNode()) {
				moveTo(NodeWalker.atEnd(end));
			}
			break;
		}
	}
}
