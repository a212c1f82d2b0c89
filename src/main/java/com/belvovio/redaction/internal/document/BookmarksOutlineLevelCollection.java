/*
 * Holds pairs of a name and an integer level in a NamedValueMap and exposes only iteration over
 * them, which is handed straight to the map's own iterator.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NamedValueMap;

import java.util.Iterator;
import java.util.Map;

public class BookmarksOutlineLevelCollection implements Iterable<Map.Entry<String, Integer>>
    {
        @Override
        public Iterator<Map.Entry<String, Integer>> iterator()
        {
            return levels.iterator();
        }
        
        private NamedValueMap<Integer> levels = new NamedValueMap<Integer>(false);
    }
