/*
 * Scores how alike two element collections are by averaging an element metric over every pair that
 * takes one element from each collection. similarity walks set1 in an outer loop and fetches a new
 * iterator over set2 for each outer element. It sums the metric values and divides by the product
 * of the two counts.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.l14f;

import com.belvovio.redaction.internal.c.a.pd.internal.l144p.TypeChecks;
import com.belvovio.redaction.internal.c.a.pd.internal.l14k.ElementCollection;
import com.belvovio.redaction.internal.c.a.pd.internal.l14k.ElementMetric;
import com.belvovio.redaction.internal.c.a.pd.internal.l14k.SetSimilarity;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IDisposable;

import java.util.Iterator;

public class PairwiseAverage<T> implements SetSimilarity<T>
{
	ElementMetric<T> metric;
	
	public PairwiseAverage(ElementMetric<T> metric)
	{
		this.metric = metric;
	}
	
	public final ElementMetric<T> getMetric()
	{
		return metric;
	}

	// average of the metric over all pairs of elements from both sets
	@Override
	public final double similarity(ElementCollection<T> set1, ElementCollection<T> set2)
	{
		double sum = 0;
		
		Iterator iterator1 = set1.getIterator();
		try
		{
			while (iterator1.hasNext())
			{
				Object item1 = iterator1.next();
				// A new iterator is needed for each outer element because the inner loop uses up
				// the previous one.
				Iterator iterator2 = set2.getIterator();
				try
				{
					while (iterator2.hasNext())
					{
						Object item2 = iterator2.next();
						sum += getMetric().measure((T) item1, (T) item2);
					}
				}
				finally
				{
					// Iterators that implement IDisposable are released even if the metric throws.
					if (TypeChecks.isInstanceOf(iterator2, IDisposable.class))
						((IDisposable) iterator2).dispose();
				}
			}
		}
		finally
		{
			if (TypeChecks.isInstanceOf(iterator1, IDisposable.class))
				((IDisposable) iterator1).dispose();
		}
		
		// With counts 2 and 3 there are 6 pairs, so the sum is divided by 6; if either collection
		// is empty the division is 0.0/0 and gives NaN.
		return sum / (set1.getCount() * set2.getCount());
	}	
}
