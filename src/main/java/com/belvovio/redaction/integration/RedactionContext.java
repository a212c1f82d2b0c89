package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.codesets.EditablePortion;

/**
 * Class for storing redaction context
 */
class RedactionContext
{
    /**
     * Gets the collection of redactions.
     */
    public final GenericList<EditablePortion> getRedactions()
    {
        return redactions;
    }

    public final void setRedactions(GenericList<EditablePortion> value)
    {
        redactions = value;
    }

    private GenericList<EditablePortion> redactions;

    /**
     * Gets a value indicating whether this context is active.
     */
    public final boolean isActive()
    {
        return active;
    }

    /**
     * Sets a value indicating whether this context is active.
     */
    public final void setActive(boolean value)
    {
        active = value;
    }

    private boolean active;

    /**
     * Initializes a new instance of the <see cref="RedactionContext"/> class.
     */
    public RedactionContext()
    {
        // A new context starts with an empty redaction list and inactive; setRedactions later
        // stores the given list itself in place of this one, without copying it.
        this.setRedactions(new GenericList<EditablePortion>());
        this.setActive(false);
    }
}
