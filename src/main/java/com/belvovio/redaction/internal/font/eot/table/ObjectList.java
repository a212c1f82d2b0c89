/*
 * Typed list of ObjectEntry items over the inner list of CollectionBase; the package-private
 * constructor limits creation to this package.
 */
package com.belvovio.redaction.internal.font.eot.table;

public class ObjectList extends com.belvovio.redaction.internal.core.api.support.Collections.CollectionBase
{
    ObjectList()
    {
    }
    
    public final void add(ObjectEntry type)
    {
        getInnerList().add(type);
    }

    public final ObjectEntry getItem(int index)
    {
        return (ObjectEntry)getInnerList().get(index);
    }
    
    /**
     * Routes the base untyped accessor through getItem, so reads through the base class are cast
     * to ObjectEntry as well.
     */
    @Override
    public Object get(int index)
    {
        return getItem(index);        
    }
}
