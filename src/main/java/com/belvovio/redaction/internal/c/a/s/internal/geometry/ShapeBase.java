/*
 * Abstract base holding a position that starts as a zero ShapeSize, with getGuideList left to
 * subclasses.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentNullException;

abstract class ShapeBase
{
   private ShapeSize position = new ShapeSize(0,0);
   
   public final ShapeSize getPosition()
   {
       return this.position;
   }
   /**
    * Null is rejected with ArgumentNullException, so getPosition never returns null.
    */
   public final void setPosition(ShapeSize value)
   {
       if (null == value)
       {
           throw new ArgumentNullException();
       }

       this.position = value;
   }

    // Guides.
    public abstract ShapeExtent getGuideList();

    protected ShapeBase()
    {
    }

    protected static double getDefaultSize()
    {
        return 127.0;
    }
}
