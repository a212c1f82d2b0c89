/*
 * Finds where one line of layout content ends. breakLine rebuilds the per-line fields from the
 * LayoutContext and runs scanLine, which walks nodes with a LayoutCursor2 and adds their widths to
 * usedWidth until a helper ends the line against lineLimit. The helpers share the fields and
 * report through StepResult: CONTINUE reruns the loop, BREAK leaves it, and PROCEED falls through
 * to the next check. When the break mode is nonzero and scanning recorded a break candidate,
 * breakLine widens the limit, searches for an alternative break and lets chooseBreak pick one,
 * which also sets the context's break state and flag. WrapState, SpaceTracker and LineFlags hold
 * state for a single scan.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NiceNumber;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.SymbolFontUtil;
import com.belvovio.redaction.internal.document.ref.Ref;
import com.belvovio.redaction.internal.document.ref.RefBoolean;
import com.belvovio.redaction.internal.document.ref.RefInt;

import java.util.Iterator;

final class LineBreaker {
	/**
	 * Supplies the current node, width, format and break mode, and receives the break flag, break
	 * state and line lock set during scanning.
	 */
	private LayoutContext context;
	/**
	 * Rebuilt on the context's current node by resetLineState. scanLine moves it, and its final
	 * position becomes the line end.
	 */
	private LayoutCursor2 cursor;
	private LineBuffer buffer;
	/**
	 * Passed only to buffer.read when a node of type 12803 is measured.
	 */
	private int sectionIndex;
	/**
	 * Running width of the nodes taken so far, compared against lineLimit; commitBreak can
	 * overwrite it with breakCandidateOffset before a rescan.
	 */
	private int usedWidth;
	/**
	 * resetLineState sets this true, and helpers set it when the line closes at the cursor. If it
	 * is still false after the loop, scanLine pulls the end back with trimLineEnd.
	 */
	private boolean lineEnded;
	/**
	 * First wrappable text node reached past the limit while the break mode is nonzero. It is set
	 * only while null and cleared once a justifier or pending break takes over.
	 */
	private ContentNode breakCandidate;
	private int breakCandidateOffset;
	/**
	 * Set by measureTail when the buffer kind is 3 and cleared by consumeNode for nodes whose flag
	 * mask is not 1024; handleTextRun ends the line when it is set and the buffer is trailing.
	 */
	private boolean atSpaceBreak;
	/**
	 * Recorded at the end of scanLine when the wrap state's pending break has moved; breakLine
	 * then scans again. resetLineState does not clear it, so tryWrapAt still sees it on that
	 * rescan.
	 */
	private NodePosition pendingBreak;
	/**
	 * Guards the one-time addition of the first-line indent to lineLimit; it is also passed to
	 * trimLineEnd as keepHidden.
	 */
	private boolean extraSpaceAdded;
	/**
	 * Last shape node of type 11799 that fit within lineLimit; trimLineEnd places the line end on
	 * it when it reaches it.
	 */
	private ShapeNode2 deferredShape;
	/**
	 * Available width: the context width, a reduced share for alignments 5 and 7, and raised by
	 * the extra width in breakLine or by the first-line indent.
	 */
	private int lineLimit;
	
	/**
	 * One LineBuffer serves every breakLine call on this instance and is flushed to the context at
	 * the end of each call.
	 */
	LineBreaker(LayoutContext context, int sectionIndex) {
		this.context = context;
		this.sectionIndex = sectionIndex;
		buffer = new LineBuffer();
	}
	
	/**
	 * Scans once, then may search for a better break around the recorded candidate, and finally
	 * scans again if a pending break moved. The returned result is the one whose position ends the
	 * line.
	 */
	final BreakResult breakLine(boolean leading) throws Exception {
		resetLineState();
		// The second entry is non-null only when scanLine found an early break in break mode 1;
		// the first entry is then that early break.
		BreakResult[] results = scanLine(leading, false);
		BreakResult first = results[0];
		BreakResult second = results[1];
		context.setBreakFlag(first.isWrapped());
		if (first.getPosition().getNode() == cursor.getNode()) {
			first.getPosition().getIndex();
			cursor.getIndex();
		}

		BreakResult chosen = first;
		// The alternative search runs only when the node before the cursor is missing or is not of
		// type 12803, or when a node of type 10754 lies between it and the candidate.
		if (breakCandidate != null) {
			if ((ContentNode) cursor.getNode().getPrevious() == null
					|| ((ContentNode) cursor.getNode().getPrevious()).getNodeType() != 12803
					|| containsTabBefore((ContentNode) cursor.getNode().getPrevious(), breakCandidate)) {
				int extraWidth;
				if ((extraWidth = LayoutUtil.read((ContentNode) context.getCurrentNode(), breakCandidate, context.getBreakMode())) > 0) {
					BreakResult alternative = null;
					// The extra width from LayoutUtil.read is added to the limit so a rescan can
					// reach further; for example, a limit of 100000 plus 2000 becomes 102000.
					lineLimit += extraWidth;
					switch(context.getBreakMode()) {
						// Mode 2 takes a searched break after the first result. If there is none,
						// commitBreak rewinds the cursor to the candidate and the line is scanned
						// again in rescan mode.
						case 2:
							BreakResult found;
							if ((found = findBreakAt(first.getPosition(), buffer)) == null) {
								commitBreak(breakCandidateOffset, breakCandidate);
								BreakResult[] rescanned = scanLine(leading, true);
								rescanned[0].reset();
								alternative = rescanned[0];
								alternative.reset();
							} else {
								alternative = found;
							}
							break;
						// Mode 1 prefers a hyphen break. Otherwise it rescans and keeps the
						// rescan's end unless a searched break exists whose node does not contain
						// that end.
						case 1:
							if ((alternative = findDashBreak(first.getPosition())) == null) {
								BreakResult searched = findBreakAt(first.getPosition(), buffer);
								commitBreak(breakCandidateOffset, breakCandidate);
								BreakResult[] rescanned = scanLine(leading, true);
								rescanned[0].reset();
								if (searched == null
										|| NodeComparer.contains(searched.getPosition().getNode(), rescanned[0].getPosition().getNode())) {
									alternative = rescanned[0];
								} else {
									alternative = searched;
								}
							}
					}
					
					// The alternative is compared with the early break when one exists, else with
					// the first result, and is dropped if they overlap, so chooseBreak only weighs
					// a distinct position.
					BreakResult reference = second;
					if (reference == null) {
						reference = first;
					}
					
					if (reference.overlapsWith(alternative)) {
						alternative = null;
					}
					
					chosen = chooseBreak(first, alternative, second, context, buffer, extraWidth);
				}
			}
		}
		
		// A pending break recorded during scanning overrides any choice: the line is rescanned
		// from the start without rescan mode and its first result is used.
		if (pendingBreak != null) {
			resetLineState();
			BreakResult[] rescanned = scanLine(leading, false);
			chosen = rescanned[0];
			context.setBreakFlag(chosen.isWrapped());
		}

		// The buffer is flushed only after the final scan, so widths from scans that were thrown
		// away are replaced.
		buffer.flushTo(context);
		
		return chosen;
	}
	
	/**
	 * Copies the position into a fresh cursor and steps once before asking SearchUtil for a break
	 * from there; it returns null when none is found, and otherwise a result with its boolean flag
	 * set, as scanLine does for a searched break.
	 */
	private BreakResult findBreakAt(NodePosition position, LineBuffer lineBuffer) throws Exception {
		LayoutCursor2 probe = new LayoutCursor2(position.getNode(), null);
		probe.setPosition(position);
		probe.moveNext();
		NodePosition found;
		if ((found = SearchUtil.read(context, probe.getPosition(), lineBuffer)) == null) {
			return null;
		}
		
		return new BreakResult(found.getNode(), found.getIndex(), true, null);
	}
	
	// Looks for a hyphen in the following space-like run that is followed by text.
	private BreakResult findDashBreak(NodePosition position) throws Exception {
		EditPolicy policy = EditPolicy.read(context.getFormat());
		LayoutCursor2 probe = new LayoutCursor2(position.getNode(), null);
		probe.setPosition(position);
		// The loop stops at the first node that is not space-like. A hyphen in a node of type 9217
		// qualifies unless it sits at the end of a tab leader.
		while (probe.moveNext() && CharClass.isSpaceLike(probe.getNode().getNodeType())) {
			if (probe.getNode().getNodeType() == 9217 && probe.getCharacter() == '-' && (!probe.isAtNodeEnd() || !probe.getNode().isTabLeader())) {
				probe.moveNext();
				// Only a following text-like node that the edit policy does not mark editable
				// makes the hyphen a break; stepping back puts the result on the hyphen itself.
				if (LayoutUtil.isTextLike(probe.getNode()) && (policy == null || !policy.isEditable(probe))) {
					probe.movePrevious();
					return new BreakResult(probe.getNode(), probe.getIndex(), false, null);
				}
				
				// Returning to the hyphen lets the loop's own moveNext examine the following node.
				probe.movePrevious();
			}
		}
		
		return null;
	}
	
	/**
	 * True when the format is no-wrap, not wrappable, or has wrap type 0; trimLineEnd uses it for
	 * node type 11284 and for hyphens.
	 */
	static boolean allowsWrapAfter(RunFormat format) {
		return format.isNoWrap() || !format.isWrappable() || format.getWrapType() == 0;
	}
	
	/**
	 * Like allowsWrapAfter, except that nonzero spacing takes the place of the no-wrap test;
	 * trimLineEnd uses it for node type 11285.
	 */
	private static boolean allowsWrapBefore(RunFormat format) {
		return format.getSpacing() != 0 || !format.isWrappable() || format.getWrapType() == 0;
	}
	
	/**
	 * Must run before scanLine: it rebuilds the cursor on the current node and restores every
	 * per-line field except pendingBreak.
	 */
	private void resetLineState() throws Exception {
		cursor = new LayoutCursor2((ContentNode) context.getCurrentNode(), null);
		cursor.reset();
		usedWidth = 0;
		lineEnded = true;
		breakCandidate = null;
		breakCandidateOffset = 0;
		context.setBreakState(0);
		context.setLineLocked(false);
		extraSpaceAdded = false;
		deferredShape = null;

		ListParagraphFormat pf = (ListParagraphFormat) ((FormattedNode) this.context.getFormatted()).getParagraphFormat();
		// Alignments 5 and 7 shorten the line by one tenth and one fifth of the width; any other
		// alignment uses the full context width.
		switch(pf.getAlignment()) {
			case 5:
				lineLimit = computeSpacing(10);
				break;
			case 7:
				lineLimit = computeSpacing(5);
				break;
			default:
				lineLimit = context.getWidth();
				break;
		}
	}
	
	/**
	 * Converts the width to points and then to twips, takes the share divided by divisor in
	 * 1/4096-point units, subtracts it from the full width in the same units, and scales back by
	 * 4.096 to the context's thousandths of a point.
	 */
	private int computeSpacing(int divisor) throws Exception {
		float widthInPoints = this.context.getWidth() / 1000.0F;
		int twips = (int) (widthInPoints * 20.0);
		int share = twips / divisor;
		// Before each NiceNumber.clamp, width 200000 with divisor 10 gives 200 points, 4000 twips,
		// a share of 400, then 81920 and 819200 units, a difference of 737280, and 737280 / 4.096
		// = 180000, the width less one tenth.
		int shareUnits = (int) NiceNumber.clamp(share * 294912.0 / 1440.0, 0, 1);
		int widthUnits = (int) NiceNumber.clamp(widthInPoints * 4096.0F, 0, 1);
		int difference = widthUnits - shareUnits;
		int result = (int) NiceNumber.clamp(difference / 4.096, 0, 1);
		
		return result;
	}
	
	/**
	 * Rewinds the scan to a recorded candidate node and its width, marking the line as ended,
	 * before breakLine rescans.
	 */
	private void commitBreak(int usedWidth, ContentNode node) throws Exception {
		lineEnded = true;
		this.usedWidth = usedWidth;
		cursor.setNode(node);
	}
	
	/**
	 * Runs the main loop: each pass measures the cursor node, lets the helpers end or redirect the
	 * line, and then adds the node's width. Afterwards it trims the end, applies tab and justifier
	 * state and builds the results.
	 */
	private BreakResult[] scanLine(boolean leading, boolean rescan) throws Exception {
		if (cursor != null) {
			this.cursor.getNode();
		}

		// These helpers live for one scan only; WrapState shares this scan's cursor object, so its
		// moves are the scan's moves.
		LineFlags flags = new LineFlags();
		SpaceTracker spaces = new SpaceTracker(context.isRightToLeft());
		WrapState wrap = new WrapState(context, cursor);
		boolean horizontalRule = false;
		boolean fitted;
		// A fitted region makes overflow acceptable, skips advanceOverFloat and turns off wrapping
		// for the whole scan.
		boolean canWrap = !(fitted = FitTextRegion.isFitted(context));
		boolean searchedBreak = false;
		NodePosition wrapPosition = null;
		BreakResult earlyBreak = null;
		StepResult step = StepResult.CONTINUE;
		while (step.shouldContinue()) {
			// A final result restarts the loop test: CONTINUE scans on, and BREAK leaves the loop.
			if (!fitted && StepResult.isFinal(step = advanceOverFloat())) {
				continue;
			}

			cursor.getNode().getRegion();
			isSimpleText(cursor.getNode());
			if (leading) {
				cursor.getNode().markLeading();
			}

			flags.update(cursor.getNode());
			wrap.noteNode(cursor.getNode());
			// The right edge is usedWidth plus this node's width; the node is not yet counted in
			// usedWidth.
			int rightEdge = computeRightEdge();
			boolean inlineObject;
			// Kind 5121 nodes count as objects unless they are of type 12803; objects are consumed
			// even when they do not fit.
			if (cursor.getNode().getKind() == 5121 && cursor.getNode().getNodeType() != 12803) {
				inlineObject = true;
			} else {
				inlineObject = false;
			}
			
			boolean isObject = inlineObject;
			int keepsSpace;
			// Inline nodes under far-east no-wrap rules, wrap-trailing-spaces formats, or a
			// trailing-break need keep their space and never count as overflowing.
			if (cursor.getNode().isInline() && (isFarEastNoWrap(cursor.getNode().getFormatted())
					|| cursor.getNode().getFormat().getWrapTrailSpaces() || needsTrailingBreak(cursor.getNode()))) {
				keepsSpace = 1;
			} else {
				keepsSpace = 0;
			}
			
			int keepsSpaceFlag = keepsSpace;
			int spaceLike;
			if (!CharClass.isSpaceLike(cursor.getNode().getNodeType()) && keepsSpaceFlag == 0) {
				spaceLike = 0;
			} else {
				spaceLike = 1;
			}

			int remaining;
			// Remaining space is the limit minus the right edge; for example, a limit of 100000
			// and an edge of 103000 leave -3000, which overflows unless the node keeps its space.
			boolean overflowing = (remaining = lineLimit - rightEdge) < 0 && keepsSpaceFlag == 0;
			spaces.observeNode(cursor.getNode(), overflowing);
			// A tab-leading run caps the remaining space at the tab's width, so remaining 5000
			// with a tab width of 3000 becomes 3000.
			if (cursor.getNode().getRunProperties().isTabLeading()) {
				remaining = ObjectUtils.min(remaining, cursor.getNode().getRunProperties().getTabInfo().getWidth());
			}
			
			boolean fits;
			// A node fits when it is space-like, kept, a leading blank or trailing space, and
			// there is room or the region is fitted. A node that does not fit goes to
			// processBreakCandidate. In rescan mode handleSpaceRun then runs on every pass that
			// processBreakCandidate did not end.
			if (!(fits = (spaceLike != 0 || flags.isLeadingBlank() || spaces.isTrailingSpace()) && (remaining >= 0 || fitted))
					&& StepResult.isFinal(step = processBreakCandidate(rescan, flags.isLeadingBlank(), canWrap, rightEdge))
					|| rescan && StepResult.isFinal(step = handleSpaceRun(flags.isTrailingBlank(), wrap.getStyleRule()))) {
				continue;
			}
			
			if (cursor.getNode().isHorizontalRule()) {
				horizontalRule = true;
			}
			
			// consumeNode may take the node's width and step past it; resolveTrailing then closes
			// any open tab measurement at a 12803 node or at a line end.
			if (StepResult.isFinal(step = consumeNode(isObject, fits, horizontalRule, flags.isTrailingBlank() && !spaces.isTrailingSpace()))
					|| StepResult.isFinal(step = resolveTrailing())) {
				continue;
			}
			
			// A line-end character that is not a line break stops the scan. The line counts as
			// ended unless a justifiable justifier may still wrap it, and that justifier gets one
			// last chance through tryWrapAt.
			if (CharClass.isLineEndChar(cursor.getNode().getNodeType()) && !cursor.getNode().isLineBreak()) {
				if (wrap.getJustifier() == null || !wrap.getJustifier().isJustifiable()) {
					lineEnded = true;
				}
				
				if (wrap.getJustifier() != null) {
					RefBoolean ended = new RefBoolean(lineEnded);
					Ref<NodePosition> position = new Ref<>(wrapPosition);
					wrap.tryWrapAt(usedWidth, usedWidth, lineLimit, pendingBreak, ended, position, rescan, isWrapDisabled());
					lineEnded = ended.get();
					wrapPosition = position.get();
				}
				break;
			}
			
			if (cursor.getNode().isBreakable() && !horizontalRule && keepsSpaceFlag == 0 && !flags.isLeadingBlank()) {
				spaces.isTrailingSpace();
			}
			
			// An inline horizontal rule steps the cursor back one position and ends the scan.
			if (horizontalRule && cursor.getNode().isInline()) {
				cursor.movePrevious();
				break;
			}
			
			// An unmeasurable width of Integer.MAX_VALUE either ends the line or is counted as
			// zero by handleOverflowRun.
			int measured = measureNode();
			RefInt measuredRef = new RefInt(measured);
			boolean stop = StepResult.isFinal(step = handleOverflowRun(measuredRef));
			int width = measuredRef.get();
			if (stop) {
				continue;
			}
			
			this.usedWidth += width;
			buffer.takeWidth();
			boolean hasFloat = false;
			boolean tabWrapped = false;
			// This local copy can also take the buffer's pending width for a zero-width 12803
			// node, so the float check below sees the combined width.
			int usedWidth = this.usedWidth;
			if (cursor.getNode().getNodeType() == 12803) {
				AbsoluteTabElement tab = (AbsoluteTabElement) cursor.getNode();
				hasFloat = buffer.hasFloat();
				tabWrapped = tab.isWrapped();
				if (width == 0) {
					usedWidth += buffer.takeWidth();
				}
				
				// Only once per line, when wrapping is disabled and the buffer holds a float but
				// no content, is the first-line indent added to the limit.
				if (isWrapDisabled() && buffer.isEmpty() && buffer.hasFloat() && !extraSpaceAdded) {
					lineLimit += ((FormattedNode) context.getFormatted()).getFirstLineIndent();
					extraSpaceAdded = true;
				}
				
				// The line is locked when the buffer kind is 1, 2 or 3 after a 12803 node.
				context.setLineLocked(buffer.getKind() == 2 || buffer.getKind() == 1 || buffer.getKind() == 3);
			}
			
			// Wrapping is checked only while canWrap holds and only for nodes that are not of kind
			// 5121.
			if (canWrap && cursor.getNode().getKind() != 5121) {
				int previousWidth = this.usedWidth - width;
				// A floated, unwrapped tab past the limit ends the line only if the previous node
				// is inline and was already past the limit without this node; otherwise wrapping
				// is turned off for the rest of the scan.
				if (!isWrapDisabled() && hasFloat && !tabWrapped && usedWidth >= lineLimit) {
					if (cursor.movePrevious()) {
						if (cursor.getNode().isInline() && previousWidth >= lineLimit) {
							lineEnded = true;
							break;
						}
						
						cursor.moveNext();
					}
					
					canWrap = false;
				} else {
					// Overflow strictly beyond the limit on anything but the buffer's tab element
					// clears lineEnded and tries, in order, skipToNextWord, handleTextRun and
					// tryWrapAt.
					AbsoluteTabElement tab = buffer.getTabElement();
					if (tab != cursor.getNode() && this.usedWidth > lineLimit) {
						lineEnded = false;
						if (!StepResult.isFinal(step = skipToNextWord())
								&& !StepResult.isFinal(step = handleTextRun(wrap.getStyleRule()))) {
							RefBoolean ended = new RefBoolean(lineEnded);
							Ref<NodePosition> position = new Ref<>(wrapPosition);
							step = wrap.tryWrapAt(previousWidth, this.usedWidth, lineLimit, pendingBreak, ended,
									position, rescan, isWrapDisabled());
							lineEnded = ended.get();
							wrapPosition = position.get();
							if (!StepResult.isFinal(step)) {
								// With no wrap taken, the cursor steps back onto the last fitting
								// node; past a kind 5121 node at its end, a following line end
								// counts as the line's end.
								cursor.movePrevious();
								if (cursor.getNode().getKind() == 5121) {
									cursor.moveNext();
									if (cursor.isAtNodeEnd()) {
										cursor.moveNext();
										if (CharClass.isLineEndChar(cursor.getNode().getNodeType())) {
											lineEnded = true;
										} else {
											cursor.movePrevious();
										}
									}
								}
								
								boolean dashRescan;
								if (context.getBreakMode() == 1 && rescan) {
									dashRescan = true;
								} else {
									dashRescan = false;
								}
								
								// SearchUtil may report an earlier break. In break mode 1 it
								// becomes the first result and the scan stops; otherwise the line
								// ends here and is marked as a searched break.
								if (earlyBreak == null && !dashRescan && SearchUtil.read(context, buffer, lineLimit, cursor, previousWidth)) {
									if (context.getBreakMode() == 1) {
										earlyBreak = new BreakResult(cursor.getNode(), cursor.getIndex(), true, null);
										break;
									}
									
									lineEnded = true;
									searchedBreak = true;
								}
								break;
							}
						}
						// Reached after a final step: CONTINUE rescans from where the helper left
						// the cursor, and BREAK leaves the loop.
						continue;
					}
				}
			}
			
			if (cursor.isDone()) {
				break;
			}
			
			cursor.moveNext();
			cursor.normalize();
		}
		
		// Captured before trimming, so a moved cursor can be detected afterwards.
		NodePosition pendingPosition = null;
		if (wrap.hasPendingBreak()) {
			pendingPosition = new NodePosition(cursor.getNode(), cursor.getIndex());
		}
		
		// A line that did not end cleanly is trimmed back; a justifier that is not justifiable is
		// not passed on.
		if (!lineEnded) {
			Justifier justifier;
			if ((justifier = wrap.getJustifier()) != null && !justifier.isJustifiable()) {
				justifier = null;
			}
			trimLineEnd(context, cursor, wrap.getStyleRule(), extraSpaceAdded, deferredShape, justifier, spaces.isTrailingSpace());
			// A completed justifier replaces the break candidate. If its position is not anchored,
			// that position becomes a pending break with the justifier's offset and span.
			if (justifier != null) {
				justifier.complete(cursor);
				breakCandidate = null;
				if (!justifier.isAnchored(cursor.getPosition())) {
					wrap.setPending(true);
					wrap.setBreakOffset(justifier.getOffset(cursor.getPosition()));
					wrap.setBreakNode(justifier.getSpan(cursor.getPosition()));
				}
			}
		}
		
		// When the line ends inside or at the buffer's tab element, its index is taken from the
		// buffer or recomputed, with a marker width only for a searched break. Alignment 3 also
		// notes whether any runs follow.
		if (buffer.getTabElement() != null && (NodeComparer.contains(buffer.getTabElement(), cursor.getNode())
				|| buffer.getTabElement() == cursor.getNode())) {
			int tabIndex;
			if (buffer.getTabElement() == cursor.getNode()) {
				tabIndex = buffer.getTabIndex();
			} else {
				int markerWidth = searchedBreak ? TabMarker.read(context, cursor.getPosition().getNode().getRunProperties())
						: 0;
				tabIndex = LayoutUtil.read((ContentNode) context.getCurrentNode(), cursor.getPosition(),
						searchedBreak, buffer, markerWidth);
			}
			
			boolean hasRuns = false;
			if (((ListParagraphFormat) ((FormattedNode) context.getFormatted())
					.getParagraphFormat()).getAlignment() == 3) {
				RunSequence runs;
				Iterator iterator;
				hasRuns = (iterator = (runs = new RunSequence((ContentNode) context.getCurrentNode(),
						cursor.getNode(), wrapPosition != null, context.isRightToLeft())).iterator())
						.hasNext();
			}
			
			buffer.setEmbedding(cursor.getNode(), tabIndex, lineLimit, hasRuns);
		}

		// If the cursor stayed put since the loop, the break node is synced at once. If it moved,
		// the position is kept as pendingBreak, which makes breakLine rescan.
		if (wrap.hasPendingBreak()) {
			wrap.getBreakNode();
			if (pendingPosition != null) {
				if (pendingPosition.isSameAs(cursor.getPosition())) {
					LayoutSync.read(wrap.getBreakNode(), wrap.getBreakOffset());
				} else {
					pendingBreak = new NodePosition(cursor.getNode(), cursor.getIndex());
				}
			}
			
			if (wrap.getJustifier() != null) {
				LayoutSync.read(wrap.getBreakNode(), wrap.getBreakOffset());
			}
			breakCandidate = null;
		}
		BreakResult lineEnd = new BreakResult(cursor.getNode(), cursor.getIndex(), searchedBreak, wrapPosition);
		BreakResult[] results;
		// With an early break, the cursor returns to it so that commitBreak and later steps start
		// from there.
		if (earlyBreak == null) {
			results = new BreakResult[] {lineEnd, null};
		} else {
			results = new BreakResult[] {earlyBreak, lineEnd};
			cursor.setPosition(earlyBreak.getPosition());
		}
		
		return results;
	}
	
	/**
	 * A simple text node's cached region is treated as one unit. If it would overflow and is not
	 * the paragraph's last content, the cursor goes to its end and back and the scan stops with
	 * the line open. Otherwise the whole region width is added and the cursor jumps over it.
	 */
	private StepResult advanceOverFloat() throws Exception {
		StepResult result = StepResult.PROCEED;
		if (isSimpleText(cursor.getNode())) {
			cursor.getIndex();
			FitTextRegion region = getCachedMetrics(cursor.getNode());
			ContentNode lastContent = LayoutCursor2.skipFloatingNodes((ContentNode) context.getCurrentNode());
			// For example, usedWidth 80000 plus a region width of 30000 gives 110000, which
			// exceeds a limit of 100000.
			if (usedWidth + region.getWidth() > lineLimit && region.getEndNode() != lastContent) {
				cursor.setNode(region.getEndNode());
				cursor.movePrevious();
				lineEnded = false;
				result = StepResult.BREAK;
			} else {
				usedWidth += region.getWidth();
				cursor.setNode((ContentNode) region.getLastNode().getPrevious());
				result = StepResult.CONTINUE;
			}
		}
		return result;
	}
	
	private int computeRightEdge() throws Exception {
		int edge;
		// Shapes of type 11799 are measured by their shape width, and any shape that still fits is
		// remembered for trimLineEnd.
		if (cursor.getNode().getNodeType() == 11799) {
			ShapeNode2 shape = (ShapeNode2) cursor.getNode();
			edge = usedWidth + shape.getShapeWidth();
			if (lineLimit >= edge) {
				deferredShape = shape;
			}
		} else {
			edge = usedWidth + cursor.getNode().getWidth();
		}
		
		return edge;
	}
	
	/**
	 * Acts only when the buffer holds a tab element and the node is of type 12803 or a line end;
	 * the buffer is reset afterwards either way.
	 */
	private StepResult resolveTrailing() throws Exception {
		int pending;
		if (buffer.getTabElement() != null
				&& (cursor.getNode().getNodeType() == 12803 || CharClass
						.isLineEndChar(cursor.getNode().getNodeType()))) {
			pending = 1;
		} else {
			pending = 0;
		}
		
		if (pending == 0) {
			return StepResult.PROCEED;
		}
		
		measureTail();
		StepResult result = StepResult.CONTINUE;
		// With wrapping disabled and content pending after a 12803 node, the line ends before the
		// node after the tab, or before the tab itself when the tab is the current node.
		if (isWrapDisabled() && buffer.hasPending() && cursor.getNode().getNodeType() == 12803) {
			ContentNode tab = buffer.getTabElement();
			LayoutCursor2 target = cursor;
			ContentNode next;
			if ((ContentNode) context.getCurrentNode() == tab) {
				next = tab;
			} else {
				next = (ContentNode) tab.getNextSibling();
			}
			target.setNodeBefore(next);
			lineEnded = true;
			result = StepResult.BREAK;
		}
		buffer.reset();
		return result;
	}
	
	/**
	 * Closes the tab measurement: the buffer turns the width into the new usedWidth, and the
	 * cursor returns to the node adjacent to the tab element.
	 */
	private void measureTail() throws Exception {
		int width = subtractSpacing(cursor.getNode(), usedWidth);
		usedWidth = buffer.setEmbedding(cursor.getNode(), width, lineLimit);
		// A wrapped tab that pushes the width past the limit reopens the line, so it is trimmed
		// later.
		if (buffer.getTabElement().isWrapped() && usedWidth > lineLimit) {
			this.lineEnded = false;
		}

		cursor.setNode((ContentNode) buffer.getTabElement().getPrevious());
		cursor.normalize();
		
		if (null != cursor.getNode().getParent()) {
			cursor.getNode().getOwnerFormatted();
		}
		
		atSpaceBreak = buffer.getKind() == 3;
	}
	
	/**
	 * Node type 12803 is left unchanged. For other nodes, the widths of a kind 2048 node and of
	 * each consecutive kind 2048 node are subtracted; width 5000 with such nodes of 300, 200 and
	 * 100 gives 4400.
	 */
	private static int subtractSpacing(ContentNode node, int width) throws Exception {
		if (node.getNodeType() != 12803) {
			if (node.getKind() == 2048) {
				width -= node.getWidth();
			}
			
			for (ContentNode next = (ContentNode) node.getNext(); next != null && next.getKind() == 2048;
					next = (ContentNode) next.getNext()) {
				width -= next.getWidth();
			}
		}
		return width;
	}
	
	/**
	 * Records the break candidate and handles leading blanks and footnotes; a footnote ends the
	 * line unless a tab measurement is open.
	 */
	private StepResult processBreakCandidate(boolean rescan, boolean leadingBlank, boolean canWrap, int rightEdge) throws Exception {
		int tracking;
		// Tracking applies only with a nonzero break mode, no candidate yet, wrapping enabled and
		// the right edge past the limit.
		if ((tracking = context.getBreakMode() != 0 && breakCandidate == null && canWrap && rightEdge > lineLimit ? 1
				: 0) != 0 && isWrappableText(cursor.getNode())) {
			breakCandidateOffset = usedWidth;
			breakCandidate = cursor.getNode();
		}
		
		if (leadingBlank) {
			RefInt leadingWidth = new RefInt(0);
			ContentNode next = measureLeadingRun(cursor.getNode(), leadingWidth);
			int width = leadingWidth.get();
			// A leading blank run that ends at a line end (not a line break) closes the line
			// before that node.
			if (CharClass.isLineEndChar(next.getNodeType()) && !next.isLineBreak()) {
				cursor.setNodeBefore(next);
				lineEnded = true;
				return StepResult.BREAK;
			}
			
			// The node after the blank run can become the candidate; with usedWidth 40000, a run
			// of 1500 and a node of 500, its offset is 42000.
			if (tracking != 0 && isWrappableText(next)) {
				breakCandidateOffset = usedWidth + width + cursor.getNode().getWidth();
				breakCandidate = next;
			}
		}
		
		if (cursor.getNode() instanceof FootnoteLayout && buffer.getTabElement() == null) {
			retreatToBoundary();
			return StepResult.BREAK;
		}
		return StepResult.PROCEED;
	}
	
	/**
	 * Ends the line, steps back one position and then searches for a node of type 10754. It
	 * follows getNext while the parent is the context and getNextSibling otherwise, and places the
	 * cursor before that node, or before the current node if none is found.
	 */
	private void retreatToBoundary() throws Exception {
		ContentNode node;
		lineEnded = true;
		if (!cursor.movePrevious()) {
			return;
		}
		
		cursor.getNode();
		for (node = cursor.getNode(); node != null && node.getNodeType() != 10754;
				node = (LayoutContext) node.getParent() == context ? (ContentNode) node.getNext() : (ContentNode) node.getNextSibling()) {
		}
		
		ContentNode target;
		if (node != null) {
			target = node;
		} else {
			target = this.cursor.getNode();
		}

		cursor.setNodeBefore(target);
	}
	
	/**
	 * Used only during rescans. A 12803 node ends the line one step back. A trailing blank run
	 * ends the line before its last inline node when uneditable text-like content follows.
	 */
	private StepResult handleSpaceRun(boolean trailingBlank, EditPolicy policy) throws Exception {
		if (cursor.getNode().getNodeType() == 12803) {
			cursor.movePrevious();
			lineEnded = true;
			return StepResult.BREAK;
		}
		
		if (trailingBlank) {
			ContentNode lastInline = skipFloatingNodesAt(cursor);
			while (cursor.getNode().isZeroWidth()) {
				cursor.moveNext();
			}
			// When no such text follows, CONTINUE resumes from past the skipped run.
			if (LayoutUtil.isTextLike(cursor.getNode()) && (policy == null || !policy.isEditable(cursor))) {
				cursor.setNodeBefore(lastInline);
				lineEnded = true;
				return StepResult.BREAK;
			} else {
				return StepResult.CONTINUE;
			}
		}
		return StepResult.PROCEED;
	}
	
	// Adds the current node's width to the line and steps past it.
	private StepResult consumeNode(boolean isObject, boolean fits, boolean horizontalRule, boolean trailingBlank) throws Exception {
		if (horizontalRule) {
			return StepResult.PROCEED;
		}
		
		// Nodes that neither fit nor are objects or trailing blanks are not consumed, except nodes
		// of type 10528.
		if (!isObject && !fits && !trailingBlank) {
			if (cursor.getNode().getNodeType() != 10528) {
				return StepResult.PROCEED;
			}
		}
		
		if (CharClass.getFlagMask(cursor.getNode().getNodeType()) != 1024) {
			atSpaceBreak = false;
		}
		
		TabMarker marker;
		// Inside a TabMarker, the marker is queued and the queue flushed instead of counting the
		// node's width.
		if ((marker = ObjectUtils.findAncestor(cursor.getNode(), TabMarker.class)) != null) {
			DeferredQueue queue;
			(queue = context.getDeferredHost().getQueue()).add(marker);
			queue.flush();
		} else {
			usedWidth += cursor.getNode().getWidth();
		}
		
		cursor.setNode((ContentNode) cursor.getNode().getPrevious());
		return StepResult.CONTINUE;
	}
	
	/**
	 * Integer.MAX_VALUE marks an unmeasurable node. After other content, the line ends before it;
	 * as the current node it counts as zero width and the scan goes on.
	 */
	private StepResult handleOverflowRun(RefInt width) throws Exception {
		int unbounded;
		if ((unbounded = width.get() == Integer.MAX_VALUE ? 1 : 0) != 0) {
			if (cursor.getNode() instanceof AbsoluteTabElement) {
				ObjectUtils.findAncestor(cursor.getNode(), AbsoluteTabElement.class);
			}
			
			ContentNode current = (ContentNode) context.getCurrentNode();
			if (current != cursor.getNode()) {
				context.getCurrentNode();
				buffer.getTabElement();
				cursor.movePrevious();
				lineEnded = true;
				cursor.normalize();
				return StepResult.BREAK;
			}
			width.set(0);
		}
		return StepResult.PROCEED;
	}
	
	/**
	 * Runs at the start of the line, or when the current node is a 12803 end whose next content is
	 * the cursor node. It ends the line, settles the cursor around the next node, and always
	 * returns BREAK; in every other case it returns PROCEED.
	 */
	private StepResult skipToNextWord() throws Exception {
		if (!cursor.isAtStart()) {
			ContentNode current = (ContentNode) context.getCurrentNode();
			if (current == cursor.getNode() || current.getNodeType() != 12803 || !current.isEnd()) {
				return StepResult.PROCEED;
			}
			
			if (LayoutCursor2.skipFloatingNodes((ContentNode) current.getPrevious()) != cursor.getNode()) {
				return StepResult.PROCEED;
			}
		}
		
		lineEnded = true;
		cursor.isDone();
		CharClass.isLineEndChar(cursor.getNode().getNodeType());
		if (cursor.getNode().isInline()) {
			if (!cursor.getNode().getFormat().getWrapTrailSpaces()) {
				if (!needsTrailingBreak(cursor.getNode())) {
					isFarEastNoWrap(cursor.getNode().getFormatted());
				}
			}
		}

		boolean locked;
		// A locked content control (type 25604) keeps the cursor back before a following line end
		// when wrapping is allowed.
		if (cursor.getNode().getNodeType() == 25604 && ((ContentControlNode) cursor.getNode()).getControl().isLocked()) {
			locked = true;
		} else {
			locked = false;
		}
		
		cursor.moveNext();
		cursor.normalize();
		// A following line end keeps the cursor after this node, except for a locked control or
		// type 21514, where the cursor steps back unless wrapping is disabled.
		if (CharClass.isLineEndChar(cursor.getNode().getNodeType())) {
			if (!locked) {
				if (cursor.getNode().getNodeType() != 21514) {
					return StepResult.BREAK;
				}
			}

			if (!isWrapDisabled()) {
				cursor.movePrevious();
			}
			return StepResult.BREAK;
		} else if (isWrapDisabled()) {
			if (cursor.getNode().isInline() && !isFarEastNoWrap(cursor.getNode().getFormatted())) {
				skipFloatingNodesAt(cursor);
			}

			if (cursor.getNode().getNodeType() == 10528) {
				cursor.skipNode();
				CharClass.isLineEndChar(cursor.getNode().getNodeType());
				return StepResult.BREAK;
			}
			
			if (!CharClass.isLineEndChar(cursor.getNode().getNodeType())) {
				cursor.movePrevious();
			}
			return StepResult.BREAK;
		} else {
			cursor.movePrevious();
			return StepResult.BREAK;
		}
	}
	
	/**
	 * Decides whether the overflowing node ends the line. It returns BREAK only after moving the
	 * cursor for inline kept-space nodes.
	 */
	private StepResult handleTextRun(EditPolicy policy) throws Exception {
		if (cursor.getNode().getNodeType() == 12803) {
			lineEnded = true;
			return StepResult.PROCEED;
		}
		
		// For a text node the neighbour decides. A 12803 neighbour ends the line only if it is the
		// paragraph's last content. Otherwise, unless the policy marks the node editable, no-wrap
		// ends it unless the node is last in the line, and wrapping ends it unless text follows
		// and wrapping is allowed.
		if (cursor.getNode().isTextNode()) {
			ContentNode node = cursor.getNode();
			ContentNode neighbour = LayoutCursor2.findPrevious((ContentNode) node.getNextSibling());
			if (neighbour != null && neighbour.getNodeType() == 12803) {
				lineEnded = neighbour == LayoutCursor2.skipFloatingNodes((ContentNode) context.getCurrentNode());
			} else if (policy == null || !policy.isEditableNode(cursor)) {
				if (isWrapDisabled()) {
					lineEnded = !cursor.getNode().isLastInLine();
				} else {
					lineEnded = neighbour == null || !neighbour.isTextNode()
							|| !context.getFormat().isWrapAllowed();
				}
			}
			return StepResult.PROCEED;
		}
		
		// Space-like nodes other than type 9747, and nodes of type 10754, end the line when
		// far-east break rules allow it.
		int breakable;
		if (CharClass.isSpaceLike(cursor.getNode().getNodeType())
				&& cursor.getNode().getNodeType() != 9747
				|| cursor.getNode().getNodeType() == 10754) {
			breakable = 1;
		} else {
			breakable = 0;
		}
		
		if (breakable != 0 && allowsFarEastBreak(cursor.getNode())) {
			lineEnded = true;
			return StepResult.PROCEED;
		}
		
		// Kept-space inline nodes end the line; at a node end before a line end, the cursor moves
		// past so the line end stays on this line.
		if (cursor.getNode().isInline() && (cursor.getNode().getFormat().getWrapTrailSpaces()
				|| needsTrailingBreak(cursor.getNode()))) {
			if (cursor.isAtNodeEnd() && CharClass.isLineEndChar(LayoutCursor2
					.skipFloatingNodes((ContentNode) cursor.getNode().getPrevious()).getNodeType())) {
				cursor.moveNext();
			}
			lineEnded = true;
			return StepResult.BREAK;
		} else {
			if (atSpaceBreak && buffer.isTrailing()) {
				lineEnded = true;
			}

			return StepResult.PROCEED;
		}
	}
	
	private boolean isWrapDisabled() {
		return context.getFormat().isNoWrap();
	}
	
	private int measureNode() throws Exception {
		// Nodes of type 12803 are measured by the buffer from the current usedWidth and section
		// index; all others by the cursor.
		if (cursor.getNode().getNodeType() == 12803) {
			return buffer.read(context, sectionIndex, (AbsoluteTabElement) cursor.getNode(),
					usedWidth);
		}
		
		return cursor.getWidthAtNode();
	}
	
	/**
	 * The region is attached once and cached on the node, so later calls reuse it.
	 */
	private static FitTextRegion getCachedMetrics(ContentNode node) throws Exception {
		if (node.getRegion() == null) {
			FitTextRegion.attach(node);
		}
		return node.getRegion();
	}

	/**
	 * Requires a simple-run format, a text type accepted by FitTextRegion, no field end, and a
	 * node that is locked or marked.
	 */
	private static boolean isSimpleText(ContentNode node) throws Exception {
		return node.getFormat().isSimpleRun() && FitTextRegion.isTextType(node.getNodeType())
				&& !node.isFieldEnd() && (node.isLocked() || node.isMarked());
	}
	
	// Walks back from the line end and moves it before trailing spaces or to the last break opportunity.
	private static void trimLineEnd(LayoutContext layout, LayoutCursor2 end, EditPolicy policy,
			boolean keepHidden, ShapeNode2 shape, Justifier justifier, boolean trailingSpace) throws Exception {
		RunFormat format = layout.getFormat();
		ContentNode first = (ContentNode) layout.getCurrentNode();
		LayoutCursor2 probe = new LayoutCursor2(end);
		ContentNode ancestor = LayoutCursor2.findCommonAncestor(first, end.getNode());
		if (!(layout.getAnchorNode(true, true) instanceof AbsoluteTabElement)) {
			layout.getAnchorNode(true, true).getNodeType();
		}
		
		AbsoluteTabElement tab = null;
		// A tab stops the walk only when the anchor is of type 12803 and its AbsoluteTabElement
		// ancestor is an end.
		if (layout.getAnchorNode(true, true).getNodeType() == 12803) {
			AbsoluteTabElement anchorTab;
			if ((anchorTab = ObjectUtils.findAncestor(layout.getAnchorNode(true, true),
					AbsoluteTabElement.class)).isEnd()) {
				tab = anchorTab;
			}
		}
		
		boolean keepSpaces = trailingSpace;
		int spanFlagged = 0;

		while (true) {
			// Regions are skipped whole by jumping to their end node; the walk stops when a region
			// ends at the common ancestor.
			if (probe.getNode().getRegion() != null) {
				FitTextRegion region;
				if ((region = probe.getNode().getRegion()).getEndNode() == ancestor) {
					probe.getNode();
					region.getLastNode();
					break;
				}
				
				probe.setNode(region.getEndNode());
				probe.movePrevious();
				if (probe.getNode().getRegion() != null) {
					continue;
				}
			}
			
			// At the tab, the end is marked as a break and moved past it, and one step further
			// when it ends next to punctuation.
			if (probe.getNode() == tab) {
				if (end.getNode() == tab) {
					end.getNode().markBreak();
					end.moveNext();
					if (end.isAtNodeEnd() && (ContentNode) end.getNode().getPrevious() != null
							&& (CharClass.isPunctStart(((ContentNode) end.getNode().getPrevious()).getNodeType())
									|| CharClass.isPunctEnd(((ContentNode) end.getNode().getPrevious()).getNodeType()))) {
						end.moveNext();
					}
				}
				
				break;
			}
			
			if (probe.getNode().isFieldEnd()) {
				break;
			}
			
			// Once a non-inline node is seen, trailing spaces are no longer kept for the rest of
			// the walk.
			if (!probe.getNode().isInline()) {
				keepSpaces = false;
			}
			
			// Inline nodes are trimmed unless the format is fixed and the node right-justified, or
			// spaces are being kept.
			int trim;
			if (probe.getNode().isInline()) {
				if ((!format.isFixed() || !probe.getNode().isRightJustified()) && !keepSpaces) {
					trim = 1;
				} else {
					trim = 0;
				}
			} else {
				trim = 0;
			}
			
			// With an active justifier, the trimmed position is added to it and the walk may
			// continue from the next sibling; without one, the end is placed on this node and the
			// walk stops.
			if (trim != 0 && (policy == null || !policy.isEditableRun(probe))) {
				if (justifier != null && justifier.isActive()) {
					if (spanFlagged != 0) {
						justifier.add(probe);
					} else if (!justifier.isAnchored(probe.getPosition())) {
						justifier.add(probe.getPosition());
						ContentNode next;
						if ((next = LayoutCursor2.findNextSibling((ContentNode) probe.getNode().getNextSibling(), ancestor)) != null) {
							probe.getNode();
						}

						if (next.getKind() != 5121) {
							probe.setNodeBefore(next);
						}
						continue;
					}
				} else {
					end.setEmbedding(probe.getNode(), probe.getIndex());
				}
			} else if (probe.getNode().getKind() == 4096 && !keepHidden) {
				if (probe.getNode() != ancestor) {
					probe.getNode().getNextSibling();
					ContentNode next;
					if ((next = LayoutCursor2.findNextSibling((ContentNode) probe.getNode().getNextSibling(), ancestor)) != null) {
						probe.getNode();
					}
					
					if (next.getKind() != 5121) {
						end.setNodeBefore(next);
					}
				}
			} else {
				if (probe.getIndex() >= 0
						&& probe.getIndex() >= probe.getNode().getLength()
						&& probe.getNode().getLength() == 0) {
					probe.getNode().getNodeType();
				}
				
				// The remembered shape becomes the line end.
				if (probe.getNode() == shape) {
					end.setNode(probe.getNode());
				} else {
					// Node types 11284 and 11285 and hyphens are break points when their wrap rule
					// allows it, the policy permits, and the node is not already a break
					// opportunity; without a justifier the end lands there.
					int breakable;
					if ((breakable = !probe.getNode().isZeroWidth()
							&& (probe.getNode().getNodeType() == 11284 && allowsWrapAfter(format)
									|| probe.getNode().getNodeType() == 11285 && allowsWrapBefore(format)
									|| probe.getNode().getNodeType() == 9217
											&& probe.getCharacter() == '-'
											&& allowsWrapAfter(format)) ? 1 : 0) != 0
							&& (policy == null || !policy.isEditableAt(probe))
							&& (!probe.getNode().isTabLeader() || !probe.isAtNodeEnd() || !format.isNoWrap())
							&& !probe.getNode().isBreakOpportunity()) {
						if (justifier == null) {
							end.setEmbedding(probe.getNode(), probe.getIndex());
							break;
						}
						
						if (justifier.isAnchored(probe.getPosition()) || !justifier.add(probe.getPosition())) {
							break;
						}
					}
					
					// A 9752 node not followed by a space peer becomes the end; otherwise the
					// policy may permit a break here, or stop the walk at an anchored trailing
					// span.
					if (probe.getNode().getNodeType() == 9752 && !followedByBreak(probe.getNode(), ancestor)) {
						end.setNode(probe.getNode());
					} else {
						if (policy != null) {
							if (!policy.allowsBreakAt(probe)
									&& !CharClass.isLineEndChar(probe.getNode().getNodeType())) {
								if (justifier != null
										&& justifier.isAnchored(probe.getPosition())
										&& probe.getNode().hasTrailing()) {
									justifier.flagSpan();
									justifier.isActive();
									break;
								}
							} else {
								if (justifier == null) {
									end.setEmbedding(probe.getNode(), probe.getIndex());
									break;
								}
								
								if (justifier.isAnchored(probe.getPosition())
										|| !justifier.canTrail(probe.getPosition())) {
									break;
								}
								
								justifier.add(probe.getPosition());
							}
						}
						
						// Under no-wrap, uneditable text ends the line before it unless it is a
						// tab leader at the ancestor or last in the line; when wrapping is not
						// allowed, it always does.
						if (probe.getNode().isTextNode() && (policy == null || !policy.isEditableAt(probe))) {
							if (format.isNoWrap()) {
								int keep;
								if ((keep = probe.getNode().isTabLeader()
										&& (probe.getNode() == ancestor || probe.getNode().isLastInLine()) ? 1
												: 0) == 0) {
									end.setNodeBefore(probe.getNode());
									if (probe.getNode().isTabLeader()) {
										probe.getNode().isLastInLine();
										end.movePrevious();
									}
									break;
								}
							} else if (!format.isWrapAllowed()) {
								end.setNodeBefore(probe.getNode());
								break;
							}
						}
						
						// The walk steps back until index 0 of the common ancestor, flagging the
						// span whenever the justifier is anchored at the position.
						if (probe.getIndex() != 0 || probe.getNode() != ancestor) {
							if (justifier != null && justifier.isAnchored(probe.getPosition())) {
								spanFlagged = 1;
								justifier.flagSpan();
							}

							probe.movePrevious();
							continue;
						}
					}
				}
			}
			break;
		}
		
		// An unanchored final probe position is handed to the justifier.
		if (justifier != null && !justifier.isAnchored(probe.getPosition())) {
			justifier.add(probe);
		}
	}
	
	/**
	 * Advances past every inline node and returns the last one, or null if the cursor was not on
	 * an inline node.
	 */
	private static ContentNode skipFloatingNodesAt(LayoutCursor2 probe) throws Exception {
		ContentNode last = null;
		while (probe.getNode().isInline()) {
			last = probe.getNode();
			probe.skipNode();
		}
		return last;
	}

	/**
	 * Picks the break and sets the layout's break state: 0 for the plain result, 1 when an
	 * alternative or a wrapped result is chosen, and 2 for a mode 2 alternative.
	 */
	private static BreakResult chooseBreak(BreakResult current, BreakResult alternative, BreakResult previous,
			LayoutContext layout, LineBuffer lineBuffer, int extraWidth) throws Exception {
		BreakResult result;
		boolean overlaps;
		layout.setBreakState(0);
		layout.setBreakFlag(false);
		if (layout.getBreakMode() == 2) {
			layout.setBreakState(alternative == null ? 0 : 2);
			if (alternative != null) {
				return alternative;
			}

			return current;
		}
		
		layout.getBreakMode();
		// With nothing to compare, the current result stands.
		if (alternative == null && previous == null) {
			current.reset();
			layout.setBreakState(0);
			layout.setBreakFlag(current.isWrapped());
			return current;
		}

		// An alternative at the same position as the current result wins directly.
		if (alternative != null && previous == null && current.getPosition().isSameAs(alternative.getPosition())) {
			current.reset();
			if (current.isWrapped()) {
				alternative.isWrapped();
			}

			layout.setBreakState(1);
			layout.setBreakFlag(alternative.isWrapped());
			return alternative;
		}
		
		// Otherwise CharUtils.read decides. An overlap with the alternative, or a wrapped result,
		// gives state 1, and the flag is cleared only for a wrapped result that does not overlap.
		if (overlaps = (result = CharUtils.read(layout, lineBuffer, current, alternative, previous, extraWidth))
				.overlapsWith(alternative)) {
			layout.setBreakState(1);
			layout.setBreakFlag(result.isWrapped());
		} else if (result.isWrapped()) {
			layout.setBreakState(1);
			layout.setBreakFlag(false);
		} else {
			layout.setBreakState(0);
			layout.setBreakFlag(result.isWrapped());
		}
		
		return result;
	}
	
	// Sums the widths of the inline nodes that follow and returns the first non-inline one.
	private static ContentNode measureLeadingRun(ContentNode node, RefInt width) throws Exception {
		ContentNode next = LayoutCursor2.firstContentNode((ContentNode) node.getPrevious(), null);
		// The width is reset first; inline widths of 200 and 300 give 500, and the non-inline node
		// reached, or null, is returned.
		for (width.set(0);
				next != null && next.isInline();
				next = LayoutCursor2.skipFloatingNodes((ContentNode) next.getPrevious())) {
			width.set(width.get() + next.getWidth());
		}
		return next;
	}
	
	/**
	 * Walks by getPrevious from start through stop inclusive, checking the type before the stop
	 * test; if stop is never reached it runs to the end of the chain.
	 */
	private static boolean containsTabBefore(ContentNode start, ContentNode stop) throws Exception {
		for (ContentNode node = start; node != null; node = (ContentNode) node.getPrevious()) {
			if (node.getNodeType() == 10754) {
				return true;
			}

			if (node == stop) {
				break;
			}
		}
		return false;
	}
	
	/**
	 * Text-like nodes other than type 12803 can carry a break candidate.
	 */
	private static boolean isWrappableText(ContentNode node) throws Exception {
		return LayoutUtil.isTextLike(node) && node.getNodeType() != 12803;
	}
	
	/**
	 * True when the next sibling within limit exists and is a space peer.
	 */
	private static boolean followedByBreak(ContentNode node, ContentNode limit) throws Exception {
		ContentNode next;
		return (next = LayoutCursor2.findNextSibling(
				(ContentNode) node.getNextSibling(), limit)) != null
				&& next.isSpacePeer();
	}
	
	/**
	 * Checks run in order: word wrap or an unwrappable format refuses; a far-east first character
	 * allows; a trailing node refuses; a far-east locale on the block or the run allows; and
	 * no-space locales on both refuse.
	 */
	private static boolean allowsFarEastBreak(ContentNode node) throws Exception {
		FormattedNode formatted;
		if (((ListParagraphFormat) (formatted = node.getFormatted()).getParagraphFormat()).getWordWrap()) {
			return false;
		}

		if (!node.getFormat().isWrappable()) {
			return false;
		}

		if (ObjectUtils.isFarEastChar(node.getText().charAt(0))) {
			return true;
		}
			
		if (node.hasTrailing()) {
			return false;
		}
			
		int farEast;
		if ((farEast = !CharUtils.isFarEastLocale(node.getFormatted()
						.getBlock().getRunProperties().getLocaleIdFarEast())
				&& !CharUtils.isFarEastLocale(node.getRunProperties().getLocaleIdFarEast()) ? 0
						: 1) != 0) {
			return true;
		}

		int noSpace;
		if ((noSpace = CharUtils.isFarEastNoSpace(node.getRunProperties().getLocaleIdFarEast())
				&& CharUtils.isFarEastNoSpace(node.getFormatted()
						.getBlock().getRunProperties().getLocaleIdFarEast()) ? 1 : 0) != 0) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * True when word wrap is off, the block's far-east locale is far-east, and the format is
	 * wrappable.
	 */
	static boolean isFarEastNoWrap(FormattedNode formatted) {
		return !((ListParagraphFormat) formatted.getParagraphFormat()).getWordWrap()
				&& CharUtils.isFarEastLocale(formatted.getBlock().getRunProperties().getLocaleIdFarEast())
				&& formatted.getFormat().isWrappable();
	}
	
	private static boolean needsTrailingBreak(ContentNode node) throws Exception {
		node.isInline();
		boolean spaceChar = node.isSpaceChar();
		// True when the node's space-char flag differs from its paragraph's right alignment and
		// the format is not no-wrap; the node's parent must be a LayoutContext.
		return spaceChar != ((ListParagraphFormat) ((FormattedNode) ((LayoutContext) node
						.getParent()).getFormatted()).getParagraphFormat())
						.isRightAligned()
				&& !node.getFormat().isNoWrap();
	}
	
	/**
	 * Only space-like nodes qualify. Placeholders, spaced shaped symbol-font runs, runs before a
	 * type 21537 node in a wrapping format, and no-wrap unwrappable formats are excluded.
	 */
	static boolean needsTrailingBreakNoWrap(ContentNode node) throws Exception {
		if (!CharClass.isSpaceLike(node.getNodeType())) {
			return false;
		}

		if (node instanceof PlaceholderNode) {
			return false;
		}

		RunFormat format = node.getFormat();
		if (node.getRunProperties().isShaped()
				&& SymbolFontUtil.isSymbolFont(node.getRunProperties().getFontInfo().getFontName())
				&& !format.isNoWrap() && format.getSpacing() != 0) {
			return false;
		}

		if (!format.isNoWrap() && format.getWrapType() != 0) {
			RefInt width = new RefInt(0);
			ContentNode next = measureLeadingRun(node, width);
			width.get();
			if (next.getNodeType() == 21537) {
				return false;
			}
		}
		
		if (format.isNoWrap() && !format.isWrappable()) {
			return false;
		}

		return true;
	}
	
	/**
	 * Accepts exactly style codes 2, 1024, 16384 and 4096.
	 */
	private static boolean isBreakCode(int code) {
		return code == 2 || code == 1024 || code == 16384 || code == 4096;
	}
	
	private static boolean needsJustify(LayoutContext layout) throws Exception {
		if (!((ListParagraphFormat) ((FormattedNode) layout.getFormatted()).getParagraphFormat())
				.isJustifyAllowed()) {
			return false;
		}

		// A positive first-line indent or right-to-left layout rules it out; otherwise wrapping
		// formats need any alignment but 9, and no-wrap formats need alignment 3.
		if (layout.getSectionProps().getMarginInfo().getFirstLineIndent() > 0.0F) {
			return false;
		}

		if (layout.isRightToLeft()) {
			return false;
		}

		RunFormat format;
		int justified;
		if (!(format = ((FormattedNode) layout.getFormatted()).getFormat()).isNoWrap()
				&& format.isWrappable()) {
			if (((ListParagraphFormat) ((FormattedNode) layout.getFormatted()).getParagraphFormat())
					.getAlignment() != 9) {
				justified = 1;
			} else {
				justified = 0;
			}
		} else {
			justified = 0;
		}

		int centered;
		if (format.isNoWrap()) {
			if (((ListParagraphFormat) ((FormattedNode) layout.getFormatted()).getParagraphFormat())
					.getAlignment() == 3) {
				centered = 1;
			} else {
				centered = 0;
			}
		} else {
			centered = 0;
		}

		if (justified == 0 && centered == 0) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Wrap bookkeeping for one scan: a pending break with its node and offset, and a justifier
	 * created lazily for no-wrap formats.
	 */
	static final class WrapState {
		private boolean hasPending;
		private BreakInfo breakNode;
		private Justifier justifier;
		private int breakOffset;
		private EditPolicy styleRule;
		private boolean hasSpecialNode;
		private LayoutCursor2 cursor;
		private FootnoteMeasurer measurer;
		private boolean allowsTrailing;
		private boolean noSplit;
		private boolean allowsFarEastLink;
		
		WrapState(LayoutContext layout, LayoutCursor2 cursor) throws Exception {
			this.cursor = cursor;
			styleRule = EditPolicy.read(layout.getFormat());
			boolean pending = false;
			hasPending = pending;
			int floatKind;
			// Float kinds 3 and 4 count as floating; combined with the format they decide noSplit
			// and allowsTrailing.
			boolean floating = (floatKind = LayoutUtil.getFloatKind(layout)) == 3 || floatKind == 4;
			RunFormat format = layout.getFormat();
			noSplit = allowsSplit(floating, format);
			ListParagraphFormat paragraphFormat;
			int addsSpace = !(paragraphFormat = (ListParagraphFormat) ((FormattedNode) layout.getFormatted())
					.getParagraphFormat()).getAddSpaceBetweenFarEastAndAlpha()
					&& !paragraphFormat.getAddSpaceBetweenFarEastAndDigit() ? 0 : 1;
			allowsTrailing = !noSplit && format.isNoWrap() && floating && addsSpace != 0;
			// The far-east path in tryWrapAt is enabled only for the parent's break style codes
			// when needsJustify holds.
			allowsFarEastLink = LineBreaker.isBreakCode(layout.getParent().getStyleIndex())
					&& LineBreaker.needsJustify(layout);
		}
		
		/**
		 * Once any node reports trailing content, the flag stays set for the rest of the scan.
		 */
		final void noteNode(ContentNode node) {
			this.hasSpecialNode |= node.hasTrailing();
		}
		
		/**
		 * Tries to wrap at the cursor. It returns PROCEED when no rule applies, CONTINUE after
		 * stepping the shared cursor forward, and BREAK to stop scanning, with ended set when the
		 * line closes there.
		 */
		final StepResult tryWrapAt(int start, int end, int limit, NodePosition pending, RefBoolean ended,
				Ref<NodePosition> position, boolean rescan, boolean noWrap) throws Exception {
			// Far-east path: a breakable character within the limit is recorded as the wrap
			// position, and the next node decides whether to continue or stop.
			if (allowsFarEastLink && LineBreaker.needsTrailingBreakNoWrap(cursor.getNode())
					&& CharUtils.isBreakable(cursor.getNode(), cursor.getCharacter())
					&& start <= limit) {
				position.set(new NodePosition(cursor.getNode(), cursor.getIndex()));
				cursor.moveNext();
				if (cursor.getNode().isInline()) {
					return StepResult.CONTINUE;
				}
				
				if (CharClass.isLineEndChar(cursor.getNode().getNodeType())) {
					ended.set(true);
					return StepResult.BREAK;
				} else if (cursor.getNode().getNodeType() == 25604) {
					cursor.movePrevious();
					ended.set(true);
					return StepResult.BREAK;
				} else if (LineBreaker.isWrappableText(cursor.getNode())) {
					cursor.movePrevious();
					return StepResult.BREAK;
				} else {
					return StepResult.BREAK;
				}
			}
			
			// Special-node path, outside rescans: the start and end widths are first corrected for
			// a wrapped container's spacing or for 10754 nodes before a line end.
			if (hasSpecialNode && !rescan && styleRule != null && (noSplit || allowsTrailing)) {
				if (cursor.hasPreviousNode()) {
					LayoutCursor2 back;
					(back = new LayoutCursor2(cursor)).movePrevious();
					ContainerNode marker;
					if ((marker = ObjectUtils.findAncestor(back.getNode(), ContainerNode.class)) != null
							&& marker.isWrapped()) {
						start -= marker.getSpacing();
					} else if (CharClass.isLineEndChar(cursor.getNode().getNodeType())
							&& back.getNode().getNodeType() == 10754) {
						while (back.getNode().getNodeType() == 10754) {
							end -= back.getNode().getWidth();
							if (!back.movePreviousSibling()) {
								break;
							}
						}
					}
				}
				
				// The overflow is end minus limit; for example, 105000 against 100000 gives 5000.
				int overflow = end - limit;
				if (measurer == null) {
					measurer = new FootnoteMeasurer(cursor);
				}
				
				if (noWrap) {
					if (justifier == null) {
						// The justifier starts from the room left, plus the widths of the 10754
						// nodes just before; with no earlier node the scan stops.
						int available = limit - start;
						LayoutCursor2 back;
						boolean movePrevious;
						for (movePrevious = (back = new LayoutCursor2(cursor)).movePrevious(); movePrevious
								&& back.getNode().getNodeType() == 10754; movePrevious = back.movePreviousSibling()) {
							available += back.getNode().getWidth();
						}
						
						if (!movePrevious) {
							return StepResult.BREAK;
						}
						
						justifier = new Justifier(measurer);
						justifier.setEmbedding(back.getPosition(), available);
					}
					
					BreakInfo info;
					// When the measurer finds a break, the justifier records it and the cursor
					// steps past the node unless it is at a line end.
					if ((info = measurer.read(cursor.getPosition(), overflow, allowsTrailing)) != null) {
						justifier.read(cursor.getPosition(), info, overflow);
						if (!CharClass.isLineEndChar(cursor.getNode().getNodeType())) {
							if (cursor.getNode().getNodeType() != 10754
									&& cursor.getNode().getNodeType() != 12803) {
								if (CharClass.isSpaceLike(cursor.getNode().getNodeType())
										|| cursor.getNode().isTextNode()) {
									cursor.moveNext();
								}
							} else {
								cursor.skipNode();
							}
							
							return StepResult.CONTINUE;
						}
						
						return StepResult.BREAK;
					}
					
					if (CharClass.isLineEndChar(cursor.getNode().getNodeType())) {
						return StepResult.BREAK;
					}
				} else {
					BreakInfo info;
					// In wrapping mode a measured break becomes the pending break with the
					// overflow as its offset; reaching the earlier pendingBreak position ends the
					// line.
					if ((info = measurer.read(cursor.getPosition(), overflow, hasPending, styleRule, allowsTrailing)) != null) {
						breakNode = info;
						breakOffset = overflow;
						hasPending = true;
						if (pending != null && pending.isSameAs(cursor.getPosition())) {
							ended.set(true);
							return StepResult.BREAK;
						}
						
						cursor.moveNext();
						return StepResult.CONTINUE;
					}
				}
			}
			
			return StepResult.PROCEED;
		}
		
		final boolean hasPendingBreak() {
			return hasPending;
		}
		
		final void setPending(boolean hasPending) {
			this.hasPending = hasPending;
		}
		
		final BreakInfo getBreakNode() {
			return breakNode;
		}
		
		final void setBreakNode(BreakInfo breakNode) {
			this.breakNode = breakNode;
		}
		
		final Justifier getJustifier() {
			return justifier;
		}
		
		final int getBreakOffset() {
			return breakOffset;
		}
		
		final void setBreakOffset(int breakOffset) {
			this.breakOffset = breakOffset;
		}
		
		final EditPolicy getStyleRule() {
			return styleRule;
		}
		
		/**
		 * Splitting needs wrap type 1 or 2 and either a wrapping format or a floating layout.
		 */
		private static boolean allowsSplit(boolean floating, RunFormat format) {
			return (!format.isNoWrap() || floating) && (format.getWrapType() == 1 || format.getWrapType() == 2);
		}
	}
	
	/**
	 * Tracks whether the line's overflow ends in space according to the writing direction given at
	 * construction.
	 */
	static final class SpaceTracker {
		private boolean endsAtSpace;
		private boolean sawOppositeSide;
		private ContainerNode lastMarker;
		private boolean wantsSpace;
		private ContentNode lastNode;
		
		SpaceTracker(boolean wantsSpace) {
			this.wantsSpace = wantsSpace;
		}
		
		final boolean isTrailingSpace() {
			return endsAtSpace;
		}
		
		final void observeNode(ContentNode node, boolean overflowing) throws Exception {
			// Becomes true once any node's space-char flag equals wantsSpace and stays true.
			sawOppositeSide = sawOppositeSide || node.isSpaceChar() == wantsSpace;
			if (node.getNodeType() == 9217 && MarkerUtil.isMarker(node.getTextValue())) {
				lastMarker = (ContainerNode) node;
			}
			
			if (overflowing) {
				updateTrailing(node);
			}
		}
		
		private void updateTrailing(ContentNode node) throws Exception {
			boolean trailing;
			// Each node is evaluated only once in a row; a repeat leaves the previous result.
			if (lastNode == node) {
				return;
			}

			lastNode = null;
			// Only no-wrap inline nodes whose space-char flag differs from wantsSpace can end at
			// space; a matching node seen earlier settles it, otherwise the neighbour check for
			// the direction decides.
			if (((LayoutContext) node.getParent()).getFormat().isNoWrap() && node.isInline()
					&& node.isSpaceChar() != wantsSpace) {
				if (sawOppositeSide) {
					trailing = true;
				} else {
					trailing = wantsSpace ? hasSpaceBefore(node) : hasSpaceAfter(node);
				}
			} else {
				trailing = false;
			}
			
			endsAtSpace = trailing;
			lastNode = node;
		}
		
		/**
		 * Skips trailing markers (noting them) and inline non-space nodes, and stops at a space, a
		 * non-inline node or the chain's end.
		 */
		private boolean hasSpaceBefore(ContentNode node) throws Exception {
			int sawTrailingMarker = 0;
			ContentNode next = LayoutCursor2.skipFloatingNodes((ContentNode) node.getPrevious());
			while (next != null && !next.isSpaceChar()) {
				int trailingMarker;
				if ((trailingMarker = next.getNodeType() == 9217 && MarkerUtil
						.isTrailingMarker(next.getTextValue()) ? 1 : 0) != 0) {
					next = LayoutCursor2.skipFloatingNodes((ContentNode) next.getPrevious());
					sawTrailingMarker = 1;
					continue;
				}
				
				if (!next.isInline()) {
					break;
				}
				
				next = LayoutCursor2.skipFloatingNodes((ContentNode) next.getPrevious());
			}
			
			if (next == null) {
				return false;
			}
			
			if (next.isSpaceChar()) {
				return true;
			}

			// A line end counts as space only if no trailing marker was skipped; otherwise space
			// is assumed only when both the last marker and the stopping node are alphabetic.
			if (CharClass.isLineEndChar(next.getNodeType())) {
				if (sawTrailingMarker == 0) {
					return true;
				}

				return false;
			}
			
			ContainerNode marker;
			if (lastMarker != null && MarkerUtil.isAlpha(MarkerUtil
					.valueOf((marker = lastMarker).getText()))
					&& MarkerUtil.isAlpha(next.getTextValue())) {
				return true;
			}
			return false;
		}
		
		private boolean hasSpaceAfter(ContentNode node) throws Exception {
			ContentNode next;
			node.isInline();
			node.isSpaceChar();
			// Skips inline space nodes; the chain's end gives false and a line end gives true.
			for (next = LayoutCursor2
					.skipFloatingNodes((ContentNode) node.getPrevious()); next != null && next
							.isInline()
							&& next.isSpaceChar(); next = LayoutCursor2
									.skipFloatingNodes((ContentNode) next.getPrevious())) {
			}
			if (next == null) {
				return false;
			}
			
			if (CharClass.isLineEndChar(next.getNodeType())) {
				return true;
			}

			// A non-space stop gives true. A space stop gives true only with a last marker, and
			// only when neither that marker nor the node is alphabetic.
			if (lastMarker == null) {
				if (!next.isSpaceChar()) {
					return true;
				}

				return false;
			}
			if (!next.isSpaceChar()) {
				return true;
			}
			ContainerNode marker;
			if (!MarkerUtil.isAlpha(MarkerUtil.valueOf((marker = lastMarker).getText()))
					&& !MarkerUtil.isAlpha(next.getTextValue())) {
				return true;
			}
			return false;
		}
	}
	
	/**
	 * After the first breakable plain node exactly one flag is set, and it holds until a
	 * non-breakable or kept-space node clears both.
	 */
	static final class LineFlags {
		private boolean spaceBefore;
		private boolean spaceAfter;
		
		private LineFlags() {
		}
		
		final boolean isLeadingBlank() {
			return spaceBefore;
		}
		
		final boolean isTrailingBlank() {
			return spaceAfter;
		}
		
		final void update(ContentNode node) throws Exception {
			if (!node.isBreakable() || LineBreaker.isFarEastNoWrap(node.getFormatted())
					|| node.getFormat().getWrapTrailSpaces()
					|| LineBreaker.needsTrailingBreak(node)) {
				spaceBefore = false;
				spaceAfter = false;
			} else {
				int seen;
				// Both flags are chosen only while both are false: spaceBefore for a fixed-format
				// right-justified node, otherwise spaceAfter.
				if ((seen = !spaceBefore && !spaceAfter ? 0 : 1) == 0) {
					RunFormat format;
					spaceBefore = (format = node.getFormat()).isFixed()
							&& node.isRightJustified();
					spaceAfter = !spaceBefore;
				}
			}
		}
	}
	
	/**
	 * Three shared instances: BREAK (1) stops the loop, CONTINUE (-1) reruns it, and PROCEED (0)
	 * falls through to the next check.
	 */
	static final class StepResult {
		private int code;
		static StepResult BREAK = new StepResult(1);
		static StepResult CONTINUE = new StepResult(-1);
		static StepResult PROCEED = new StepResult(0);
		
		private StepResult(int code) {
			this.code = code;
		}
		
		final boolean shouldContinue() {
			return code != 1;
		}
		
		/**
		 * True for BREAK and CONTINUE, the two results that end the current pass.
		 */
		public static boolean isFinal(StepResult result) {
			return result.code == -1
					|| result.code == 1;
		}
	}
}
