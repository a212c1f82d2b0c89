/*
 * Operand stack for a PS program that keeps each value type in its own array. A shared type stack
 * records 1 for an int or 2 for a double in each slot. pop and peek read the top type code to
 * choose the array, and on each push or pop the type counter moves together with the counter of
 * the matching value array. reset only moves the counters, so old values stay in the arrays.
 */
package com.belvovio.redaction.internal.font.eot.table;

class PsStack
{
	private double[] doubleStack = new double[100];
	private int[] intStack = new int[100];
	private int[] typeStack = new int[100];

	private int intTop, doubleTop;

	private int stringTop;
	private String[] stringStack = new String[10];

	private int typeTop;

	public PsStack()
	{
		reset();
	}

	/**
	 * Counts entries of all types together, giving 0 after reset.
	 */
	public final int getCount()
	{
		return typeTop + 1;
	}

    public final void reset()
	{
		intTop = -1;
		doubleTop = -1;
		stringTop = -1;

		typeTop = -1;
	}
    
	public final void pushDouble(double value)
	{
		ensureDoubleCapacity();

		typeTop++;
		doubleStack[++doubleTop] = value;
		typeStack[typeTop] = 2;
	}
    
	/**
	 * On an empty stack typeTop is -1, so this throws ArrayIndexOutOfBoundsException, and pop and
	 * peek inherit that.
	 */
	public final int getType()
	{
		return typeStack[typeTop];
	}    

    /**
     * Ints are returned widened to double. A type code other than 1 or 2 raises PsException.
     */
    public final double pop()
    {
        switch (this.getType())
        {
            case 1:
                    return this.popInt();

            case 2:
                    return this.popDouble();

            default:
                    throw new PsException("Unexpected PS object type in PS program.");
        }
    }

    /**
     * index counts down only within the array of the top entry's type and skips entries of the
     * other type in between. No bounds check is made.
     */
    public final double peek(int index)
    {
        switch (getType())
        {
            case 1:
                    return intStack[intTop - index];

            case 2:
                    return doubleStack[doubleTop - index];

            default:
                    throw new PsException("Unexpected PS object type in PS program.");
        }
    }

    /**
     * popInt and popDouble rely on the caller having checked getType. Popping the wrong type
     * leaves the type stack and the value arrays out of step.
     */
    public final int popInt()
    {
        typeTop--;
        return intStack[intTop--];
    }
    
    public final double popDouble()
    {
        typeTop--;
        return doubleStack[doubleTop--];
    }

    /**
     * Grows when the next push would land at the array length. With 100 slots, the push made at
     * doubleTop 99 doubles the array to 200 and grows the type stack to match, because every
     * double push also takes a type slot.
     */
    private void ensureDoubleCapacity()
    {
        if (doubleTop + 1 >= doubleStack.length)
        {
        	double[] items = new double[doubleStack.length * 2];
            System.arraycopy(doubleStack, 0, items, 0, doubleStack.length);
            doubleStack = items;

            ensureTypeCapacity(doubleStack.length);
        }
    }

    /**
     * Only grows, never shrinks, and keeps the existing type codes.
     */
    private void ensureTypeCapacity(int doubles)
    {
        if (doubles > this.typeStack.length)
        {
        	int[] items = new int[doubles];
            System.arraycopy(this.typeStack, 0, items, 0, this.typeStack.length);
            this.typeStack = items;
        }
    }
}
