/*
 * Read-only view over a ChildNodes collection whose elements are read as MathProperties. Each call
 * builds a fresh ChildNodeIterator, so getCount and getItem walk the children from the start every
 * time.
 */
package com.belvovio.redaction.internal.chart.series;

import java.util.Iterator;

public class PropertiesList implements Iterable
    {
        PropertiesList(ChildNodes parent)
        {
            childNodes = parent ;
        }

        public int getCount()
        {
            int count = 0 ;
            Iterator enumerator = iterator() ;
            while (enumerator.hasNext())
            {
                enumerator.next() ;
                count++ ;
            }
            return count ;
        }

        public MathProperties getItem(int index)
        {
            int num = 0 ;
            Iterator enumerator = iterator() ;
            while (enumerator.hasNext())
            {
                // A negative index or one not below the count never matches and returns null.
                if (num == index)
                {
                    return (MathProperties)enumerator.next() ;
                }
                enumerator.next() ;
                num++ ;
            }
            return null ;
        }

        @Override
        public Iterator iterator()
        {
            return new ChildNodeIterator(childNodes);
        }

        private ChildNodes childNodes;
    }
