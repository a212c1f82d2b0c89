/*
 * Holds a name and an owning TableOwner; subclasses can set both, but only the owner has a getter.
 */
package com.belvovio.redaction.internal.codesets;

class LayoutProperties
{
    protected String name;

    protected TableOwner owner;

    public final TableOwner getOwner() {
        return owner;
    }

}
