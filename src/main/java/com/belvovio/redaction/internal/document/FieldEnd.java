package com.belvovio.redaction.internal.document;

public class FieldEnd extends FieldChar
{
    /**
     * Set in the constructor and by setHasSeparator, and read through hasSeparator.
     */
    private boolean separatorFlag;

    FieldEnd(DocumentBase doc, RunProperties runPr, int type, boolean hasSeparator)
    {
        super(doc, '\u0015', runPr, type);
        this.separatorFlag = hasSeparator;
    }

    @Override
    public int getNodeType()
    {
        return 24;
    }

    public boolean hasSeparator()
    {
        return this.separatorFlag;
    }

    /**
     * Applies the action to the run properties only; the character itself is not passed to it.
     */
    final void acceptAction(NodeAction action)
    {
        this.getRunPr().accept(action);
    }

    final void setHasSeparator(boolean value)
    {
        this.separatorFlag = value;
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception
    {
        return visitorActionToBool(visitor.visitFieldEnd(this));
    }
}
