package com.belvovio.redaction.internal.chart.series;

/// <summary>
/// Base for logical shapes that combine the results of several child shapes.
/// </summary>
abstract class CompositeShape extends ShapeBase
{
    /// <summary>
    /// The context.
    /// </summary>
    protected final ShapeContext context;

    /// <summary>
    /// The logical shapes.
    /// </summary>
    protected final LogicalShape[] children;

    /// <summary>
    /// The logical shape combiner.
    /// </summary>
    protected final ShapeCombiner combiner;

    /// <summary>
    /// The cached result.
    /// </summary>
    protected ValueBase cachedResult;

    /// <summary>
    /// The Boolean flags.
    /// </summary>
    protected RepeatRule childFlags;

    /// <summary>
    /// The Boolean flags reset by <see cref="resetCursor" />.
    /// </summary>
    protected RepeatRule childFlagsCopy;

    /// <summary>
    /// Index of data of current result.
    /// </summary>
    protected int activeIndex;

    /// <summary>
    /// The cached approximate result.
    /// </summary>
    protected ValueBase cachedAllResult;

    /// <summary>
    /// The first index of element in result.
    /// </summary>
    protected int firstIndex;

    /// <summary>
    /// Initializes a new instance of the <see cref="CompositeShape" /> class.
    /// </summary>
    /// <param name="first">The first base value.</param>
    /// <param name="second">The second base value.</param>
    /// <param name="children">The logical shapes.</param>
    /// <param name="combiner">The logical shape combiner.</param>
    /// <param name="context">The context.</param>
    public CompositeShape(int first, int second, LogicalShape[] children, ShapeCombiner combiner, ShapeContext context)
    {
         // children must be non-null; both flag sets are sized to its length.
         super(first, second);
        this.children = children;
        this.combiner = combiner;
        this.context = context;
        this.childFlags = RepeatRule.create(children.length);
        this.childFlagsCopy = RepeatRule.create(children.length);
        // activeIndex starts one past the last child. The range getters index children with it, so
        // it must be set to a valid index before they are called.
        this.activeIndex = children.length;
    }

    /// <summary>
    /// Initializes a new instance of the CompositeShape class.
    /// </summary>
    /// <param name="other">The source.</param>
    protected CompositeShape(CompositeShape other, int first, LogicalShape[] children)
    {
        // children come from the caller, for example from cloneChildrenAtStart or
        // cloneChildrenAtEnd.
        super(first);
        this.children =  children;
        // context is the same object as other's, so the state and mode writes in bind are seen by
        // both shapes.
        this.context = other.context;
        this.combiner = (ShapeCombiner) other.combiner.copyFor(this.context);
        // Cached results are shared by reference. isCurrent compares identity, so a result handed
        // out by other also counts as current here.
        cachedResult = other.cachedResult;
        cachedAllResult = other.cachedAllResult;
        firstIndex = other.firstIndex;
        // Flags are deep-cloned, so resetCursor on one shape does not change the other's flags.
        childFlags = (RepeatRule) other.childFlags.deepClone();
        childFlagsCopy = (RepeatRule) other.childFlagsCopy.deepClone();
        activeIndex = other.activeIndex;
    }
    
    /**
     * processAt evaluates children through this hook; processRange calls child.processRange
     * directly.
     */
    protected ValueBase evaluateChild(LogicalShape child, int index)
    {
        return child.processAt(index);
    }

    /// <summary>
    /// Binds to the own context.
    /// </summary>
    /// <returns>The bound shape.</returns>
    @Override
    public LogicalShape rebind()
    {
        return bindTo(context);
    }

    /// <summary>
    /// Bind children to canvas
    /// </summary>
    /// <param name="canvas"></param>
    /// <returns></returns>
    protected LogicalShape[] bindChildren(ShapeContext canvas)
    {
        // Returns a new array and leaves this shape's children unchanged.
        LogicalShape[] result =  new LogicalShape[children.length];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = children[i].bindTo(canvas);  
        }
        return result;
    }

    /// <summary>
    /// Clones the children at start.
    /// </summary>
    /// <returns></returns>
    protected LogicalShape[] cloneChildrenAtStart()
    {
        LogicalShape[] result =  new LogicalShape[children.length];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = children[i].cloneAtStart();
        }

        return result;
    }

    /// <summary>
    /// Clones the children at end.
    /// </summary>
    /// <returns></returns>
    protected LogicalShape[] cloneChildrenAtEnd()
    {
        LogicalShape[] result =  new LogicalShape[children.length];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = children[i].cloneAtEnd();
        }

        return result;
    }

    /// <summary>
    /// Verifies the logical count overflow.
    /// </summary>
    /// <returns><c>true</c> when logical count overflow takes place; otherwise, <c>false</c>.</returns>
    @Override
    public boolean hasCountOverflow()
    {
        // This reports false unless options exist and checkOverflow is set, even if a child
        // overflows. The loop stops at the first child that does.
        if (context.options != null && context.options.checkOverflow)
        {
            for ( LogicalShape child:  children)
            {
                if (child.hasCountOverflow())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /// <summary>
    /// Processes the next operation on specified extent of positions.
    /// </summary>
    /// <param name="start">The start.</param>
    /// <param name="count">The count.</param>
    /// <returns>The combined result.</returns>
    @Override
    public ValueBase processRange(int start, int count)
    {  
        boolean isEq = true;
        // While every child returns its own current result, nothing is combined. At the first
        // child with a new result, the combiner is reset and fed the earlier children's cached
        // results, so it sees all children in index order.
        for (int i = 0; i < children.length; i++)
        {
            LogicalShape child = children[i];
            ValueBase map = child.processRange(start, count);

            if (isEq)
            {
                if (child.isCurrent(map))
                {
                    continue;
                }

                isEq = false;
                combiner.reset();
                if (i > 0) // revert the iteration
                {
                    for (int k = 0; k < i; k++)
                    {
                        if (combiner.add(k, children[k].getResult()))
                        {
                            return combiner.current();
                        }
                    }
                }
            }

            // When add returns true, the loop returns at once and later children are not processed
            // on this call.
            if (combiner.add(i, map))
            {
                return combiner.current();
            }
        }

        // No child changed, so the shape's cached result is returned, computed by getResult if
        // still missing.
        if (isEq)
        {
            return getResult();
        }

        return combiner.finish();
    }

    /// <summary>
    /// Processes the next operation at specified position.
    /// </summary>
    /// <param name="position">The position.</param>
    /// <returns>The combined result.</returns>
    @Override
    public ValueBase processAt(int position)
    {
        boolean isEq = true;
        // This uses the same algorithm as processRange, with each child evaluated at a single
        // position.
        for (int i = 0; i < children.length; i++)
        {
            LogicalShape child = children[i];
            ValueBase map = evaluateChild(child, position);

            if (isEq)
            {
                if (child.isCurrent(map))
                {
                    continue;
                }
                isEq = false;
                combiner.reset();
                if (i > 0) // revert the iteration
                {
                    for (int k = 0; k < i; k++)
                    {
                        if (combiner.add(k, children[k].getResult()))
                        {
                            return combiner.current();
                        }
                    }
                }
            }

            if (combiner.add(i, map))
            {
                return combiner.current();
            }
        }

        if (isEq)
        {
            return getResult();
        }

        return combiner.finish();
    }

    /// <summary>
    /// Resets the cursor to the initial position.
    /// </summary>
    @Override
    public void resetCursor()
    {
        for (int i = 0; i < children.length; i++)
        {
            children[i].resetCursor();
        }
        // Cached results are not cleared here; only flags, firstIndex and activeIndex return to
        // their starting values.
        childFlags.setRange(0, children.length, true);
        childFlagsCopy.setRange(0, children.length, true);
        firstIndex = -1;
        activeIndex = children.length;
    }

    /// <summary>
    /// Calculates the approximate logical shape result and caches it.
    /// </summary>
    /// <returns>The logical map result.</returns>
    @Override
    public ValueBase getApproximateResult()
    {
        // Once set, this value is returned unchanged until something clears the field.
        if (cachedAllResult != null)
        {
            return cachedAllResult;

        }

        combiner.reset();
        for (int i = 0; i < children.length; i++)
        {
            // Flagged children contribute their approximate result, the others their exact result.
            if (childFlags.get(i))
            {
                if (combiner.add(i, children[i].getApproximateResult()))
                {
                    return cachedAllResult = combiner.current();
                }
            }
            else
            {
                if (combiner.add(i, children[i].getResult()))
                {
                    // firstIndex is recorded only when an early stop on an unflagged child leaves
                    // a partial result.
                    if (combiner.hasPartialResult())
                    {
                        firstIndex = i;
                    }
                    return cachedAllResult = combiner.current();
                }
            }
        }

        return cachedAllResult = combiner.finish();
    }

    /// <summary>
    /// Gets the logical map result.
    /// </summary>
    /// <returns>The logical map result.</returns>
    @Override
    public ValueBase getResult()
    {
        if (cachedResult == null)
        {
            combiner.reset();
            for (int i = 0; i < children.length; i++)
            {
                if (combiner.add(i, children[i].getResult()))
                {
                    cachedResult = combiner.current();
                    // The position is reset to 0 before the result is cached and returned.
                    cachedResult.setPosition(0);                   
                    return cachedResult;
                }
            }

            // No child ended the combination early, so the combiner's default is used.
            // getEndResult passes true instead.
            cachedResult = combiner.createDefault(false);
            cachedResult.setPosition(0);           
        }
        return cachedResult;
    }

    /// <summary>
    /// Gets the ending logical map result.
    /// </summary>
    /// <returns>The logical map result.</returns>
    @Override
    public ValueBase getEndResult()
    {
        // This shares cachedResult with getResult, so whichever runs first fills it and the other
        // returns that same value.
        if (cachedResult == null)
        {
            combiner.reset();
            for (int i = 0; i < children.length; i++)
            {
                ValueBase map = children[i].getEndResult();
                if (map == null)
                {
                    // A single child without an end result makes the whole answer null, and
                    // nothing is cached.
                    return null;
                }

                if (combiner.add(i, map))
                {
                    cachedResult = combiner.current();
                    cachedResult.setPosition(0);               
                    return cachedResult;
                }
            }

            cachedResult = combiner.createDefault(true);
            // The default may be null here, unlike in getResult.
            if (cachedResult != null)
            {
                cachedResult.setPosition(0);               
            }
        }
        return cachedResult;
    }

    /// <summary>
    /// Verifies that the specified logical map is the cached result.
    /// </summary>
    /// <param name="map">The map.</param>
    /// <returns><c>true</c> if it is the same instance.</returns>
    @Override
    public boolean isCurrent(ValueBase map)
    {
        return map == cachedResult;
    }

    /// <summary>
    /// Binds the children and the combiner to the own context, taking over the state of the given context.
    /// </summary>
    @Override
    public void bind(ShapeContext context)
    {
        // Only state and mode are taken from the argument. Children and the combiner always bind
        // to this shape's own context.
        if (this.context != context)
        {
            this.context.state = context.state;
            this.context.mode = context.mode;
        }

        for (int i = 0; i < children.length; i++)
        {
            children[i].bind(this.context);
        }

        combiner.bind(this.context);
    }

    /// <summary>
    /// Verifies that block overwrite is supported.
    /// </summary>
    /// <returns>
    ///   <c>true</c> if block overwrite is supported; otherwise, <c>false</c>.
    /// </returns>
    @Override
    public boolean supportsBlockOverwrite()
    {
        // Only the first child is consulted, so children must not be empty. The same holds for
        // supportsLookAhead, getProcessedArea and getLayoutArea.
        return children[0].supportsBlockOverwrite();
    }

    /// <summary>
    /// Verifies that look ahead is supported.
    /// </summary>
    /// <returns>
    /// <c>true</c> if look ahead is supported otherwise, <c>false</c>.
    /// </returns>
    @Override
    public boolean supportsLookAhead()
    {
        return children[0].supportsLookAhead();
    }

    /// <summary>
    /// Verifies that drawer has defined result.
    /// </summary>
    /// <returns>Always <c>false</c>.</returns>
    @Override
    public boolean hasDefinedResult()
    {
        return false;
    }

    /// <summary>
    /// Calculates the whole area already processed by logical shape.
    /// </summary>
    /// <param name="area">The area result.</param>
    /// <returns>Always <c>true</c>.</returns>
    @Override
    public boolean getProcessedArea(ShapeContext canvas, int[] area)
    {
        // area holds left, top, right, bottom. The first child's edges are kept as the reference.
        children[0].getProcessedArea(canvas, area);
        int left = area[0];
        int top = area[1];
        int right = area[2];
        int bottom = area[3];
        for (int i = 1; i < children.length; i++)
        {
            // Each later child overwrites area. Any edge of the first child that lies further out
            // is then put back.
            children[i].getProcessedArea(canvas, area);
            if (left < area[0])
            {
                area[0] = left;
            }

            if (top < area[1])
            {
                area[1] = top;
            }

            if (right > area[2])
            {
                area[2] = right;
            }

            if (bottom > area[3])
            {
                area[3] = bottom;
            }
        }

        return true;
    }

    /// <summary>
    /// Calculates the layout of specified area.
    /// </summary>
    /// <param name="area">The area result.</param>
    /// <returns>Always <c>true</c>.</returns>
    @Override
    public boolean getLayoutArea(ShapeContext canvas, int[] area)
    {
        // area[0] is the left edge and area[1] the bottom edge. The first child's values are put
        // back wherever they lie further out.
        children[0].getLayoutArea(canvas, area);
        int left = area[0];
        int bottom = area[1];
        for (int i = 1; i < children.length; i++)
        {
            children[i].getLayoutArea(canvas, area);
            if (left < area[0])
            {
                area[0] = left;
            }

            if (bottom > area[1])
            {
                area[1] = bottom;
            }
        }

        return true;
    }

    /// <summary>
    /// Verifies that the combiner and all children are ready for overwrite.
    /// </summary>
    /// <returns><c>true</c> if the shape is ready.</returns>
    @Override
    public boolean isReadyForOverwrite()
    {
        // The combiner is checked first, and the loop stops at the first child that is not ready.
        if (!combiner.isReady())
        {
            return false;
        }

        for (int i = 0; i < children.length; i++)
        {
            if (!children[i].isReadyForOverwrite())
            {
                return false;
            }
        }

        return true;
    }

    /// <summary>
    /// Updates the defaults of the combiner and the children.
    /// </summary>
    /// <param name="transparent">progress transparently.</param>
    @Override
    public void updateDefaults(boolean transparent)
    {
        // The same transparency setting reaches the combiner and every child.
        combiner.setTransparent(transparent);
        for (int i = 0; i < children.length; i++)
        {
            children[i].updateDefaults(transparent);
        }
    }

    /// <summary>
    /// Verifies that defined output can be used as overwrite of the next shape.
    /// </summary>
    /// <returns>Always <c>false</c>.</returns>
    @Override
    public boolean canOverwriteNext()
    {
        for (int i = 0; i < children.length; i++)
        {
            if (!children[i].canOverwriteNext())
            {
                return false;
            }
        }

        return false;
    }

    /// <summary>
    /// Processes each position.
    /// </summary>
    /// <param name="transparent">left transparently.</param>
    @Override
    public void processEachPosition(boolean transparent)
    {
        for (int i = 0; i < children.length; i++)
        {
            children[i].processEachPosition(transparent);
        }
    }

    /// <summary>
    /// Gets the position of the range of the active child.
    /// </summary>
    /// <returns>The range parameter.</returns>
    @Override
    public int getRangePosition()
    {
        // activeIndex must be a valid child index. Its starting value, children.length, is out of
        // range.
        return children[activeIndex].getRangePosition();
    }

    /// <summary>
    /// Gets the logical range size of the active child.
    /// </summary>
    /// <returns>The range parameter.</returns>
    @Override
    public int getRangeSize()
    {
        return children[activeIndex].getRangeSize();
    }

    /// <summary>
    /// Gets the optimal extent of the active child.
    /// </summary>
    /// <returns>The range parameter.</returns>
    @Override
    public int getOptimalExtent()
    {
        return children[activeIndex].getOptimalExtent();
    }

    /// <summary>
    /// Verifies that old or preserved result is too slow.
    /// </summary>
    /// <returns>Always <c>true</c>.</returns>
    @Override
    public boolean isTooSlow()
    {
        return true;
    }
}
