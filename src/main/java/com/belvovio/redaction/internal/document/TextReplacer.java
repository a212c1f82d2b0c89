/*
 * Replaces every non-empty regex match in a node's text or a node range with a fixed string,
 * editing the runs that hold each match. replaceMatches matches against text extracted once, maps
 * each match offset to a run through a NodeTextBuilder, lets an optional callback replace, skip or
 * stop, and then calls replaceMatch to cut the matched characters out of one or more runs and
 * insert the replacement into the first run. Matches are visited forward or backward. In forward
 * mode a RunTracker carries the last edited run and its length change, so later offsets in that
 * same run can be shifted.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.Group;
import com.belvovio.redaction.internal.chart.axis.internal.MatchCollection;
import com.belvovio.redaction.internal.chart.axis.internal.Regex;
import com.belvovio.redaction.internal.chart.axis.internal.RegexMatch;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

final class TextReplacer
{
	/**
	 * Result of one replaceMatch call: the run edited last and how much its text length changed,
	 * used to correct later run offsets in forward mode.
	 */
	static final class RunTracker {
		private Run lastRun;
		private int lengthDelta;
		private RunTracker() {}
		 final Run getLastRun() {
			return lastRun;
		}
		 final void setLastRun(Run lastRun) {
			this.lastRun = lastRun;
		}
		 final int getLengthDelta() {
			return lengthDelta;
		}
		 final void setLengthDelta(int lengthDelta) {
			this.lengthDelta = lengthDelta;
		}
	}

	/**
	 * Exactly one of startNode and range is set, chosen by the constructor; every lookup below
	 * branches on whether range is null.
	 */
	private Node startNode;
	private NodeRange range;
	private Regex pattern;
	private String replacement;

	private boolean forward;

	private static char[] matchForbiddenChars = new char[] {};
	private static char[] replacementForbiddenChars = new char[] {};
	private DocumentBase document;
	private IReplacingCallback callback;

	TextReplacer(Node startNode, Regex pattern, String replacement, IReplacingCallback callback,
			boolean forward) {
		setNode(startNode);
		setPattern(pattern);
		setReplacement(replacement);
		this.callback = callback;
		this.forward = forward;
		document = startNode.getDocument();
	}

	TextReplacer(NodeRange range, Regex pattern, String replacement,
			IReplacingCallback callback, boolean forward) {
		this.range = range;
		setPattern(pattern);
		setReplacement(replacement);
		this.callback = callback;
		this.forward = forward;
		document = range.getDocument();
	}

	private void setNode(Node value) {
		if (value == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: value");
		startNode = value;
	}

	private void setPattern(Regex value) {
		if (value == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: value");
		if ("".equals(value.toString()))
			throw new IllegalArgumentException("The search string cannot be empty.");
		pattern = value;
	}

	private void setReplacement(String value) {
		if (value == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: value");
		if (StringFormatter.read(value, replacementForbiddenChars) != -1) throw new IllegalArgumentException(
				"The replace string cannot contain special or break characters.");
		replacement = value;
	}

	/**
	 * A range is searched in its extracted text without field codes or hidden text, so match
	 * offsets refer to that text and not to the raw node text.
	 */
	private MatchCollection findMatches() {
		if (range != null) {
			TextOptions textOptions = new TextOptions();
			textOptions.setIncludeFieldCodes(false);
			textOptions.setIncludeHidden(false);
			String rangeText = TextExtractor.extract(range, textOptions);
			return pattern.match(rangeText);
		}
		return pattern.match(startNode.getText());
	}

	private NodeTextBuilder createNodeCursor() {
		return range == null ? new NodeTextBuilder(startNode) : new NodeTextBuilder(range);
	}

	/**
	 * Starts from the parents of whichever node has the smaller index. Each ancestor on that side
	 * is tested against every ancestor on the other side, and the first shared one is returned. If
	 * they share none, the whole document is the scope.
	 */
	private CompositeNode findCommonAncestor(Node node1, Node node2) {
		int idx1 = CharUtils.getNodeIndex(node1);
		int idx2 = CharUtils.getNodeIndex(node2);
		CompositeNode leftParent = idx2 > idx1 ? node1.getParentNode() : node2.getParentNode();
		while (leftParent != null) {
			CompositeNode rightParent = idx2 > idx1 ? node2.getParentNode() : node1.getParentNode();
			while (rightParent != null) {
				if (leftParent == rightParent) return leftParent;
				rightParent = rightParent.getParentNode();
			}
			leftParent = leftParent.getParentNode();
		}
		return document;
	}

	private Node getParentNode() {
		if (range == null)
			return startNode;
		else
			return findCommonAncestor(range.getStart().getNode(), range.getEnd().getNode());
	}

	/**
	 * The cursor is built before any edits, so its offsets describe the original text.
	 */
	final int replaceMatches() throws Exception {
		int replacementCount = 0;
		MatchCollection matches = findMatches();
		NodeTextBuilder cursor = createNodeCursor();
		cursor.update();
		int remaining = matches.getCount();
		RunTracker runTracker = null;
		int indexDelta = 0;
		int delta = forward ? 1 : -1;
		int index = forward ? 0 : matches.getCount() - 1;
		while (remaining > 0) {
			RegexMatch match = matches.getMatch(index);
			if (match.getLength() > 0) {
				int docIndex = match.getIndex();
				// runIndex is the match position inside its run. For example, docIndex 10 in a run
				// that starts at 7 gives 3.
				int runIndex = docIndex - cursor.getOffsetAt(docIndex);
				Node matchNode = cursor.getNodeAt(docIndex);
				// Runs "aXbXc" with X replaced by YY: the first edit leaves delta +1, so the
				// second X moves from run index 3 to 4. Consecutive edits in one run add up.
				// Backward order needs no shift, because edits only move text after them.
				if (forward && runTracker != null && runTracker.getLastRun() == matchNode) {
					indexDelta += runTracker.getLengthDelta();
					runIndex += indexDelta;
				} else {
					indexDelta = 0;
				}
				Node endNode = cursor.getNodeAt(docIndex + matches.getMatch(index).getLength());
				ReplacingArgs args = new ReplacingArgs(match, runIndex, matchNode, endNode, replacement);
				int action = 0;
				if (callback != null) action = invokeCallback(args, cursor);
				// 0 replaces the match, 1 skips it, 2 stops the replacement
				switch (action) {
					// Case 0 falls through to the break of case 1. Only edits that touched a run
					// are counted; early returns leave lastRun null.
					case 0:
						runTracker = replaceMatch(args);
						if (runTracker.getLastRun() != null) {
							replacementCount++;
						}
					case 1:
						break;
					case 2:
						return replacementCount;
					default:
						throw new IllegalStateException("Unknown replace action.");
				}
			}
			remaining--;
			index += delta;
		}
		return replacementCount;
	}

	/**
	 * Compares the document change count before and after the callback. Forward mode cannot
	 * continue on a changed document, while backward mode rebuilds the cursor and goes on.
	 */
	private int invokeCallback(ReplacingArgs args, NodeTextBuilder cursor) throws Exception {
		int changeCount = document.getChangeCount();
		int result = callback.replacing(args);
		if (document.getChangeCount() != changeCount) {
			if (forward) throw new IllegalStateException(
					"Cannot perform further replacements since the document has been changed.");
			cursor.update();
		}
		return result;
	}

	private RunTracker replaceMatch(ReplacingArgs args) throws Exception {
		RunTracker runTracker = new RunTracker();
		UpdateScope updateScope = new UpdateScope(document);
		try {
			Group group = args.getMatch().getGroups().get(args.getGroupIndex());
			if (StringFormatter.read(group.getValue(), matchForbiddenChars) != -1) throw new UnsupportedOperationException(
					"The match includes one or more special or break characters and cannot be replaced.");
			// Matches whose node has type 26 are left as they are, and an empty tracker is
			// returned.
			if (args.getMatchNode().getNodeType() == 26) return runTracker;
			Run targetRun = (Run) args.getMatchNode();
			// When the run sits in a StructuredDocumentTag, CharUtils.read decides whether the
			// replacement may go ahead.
			if (targetRun.getParentNode().getNodeType() == 28) {
				StructuredDocumentTag sdt = (StructuredDocumentTag) targetRun.getParentNode();
				if (!CharUtils.read(sdt, pattern, replacement)) return runTracker;
			}
			// Deletes the match across as many runs as it spans. Example: offset 3 in "abcdefgh"
			// with length 7 cuts 5 characters, leaving "abc", then 2 from the next run "xyz",
			// leaving "z".
			int remaining = group.getLength();
			int startFrom = args.getMatchOffset();
			Run currentRun = targetRun;
			while (remaining > 0) {
				int currentRemoveLength;
				Node nextRun;
				int length = currentRun.getTextLength() - startFrom;
				currentRemoveLength = Math.min(length, remaining);
				currentRun.setText(StringFormatter.removeRange(currentRun.getText(), startFrom,
						currentRemoveLength));
				remaining -= currentRemoveLength;
				startFrom = 0;
				runTracker.setLastRun(currentRun);
				runTracker.setLengthDelta(-currentRemoveLength);
				// Walks in pre-order within the search scope, skipping nodes that are not of type
				// 21, to reach the next run.
				nextRun = currentRun;
				// advance to the next run within the parent node
				do {
					nextRun = nextRun.nextPreOrder(getParentNode());
				} while (nextRun != null && nextRun.getNodeType() != 21);
				// Emptied runs after the first are removed; the first run stays to receive the
				// replacement.
				if ((currentRun != targetRun) && "".equals(currentRun.getText()))
					currentRun.remove();
				currentRun = (Run) nextRun;
			}
			// The replacement is inserted at the original offset in the first run, once all
			// matched text is gone.
			targetRun.setText(StringFormatter.replaceAt(targetRun.getText(), args.getMatchOffset(),
					args.getReplacement()));
			if ("".equals(targetRun.getText()))
				targetRun.remove();
			// If the whole match lay in one run, the delta is the net change, replacement length
			// minus match length.
			if (runTracker.getLastRun() == targetRun)
				runTracker.setLengthDelta(args.getReplacement().length() - group.getLength());
		} finally {
            // The update scope is disposed even when an exception is thrown.
            updateScope.dispose();
        }
        return runTracker;
	}	

}
