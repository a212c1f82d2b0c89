package com.belvovio.redaction.internal.document;

/**
 * Limit Layout.
 */
final class LimitLayout extends MathLayoutBase
{
	private MathLayoutNode argument;
	private MathLayoutNode limit;
	private boolean upperFirst;

	/**
	 * Initializes a new instance of the {@link LimitLayout} class
	 * 
	 * @param context The math context to use.
	 * @param office The Aspose Word's OfficeMath object.
	 * @param upperFirst if set to {@c true} then an Upper part is set as first.
	 */
	LimitLayout(MathContext context, OfficeMath office, boolean upperFirst)
	{
		super(context, office);
		this.upperFirst = upperFirst;
		this.argument = new MathLayoutNode(context, office);
		this.limit = new MathLayoutNode(context, office);
		// Child order decides which part comes first: upperFirst puts the argument before the
		// limit.
		if (upperFirst)
		{
			super.addChild(this.argument);
			super.addChild(this.limit);
		}
		else
		{
			super.addChild(this.limit);
			super.addChild(this.argument);
		}
	}

	/**
	 * Adds a child into a corresponding layout container.
	 * 
	 * @param elem The element to add.
	 * @exception IllegalArgumentException Cannot add child of this type to the UpperLimit/LowerLimit element. Only Argument and Limit parts are allowed.
	 */
	@Override
	final void addChild(MathLayoutNode elem)
	{
		switch (elem.getProperties().getMathObject().getMathObjectType())
		{
		case 8: // argument
			addArgument(elem);
			break;
		case 16: // limit
			addLimit(elem);
			break;
		default:
			throw new IllegalArgumentException(
				"Cannot add child of this type to the UpperLimit/LowerLimit element. " +
				"Only Argument and Limit parts are allowed.");
		}
	}

	/**
	 * Arrange all the elements within the Limit layout
	 */
	@Override
	final void layoutChildren() throws Exception
	{
		// Limit children are reset and scaled to 0.72 of the scaled size before the base layout,
		// which then measures them at that reduced size.
		for (MathLayoutNode elem: this.limit.getChildren())
		{
			elem.reset();
			elem.setScale(this.getScaledSize((float)0.72));
		}

		super.layoutChildren();
		// Upper-first counts only the argument's height; otherwise the limit's bounds height is
		// added to it.
		this.setHeight(this.upperFirst
			? this.argument.getHeight()
			: this.limit.getBounds().getHeight() + this.argument.getHeight());
	}

	private void addArgument(MathLayoutNode elem)
	{
		this.argument.addChild(elem);
	}

	private void addLimit(MathLayoutNode elem)
	{
		this.limit.addChild(elem);
	}
}
