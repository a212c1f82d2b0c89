/*
 * Keeps at most one footnote separator per separator type in an insertion-ordered map, so
 * iteration follows the order in which the types were first added. Adding a separator whose type
 * is already present replaces the earlier one. deepCopy clones the collection shallowly, then
 * gives the copy its own map filled with deep-cloned separators that are attached to the target
 * document, so the two collections share no separator nodes.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provides access to footnote and endnote separators.
 */
public class FootnoteSeparatorCollection implements Cloneable, Iterable<FootnoteSeparator> {
	{
		separatorsByType = new LinkedHashMap<Integer, FootnoteSeparator>();
	}

	public FootnoteSeparator getByFootnoteSeparatorType(int separatorType) {
		return ObjectUtils.getOrDefault(separatorsByType, Integer.valueOf(separatorType));
	}

	final void add(FootnoteSeparator separator) {
		separatorsByType.put(separator.getSeparatorType(), separator);
	}

	final FootnoteSeparatorCollection deepCopy(DocumentBase document, CloneOptions options) {
		Map.Entry<Integer, FootnoteSeparator> pair;
		FootnoteSeparator separator;
		FootnoteSeparatorCollection copy = (FootnoteSeparatorCollection) memberwiseClone();
		// Without this fresh map, the shallow clone would share the original's map, and adding
		// entries to the copy would change the original.
		copy.separatorsByType = new LinkedHashMap<Integer, FootnoteSeparator>();

		for (Map.Entry<Integer, FootnoteSeparator> entry : separatorsByType.entrySet()) {
			pair = entry;
			separator = (FootnoteSeparator) pair.getValue().cloneNode(true, options);

			separator.setDocument(document);
			ObjectUtils.addEntry(copy.separatorsByType, pair.getKey(), separator);
		}

		return copy;
	}

	/**
	 * True only if each separator is an empty default one; an empty collection therefore also
	 * yields true.
	 */
	final boolean isAllEmpty() {
		for (FootnoteSeparator separator : this) {
			if (!separator.isEmptySeparator())
				return false;
		}

		return true;
	}

	@Override
	public Iterator<FootnoteSeparator> iterator() {
		return separatorsByType.values().iterator();
	}

	private LinkedHashMap<Integer, FootnoteSeparator> separatorsByType;

	protected Object memberwiseClone() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
