/*
 * Layout strategy for a group node that owns its children's timing. It derives the node's start
 * and end from its properties, copies both to every child, and grows the node's extent to cover
 * the largest child in each direction.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.c.a.s.internal.runtime.Operators;
import com.belvovio.redaction.internal.c.a.s.ms.System.Disposable;
import java.util.Iterator;

class RangeLayout extends LayoutStrategy
{
    @Override
    public boolean handlesChildren()
    {
        return true;
    }

    @Override
    public boolean isGroup()
    {
        return true;
    }

    @Override
    public boolean calculate(LayoutNode element)
    {
        /* Вычисление времени начала */
        element.getTiming().setStart(element.getPropertyValue(61));
        // The start is property 61, offset by property 63 only when both are present. The end
        // below follows the same rule with properties 15 and 17.
        if (element.hasProperty(61) && element.hasProperty(63))
        {
            element.getTiming().setStart(element.getTiming().getStart() + element.getPropertyValue(63));
        }

        /* Вычисление времени окончания */
        element.getTiming().setEnd(element.getPropertyValue(15));
        if (element.hasProperty(15) && element.hasProperty(17))
        {
            element.getTiming().setEnd(element.getTiming().getEnd() + element.getPropertyValue(17));
        }

        /* Передача времени дочерним элементам */
        Iterator iterator = element.getChildren().getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                LayoutNode source = (LayoutNode) iterator.next();
                Timing targetTime = source.getTiming();
                // Children get the parent's times, replacing whatever they had.
                targetTime.setStart(element.getTiming().getStart());
                targetTime.setEnd(element.getTiming().getEnd());

                /* Обновление границы путем объединения со всеми подэлементами */
                if (source.getExtent().x > element.getExtent().x)
                {
                    // Width and height grow separately: an extent of (100, 20) with a child of
                    // (80, 50) becomes (100, 50).
                    element.setExtent(new Vector2D(source.getExtent().x, element.getExtent().y));
                }
                if (source.getExtent().y > element.getExtent().y)
                {
                    element.setExtent(new Vector2D(element.getExtent().x, source.getExtent().y));
                }
            }
        }
        finally
        {
            if (Operators.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // Reports success for every node.
        return true;
    }
}
