/*
 * Keeps an ordered list of vector elements that must all share one parent, and tells subscribers
 * about each add or clear. The first add fixes the common parent, later adds are checked against
 * it, and clear lifts that rule. Each change runs notifyChanged, whose changeHandler forwards the
 * call to every handler held by changeNotifier. Both IEnumerator-style and for-each iteration go
 * through a private wrapper over the list's own enumerator.
 */
package com.belvovio.redaction.internal.pdf.vector;

import com.belvovio.redaction.internal.pdf.internal.globalization.CultureInfo;
import com.belvovio.redaction.internal.pdf.internal.ms.System.Collections.Generic.ArrayList2;
import com.belvovio.redaction.internal.pdf.internal.ms.System.Collections.Generic.IEnumerator;
import com.belvovio.redaction.internal.pdf.internal.ms.System.EventHandler;
import com.belvovio.redaction.internal.pdf.internal.ms.System.EventArgs;
import com.belvovio.redaction.internal.pdf.internal.ms.System.ObjectComparer;
import com.belvovio.redaction.internal.pdf.internal.ms.System.ArgumentException;
import com.belvovio.redaction.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.redaction.internal.pdf.internal.util.SeedGenerator;
import com.belvovio.redaction.internal.pdf.internal.lang.Event;

import java.util.Iterator;

/**
 Collection of composite vector object. Undefined the use

 <p>
 * Коллекция композитного вектора. Неопределенное использование.
 */

public final class VectorCollection implements Iterable<VectorElement>
{
    /// <summary>
    /// Внутренний список элементов
    /// </summary>

    private ArrayList2<VectorElement> items = new ArrayList2<VectorElement>();

    private static long seedTicks = SeedGenerator.nextSeed();

    /**
     * Assigned inside changeNotifier's initializer block while that notifier is built, so both
     * constructors set it as a side effect; notifyChanged calls only this handler.
     */
    private EventHandler changeHandler;

    final Event<EventHandler> changeNotifier;

    private ElementParent commonParent;

    private boolean hasParent = false;

    /// <summary>
    /// Конструктор. Неопределенное использование.
    /// </summary>

    public VectorCollection()
    {
    	changeNotifier = new Event<EventHandler>() {
    		
    		{ 
    			changeHandler = new EventHandler() {
    				
    				@Override
    				public void invoke(Object sender, EventArgs e)
    				{
    					// Every handler in the notifier's handlers gets the same sender and
    					// arguments, in the order handlers yields them.
    					for (EventHandler r : handlers)
    					{
    						r.invoke(sender, e);
    					}
    				}
    			};
    		}
		}; 
    	}

    VectorCollection(ArrayList2<VectorElement> source)
    {
    	changeNotifier = new Event<EventHandler>() {
    		
    		{ 
    			changeHandler = new EventHandler() {
    				
    				@Override
    				public void invoke(Object sender, EventArgs e)
    				{
    					for (EventHandler r : handlers)
    					{
    						r.invoke(sender, e);
    					}
    				}
    			};
    		}
		}; 
		// Keeps the caller's list object itself rather than a copy, so later changes through
		// either reference show in both, and elements already in it never pass the parent check.
		this.items = source;
    	
    }

    /// <summary>
    /// Возвращает перечислитель общих элементов
    /// </summary>
    public final IEnumerator<VectorElement> getEnumerator()
    {
        return (IEnumerator<VectorElement>) new VectorCollection.Enumerator(items);
    }

    /// <summary>
    /// Перечислитель элементов
    /// </summary>
    private static class Enumerator implements IEnumerator
    {
        /// <summary>
        /// внутренний список
        /// </summary>
        private IEnumerator<VectorElement> source;
        private static long seed = SeedGenerator.nextSeed();
        /// <summary>
        /// Количество элементов для эмуляции обхода
        /// </summary>
        private int count = 0;

        public Enumerator(ArrayList2<VectorElement> source)
        {
            this.source = source.getEnumerator();
        }

        /// <summary>
        /// Переход на следующий элемент
        /// </summary>
        @Override
        public final boolean hasNext()
        {
            count++;
            return source.hasNext();
        }

        @Override
        public final void reset()
        {
            source.reset();
            count = 0;
        }

        /// <summary>
        /// Текущий элемент
        /// </summary>

        
        public final VectorElement nextItem()
        {
            return source.next();
        }

        @Override
        public final void dispose()
        {

        }

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next() {
			return nextItem();
		}
    }

    public final void add(VectorElement elem)
    {
        // The check runs before the element is stored, so a rejected element is neither added nor
        // announced. Example: after adding an element with parent P, adding one with parent Q
        // throws ArgumentException and the count stays 1.
        if (hasParent)
        {
            if (!ObjectComparer.areEqual(commonParent, elem.getParent()))
            {
                throw new ArgumentException("All elements in the collection should have the same parent.");
            }
        }
        else
        {
            // The first element after construction or clear defines the parent that every later
            // element must match.
            commonParent = elem.getParent();
            hasParent = true;
        }
        items.addItem(elem);
        notifyChanged();
    }

    public final void clear()
    {
        items.clear();
        // Resetting the flag lets the next add pick a new common parent; commonParent keeps its
        // old value but is ignored while the flag is false.
        hasParent = false;
        notifyChanged();
    }

    /// <summary>
    /// Возвращает внутренний список, который содержит все элементы коллекции.
    /// </summary>

    public final ArrayList2<VectorElement> getItems()
    {
        // Returns the live list, so items added directly to it skip both the parent check and the
        // change notification.
        return items;
    }

    /// <summary>
    /// Returns a <see cref="System.String"/> that represents this instance.
    /// </summary>
    /// <returns>
    /// A <see cref="System.String"/> that represents this instance.
    /// </returns>
    @Override
    public String toString()
    {
        // Example: three elements give "Count = 3"; the invariant culture keeps the number format
        // independent of the current locale.
        return StringUtils.format(CultureInfo.getInvariantCulture(),
                "Count = {0}", items.size());
    }

    private void notifyChanged()
    {
        if (changeHandler != null)
        {
            // Subscribers receive this collection as sender and EventArgs.EMPTY, so the event
            // carries no detail of what changed.
            changeHandler.invoke(this, EventArgs.EMPTY);
        }
    }

	@Override
	public Iterator<VectorElement> iterator() {
		// Returns the same wrapper as getEnumerator, which compiles only because IEnumerator is
		// usable as a Java Iterator, and this lets for-each loops run over the collection.
		return getEnumerator();
	}
}
