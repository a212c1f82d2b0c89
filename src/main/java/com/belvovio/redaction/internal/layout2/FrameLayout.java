package com.belvovio.redaction.internal.layout2;

/// 
/// Frame layout
/// 
public class FrameLayout extends BlockLayout implements EdgeHandler
{
	/**
	 * Null until allocateBox runs. Reused until arrangeContent clears it, so each arrange pass
	 * fills exactly one box.
	 */
	private com.belvovio.redaction.internal.bookmarks.ElementBox output;

	protected com.belvovio.redaction.internal.codesets.internal.iteration.IndexedEnumerator<LayoutEntity> childQueue;

	/**
	 * These defaults hold only until initialize replaces both spanLimit and spanPadding from the
	 * frame font.
	 */
	private int spanLimit = 6000 * 2;
	
	/// 
	/// Factory used for processing fragment groups
	/// 
	private com.belvovio.redaction.internal.codesets.internal.tasks.TaskFactory taskFactory;
	private int spanPadding = 1000 * 2;

	/**
	 * These flags are set by markBorder and markEdge while measuring and read by allocateBox.
	 * resetFlags clears them at the start of measure and at the end of arrangeContent.
	 */
	private boolean leftBorderSet;
	private boolean rightBorderSet;
	private boolean leftEdgeSet;
	private boolean rightEdgeSet;
	
	/// 
	/// Effective left border of the current frame
	/// 
	private com.belvovio.redaction.internal.codesets.internal.formatting.FormatValue leftEdge;
	/// 
	/// Effective right border of the current frame
	/// 
	private com.belvovio.redaction.internal.codesets.internal.formatting.FormatValue rightEdge;

	/// 
	/// Initializes new instance of the class
	/// 
	public FrameLayout(com.belvovio.redaction.internal.codesets.internal.frames.Frame parent)
	{
		super(parent);
		this.childQueue = new ElementIterator(this);
	}

	/// 
	/// Reads font metrics, spacing and borders from the frame
	/// 
	@Override
	public void initialize()
	{
		super.initialize();

		com.belvovio.redaction.internal.codesets.internal.frames.Frame frame = this.getFrame();
		com.belvovio.redaction.internal.codesets.internal.fonts.FontFactory fontFactory = frame.getContext().getFontFactory();
		// Metrics come from the frame's first font family. spanPadding stores the descent with its
		// sign flipped.
		com.belvovio.redaction.internal.codesets.internal.fonts.FontMetrics font = fontFactory.create(frame.getFontInfo().getFamilies(fontFactory)[0], this.getFrame().getFontInfo().size.resolve(this), frame.getFontInfo().getStyle());
		this.spanLimit = font.getLineHeight();
		this.spanPadding = -font.getDescent();

		// wrapInGroup hands taskFactory and the span values to every group, so children must be
		// fetched after initialize.
		this.taskFactory = frame.getTaskInfo().forElement(this).getValue();
		
		this.leftMargin = frame.getSpacing().left.resolve(this);
		this.rightMargin = frame.getSpacing().right.resolve(this);
		this.leftBorder = frame.getSpacing().leftBorder.getSource().forElement(this).getValue().resolve(this);
		this.rightBorder = frame.getSpacing().rightBorder.getSource().forElement(this).getValue().resolve(this);
		}

	/// 
	/// Recursively generates line boxes with content and measures content
	/// 
	/// <param name="ldp">Processing context</param>
	/// <param name="numLines">Remaining lines</param>
	/// <returns>Collection of line boxes for the current log entity</returns>
	@Override
public com.belvovio.redaction.internal.codesets.Collections.Generic.List<com.belvovio.redaction.internal.codesets.internal.iteration.Node> measure(LayoutParams ldp, int numLines)
	{
	return this.measure(ldp, numLines, null, null, null);
	}

	/// 
	/// Recursively generates line boxes with content and measures content
	/// 
	/// <param name="ldp">Processing context</param>
	/// <param name="numLines">Remaining lines</param>
	/// <param name="anchors">Anchors</param>
	/// <returns>Collection of line boxes for the current log entity</returns>
	@Override
	public com.belvovio.redaction.internal.codesets.Collections.Generic.List<com.belvovio.redaction.internal.codesets.internal.iteration.Node> measure(LayoutParams ldp, int numLines, com.belvovio.redaction.internal.codesets.Collections.Generic.Collection<LayoutEntity> anchors, LayoutSegment from, LayoutEntity to)
	{
		// Clears marks left by an earlier pass before the children can set them again.
		this.resetFlags();

		return super.measure(ldp, numLines, anchors, from, to);
	}

	/// 
	/// Recursively generates line boxes with content and measures content
	/// 
	/// <param name="targetEntity">Target entity that will host child elements</param>
	/// <param name="ldp">Processing context</param>
	/// <param name="frameType">Parameters passed to the child, copied from the processing context</param>
	/// <param name="numLines">Remaining lines</param>
	/// <param name="anchors">Anchors</param>
	/// <returns>Collection of line boxes for the current log entity</returns>
	@Override
	protected com.belvovio.redaction.internal.codesets.Collections.Generic.List<com.belvovio.redaction.internal.codesets.internal.iteration.Node> measureChild(LayoutEntity targetEntity, LayoutParams ldp, LayoutParams frameType, int numLines, com.belvovio.redaction.internal.codesets.Collections.Generic.Collection<LayoutEntity> anchors, LayoutSegment from, LayoutEntity to)
	{
		// Copied first so the alignment and flag set below are not overwritten.
		frameType.copyFrom(ldp);

		// entity groups take the frame's alignment when it is set, else the layout's own
		if (com.belvovio.redaction.internal.codesets.internal.runtime.Operators.isInstance(targetEntity, com.belvovio.redaction.internal.codesets.internal.entities.EntityGroup.class))
		{
			if (this.getFrame().getAlignmentInfo().getAlignment() != 0)
			{
				frameType.setAlignment(this.getFrame().getAlignmentInfo().getAlignment());
			}
			else
			{
				frameType.setAlignment(this.getAlignment());
			}
		}

		if (targetEntity == this.children.getItem(0))
		{
			// Flag 16 is added only for the frame's first child.
			frameType.addFlags(16);
		}
		
		if (anchors == null)
		{
			// Without anchors, the two-argument measure is used and from and to are ignored.
			return targetEntity.measure(frameType, numLines);
		}
		
		com.belvovio.redaction.internal.codesets.internal.entities.EntityGroup portableEntity = com.belvovio.redaction.internal.codesets.internal.runtime.Operators.asType(targetEntity, com.belvovio.redaction.internal.codesets.internal.entities.EntityGroup.class);
		// Entity groups receive from cast to MeasureAnchor. A non-null segment of any other type
		// fails the cast.
		if (portableEntity != null)
			return portableEntity.measure(frameType, numLines, (MeasureAnchor)from);
		else
			return targetEntity.measure(frameType, numLines, anchors, from, to);
	}

	/// 
	/// Resets the layout flags
	/// 
	private void resetFlags()
	{
		this.leftBorderSet = false;
		this.rightBorderSet = false;
		this.leftEdgeSet = false;
		this.rightEdgeSet = false;

		this.leftEdge = null;
		this.rightEdge = null;
	}

	/// 
	/// Extracts child entities & creates child portable entities
	/// 
	/// <param name="numEntities">Number of entities</param>
	@Override
public boolean fetchChildren(int numEntities)
	{
		ColumnLayout column = null;
		
		com.belvovio.redaction.internal.codesets.internal.columns.ColumnState columnState = null;
		
		com.belvovio.redaction.internal.codesets.Collections.Generic.List columns = null;

		while (this.childQueue.moveNext())
		{
			LayoutEntity child = this.childQueue.current();
			
			// An inline entity that is not a section break is batched, with the inline entities
			// that follow it, into one EntityGroup child.
			if (com.belvovio.redaction.internal.codesets.internal.runtime.Operators.isInstance(child, com.belvovio.redaction.internal.codesets.internal.entities.InlineEntity.class) && !com.belvovio.redaction.internal.codesets.internal.runtime.Operators.isInstance(child, com.belvovio.redaction.internal.codesets.internal.entities.SectionBreak.class))
			{
				this.addChild(this.wrapInGroup(child));
			}
			else if (com.belvovio.redaction.internal.codesets.internal.runtime.Operators.isInstance(child, com.belvovio.redaction.internal.codesets.internal.entities.SectionBreak.class))
			{
				com.belvovio.redaction.internal.codesets.internal.entities.SectionBreak sectionBreak = com.belvovio.redaction.internal.codesets.internal.runtime.Operators.asType(child, com.belvovio.redaction.internal.codesets.internal.entities.SectionBreak.class);
				
				// The column layout and its state are created at most once per call and shared by
				// every section break fetched in it.
				if (column == null)
				{
					column = new ColumnLayout(this);
				}
				if (columnState == null)
				{
					columnState = column.getColumnState();
				}

				if (columnState != null && !com.belvovio.redaction.internal.codesets.internal.entities.SectionRegistry.getInstance().isSuspended())
				{
					if (columns == null)
					{
						columns = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<>();
					}

					// An unknown key registers the break. A known, complete key attaches the break
					// and adds its content. A known but incomplete key adds nothing.
					int index = com.belvovio.redaction.internal.codesets.internal.entities.SectionRegistry.getInstance().indexOf(columnState, sectionBreak.getKey());
					if (index == -1)
					{
						com.belvovio.redaction.internal.codesets.internal.entities.SectionRegistry.getInstance().register(columnState, sectionBreak);
					}
					else if (com.belvovio.redaction.internal.codesets.internal.entities.SectionRegistry.getInstance().isComplete(columnState, index))
					{
						sectionBreak.attach(this);
						this.addChild(sectionBreak.getContent());
					}
				}
				else
				{
					// When no column state exists or the registry is suspended, the break goes to
					// the column's chunks if there are any. Otherwise it is attached and queued as
					// a column section break.
					com.belvovio.redaction.internal.codesets.Collections.Generic.List chunks = column.getChunks();

					if (chunks != null)
					{
						chunks.addItem(sectionBreak);
					}
					else
					{
						com.belvovio.redaction.internal.codesets.Collections.Generic.List columnSectionBreak = column.getSectionBreaks(true);
						sectionBreak.attach(this);

						if (columnSectionBreak != null)
						{
							columnSectionBreak.addItem(sectionBreak);
						}
					}
				}
			}
			else
			{
				this.addChild(child);
			}

			// Checked after each child. A wrapped group counts as one child however many entities
			// it took. True means more than numEntities children exist; false means the queue ran
			// out.
			if (numEntities < this.children.size())
				return true;
		}

		return false;
	}

	private com.belvovio.redaction.internal.codesets.internal.entities.EntityGroup wrapInGroup(LayoutEntity child)
	{
		com.belvovio.redaction.internal.codesets.internal.entities.EntityGroup portableEntity = new com.belvovio.redaction.internal.codesets.internal.entities.EntityGroup(this.getFrame(), this.taskFactory, this.spanLimit, this.spanPadding);
		
		com.belvovio.redaction.internal.codesets.Collections.Generic.List group = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<>();
		group.addItem(child);

		// collect the following inline entities into the same group
		while (this.childQueue.moveNext())
		{
			LayoutEntity entity = this.childQueue.current();
			if (!com.belvovio.redaction.internal.codesets.internal.runtime.Operators.isInstance(entity, com.belvovio.redaction.internal.codesets.internal.entities.InlineEntity.class) || com.belvovio.redaction.internal.codesets.internal.runtime.Operators.isInstance(entity, com.belvovio.redaction.internal.codesets.internal.entities.SectionBreak.class))
			{
				// A non-inline entity or section break is pushed back so the caller's next moveNext returns it.
				this.childQueue.stepBack();
				break;
			}
			
			group.addItem(entity);
		}

		portableEntity.setEntities(group);
		return portableEntity;
	}

	/// 
	/// Returns the frame's canvas for shapes
	/// 
	@Override
	public com.belvovio.redaction.internal.codesets.internal.drawing.Canvas getShapeCanvas()
	{
		return this.getFrame().getShapeCanvas();
	}

	/// 
	/// Returns the frame's canvas for the background
	/// 
	@Override
	public com.belvovio.redaction.internal.codesets.internal.drawing.Canvas getBackgroundCanvas()
	{
		return this.getFrame().getBackgroundCanvas();
	}

	/// 
	/// Returns the frame's base canvas
	/// 
	@Override
	public com.belvovio.redaction.internal.codesets.internal.drawing.Canvas getBaseCanvas()
	{
		return this.getFrame().getBaseCanvas();
	}

	/// 
	/// Sets content to be stored
	/// 
	/// <param name="enumerator">Container for generated content</param>
	/// <param name="group">Fragment group mark</param>
	@Override
	public void arrangeContent(com.belvovio.redaction.internal.codesets.internal.iteration.Enumerator<LayoutSegment> enumerator, LayoutParams group)
	{
		// allocate the output box
		this.allocateBox((com.belvovio.redaction.internal.codesets.internal.bookmarks.Box)null);

		// apply optional indent
		if ((group.getIndent() > 0))
		{
			this.setIndent(0.0, com.belvovio.redaction.internal.codesets.internal.formatting.FormatValue.fromInt(group.getIndent()));
		}

		LayoutSegment first = null;
		LayoutSegment last = null;

		LayoutEntity next = null;

		LayoutParams content = new LayoutParams(0);
		content.setLine(group.getLine());
		if (group.getStyleIndex() > 0)
		{
			content.setStyleIndex(group.getStyleIndex());
		}

		com.belvovio.redaction.internal.codesets.Collections.Generic.List selections = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<>();
		
		while (enumerator.moveNext())
		{
			LayoutSegment current = enumerator.current();
			// Only segments with a non-negative index set first and last. Both stay null when none
			// qualifies.
			if (current.getIndex()>= 0)
			{
				if (first == null)
				{
					first = current;
				}
				
				last = current;
			}

			// unwrap logical entity first
			LayoutSegment measurable = current;
			
			if (com.belvovio.redaction.internal.codesets.internal.runtime.Operators.isInstance(current, WrappedSegment.class))
			{
				measurable = current.unwrap();
			}

			// Segments owned by this frame are skipped unless they are child segments. next ends
			// up as the owner of the last selected segment.
			if (measurable != null && (measurable.getOwner() != this || com.belvovio.redaction.internal.codesets.internal.runtime.Operators.isInstance(measurable, BlockLayout.ChildSegment.class)))
			{
				selections.addItem(measurable);
				next = measurable.getOwner();
			}
		}

		// add horizontal padding
		this.beginContent();
		// Padding is added before children are arranged and removed after, with the same first and
		// last, so the two calls cancel out.
		this.applyPadding(true, this.getStartPadding(first), this.getEndPadding(last));

		EntityQueue renderer = new EntityQueue(new com.belvovio.redaction.internal.codesets.internal.iteration.ListEnumerator(selections));
		
		LayoutEntity entity = null;

		while ((entity = renderer.next()) != null)
		{
			// Flag 128 is recomputed for each entity. It is true only for the owner of the last
			// selection, and only when the group is final.
			content.setFlag(128, group.isFinal() && entity == next);
			content.setTarget(group.getTarget());

			entity.arrangeContent(renderer, content);
		}

		// remove horizontal padding
		this.applyPadding(false, this.getStartPadding(first), this.getEndPadding(last));
		
		// Edges are applied before resetFlags clears leftEdge and rightEdge.
		BoxStyles.apply(this.output, group.getLine(), this.leftEdge, this.rightEdge);
		this.alignLines();

		// Clearing output makes the next arrange pass allocate a fresh box.
		this.output = null;

		this.resetFlags();

		// append content down/right
		this.advancePast(last);
	}

	/// 
	/// Allocates target box
	/// 
	/// <param name="parent">Parent output box</param>
	/// <returns>Allocated/old box</returns>
	@Override
	public com.belvovio.redaction.internal.codesets.internal.bookmarks.Box allocateBox(com.belvovio.redaction.internal.codesets.internal.bookmarks.Box parent)
	{
		// allocate or reuse targetBox box
		if (this.output == null)
		{
			// parent is ignored. The box is built once and returned unchanged afterwards.
			this.output = new com.belvovio.redaction.internal.bookmarks.ElementBox();
			this.output.setAlignment(super.getAlignment());
			this.output.setStyleIndex(this.getFrame().getStyleIndex());
			BoxStyles.apply(this.output, this.getFrame().getWidth(), this.getFrame().getHeight());
			this.boxDecorator.decorate(this.output);

			BoxStyles.apply(this.output, this.getFrame().getBackground());
			BoxStyles.apply(this.output, this.getFrame().getShading());
			BoxStyles.apply(this.output, this.getFrame().getPadding(), this);

			BoxStyles.applyOptions(this.output, this.getFrame().getVisibility());
			// Border and edge flags are read here, so marks made while measuring shape the new
			// box.
			BoxStyles.apply(this.output, this.getFrame().getBorders(), this.leftBorderSet, this.rightBorderSet, false, false, this);
			BoxStyles.applyEdges(this.output, this.getFrame().getBorders(), this.leftEdgeSet, this.rightEdgeSet, false, false, this);
			BoxStyles.apply(this.output, this.getFrame().getBorders(), this.leftMargin, this.rightMargin, this);

			this.registerBox(this.output);
		}

		return this.output;
	}

	/// 
	/// Number of child boxes that are already formatted
	/// 
	public final int getOutputCount()
	{
		if (this.output == null)
			return 0;
		
		// Returns 0 when there is no box or the box has no children.
		return this.output.getChildren() == null ? 0 : this.output.getChildren().size();
	}

	/// 
	/// Adds a box to the output box
	/// 
	/// <param name="box">Value or element box</param>
	@Override
	public void appendBox(com.belvovio.redaction.internal.codesets.internal.bookmarks.Box box)
	{
		if (this.output != null)
		{
			// Without an output box, incoming boxes are dropped. Non-value boxes are cast to
			// ElementBox, and any other type fails the cast.
			com.belvovio.redaction.internal.codesets.internal.bookmarks.ValueBox value = com.belvovio.redaction.internal.codesets.internal.runtime.Operators.asType(box, com.belvovio.redaction.internal.codesets.internal.bookmarks.ValueBox.class);
			if (value != null)
			{
				this.output.addValue(value);
			}
			else
			{
				this.output.addChild((com.belvovio.redaction.internal.bookmarks.ElementBox)box);
			}
		}
	}

	/// 
	/// Forces lines to be vertically aligned
	/// 
	@Override
protected void alignLines()
	{
		if (this.output != null)
		{
			// Borders are reapplied before the lines are aligned. Nothing happens without an
			// output box.
			BoxStyles.apply(this.output, this.getFrame().getBorders(), this);
			super.alignLines();
		}
	}

	/// 
	/// Gets the frame
	/// 
	public final com.belvovio.redaction.internal.codesets.internal.frames.Frame getFrame()
	{
		return (com.belvovio.redaction.internal.codesets.internal.frames.Frame)super.element;
	}

	/// 
	/// Horizontal alignment of line
	/// 
	@Override
	public int getAlignment()
	{
		// horizontal alignment
		if (this.output != null)
			return this.output.getAlignment();
		
		// Once a box exists, its alignment wins; it was copied from the base alignment when
		// allocated.
		return super.getAlignment();
	}

	/// 
	/// Vertical alignment of the output box, or -1 when none is allocated
	/// 
	@Override
	public int getVerticalAlignment()
	{
		if (this.output != null)
			return this.output.getVerticalAlignment();
		
		return -1;
	}

	/// 
	/// Arbitrary sized frame
	/// 
	@Override
	public boolean isArbitrarySize()
	{
		return true;
	}

	/// 
	/// Sets the border of the selection
	/// 
	/// <param name="side">Border side</param>
	/// <param name="borderFormat">Border format</param>
	@Override
	public final void setEdgeBorder(EdgeSide side, com.belvovio.redaction.internal.codesets.internal.formatting.FormatValue borderFormat)
	{
		// Any side other than LEFT is stored as the right edge.
		if (EdgeSide.LEFT == side)
		{
			this.leftEdge = borderFormat;
		}
		else
		{
			this.rightEdge = borderFormat;
		}
	}

	/// 
	/// Marks the left/right inner border as set when no border is given
	/// 
	/// <param name="side">Edge side</param>
	/// <param name="state">State of the border</param>
	@Override
	public final void markBorder(EdgeSide side, com.belvovio.redaction.internal.codesets.internal.formatting.FormatValue state)
	{
		// Only a null state marks the side; a non-null format leaves the flag as it was. A set
		// flag stays set until resetFlags.
		if (state == null)
		{
			if (EdgeSide.LEFT == side)
			{
				this.leftBorderSet = true;
			}
			else
			{
				this.rightBorderSet = true;
			}
		}
	}

	/// 
	/// Marks the left/right edge of the child element/segment as set when no border is given
	/// 
	/// <param name="side">Edge side</param>
	/// <param name="state">State of the border</param>
	@Override
	public final void markEdge(EdgeSide side, com.belvovio.redaction.internal.codesets.internal.formatting.FormatValue state)
	{
		// Same rule as markBorder: only a null state sets the edge flag.
		if (state == null)
		{
			if (EdgeSide.LEFT == side)
			{
				this.leftEdgeSet = true;
			}
			else
			{
				this.rightEdgeSet = true;
			}
		}
	}

	/// 
	/// Identifies box as editable layout entity
	/// 
	@Override
	public boolean isEditable()
	{
		return true;
	}

	/// 
	/// Element iterator for the current element
	/// 
	protected static class ElementIterator extends EntityIterator
	{
		private FrameLayout owner;

		/// 
		/// Initializes new instance of the class
		/// 
		/// <param name="frame">Frame instance</param>
		public ElementIterator(FrameLayout frame)
		{
			super(frame);
			// Starts empty with capacity 10. Children are loaded on demand through
			// extendFromParent.
			this.items = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<>(10);
			this.owner = frame;
		}

		/// 
		/// Checks whether a child element exists at the current position
		/// 
		/// <returns>True if there is at least one more child element available</returns>
		@Override
public boolean moveNext()
		{
			// true while a child exists at the current position or can be loaded from the owner
			return this.position < this.items.size() || this.extendFromParent(this.position);
		}

		/// 
		/// Tries to extend content from ancestor entity
		/// 
		/// <param name="index">Required element</param>
		/// <returns>True if there is an element with the specified index</returns>
		protected final boolean extendFromParent(int index)
		{
			// sync array size
			com.belvovio.redaction.internal.codesets.Collections.Generic.List extent = this.owner.loadChildren(index + 1 - this.items.size());
			// loadChildren is asked for exactly the missing count: with 3 items and index 5 it
			// asks for 3. A null result adds nothing, and the return value tells whether index is
			// now covered.
			if (extent != null)
			{
				this.items.addRange(extent);
			}

			// check if element has been successfully added to the array
			return index < this.items.size();
		}
	}
}
