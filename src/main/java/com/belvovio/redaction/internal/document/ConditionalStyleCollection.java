/*
 * Holds the conditional styles of one table style, keyed by an integer, and creates each style
 * lazily the first time it is looked up, attaching it to the owning table style. The public
 * lookups first turn an override type 0–11 into a stored key 1–12. add, by contrast, stores a
 * style under its own override type without that translation. The nested iterator walks the
 * indexes 0 to getCount()-1 and sends each one through get. Because get ends in getOrCreateStyle,
 * iterating can add entries to the map.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.IndexMap;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import java.util.Collection;
import java.util.Iterator;

public final class ConditionalStyleCollection implements Iterable<ConditionalStyle> {
	private IndexMap<ConditionalStyle> styles = new IndexMap<ConditionalStyle>();
	private TableStyle tableStyle;

	ConditionalStyleCollection(TableStyle parentStyle) {
		this.tableStyle = parentStyle;
	}

	@Override
	public final Iterator<ConditionalStyle> iterator() {
		return new ConditionalStyleIterator(this);
	}

	final void add(ConditionalStyle conditionalStyle) {
		// The key is the raw override type, not passed through toConditionalStyleType as
		// containsType and getByConditionalStyleType do. A second style with the same key replaces
		// the first.
		this.styles.put(conditionalStyle.getOverrideType(), conditionalStyle);
		conditionalStyle.setParentStyle(this.tableStyle);
	}

	final void clear() {
		this.styles.clear();
	}

	final boolean containsStyleAt(int index) {
		return this.styles.containsKey(index);
	}

	final boolean containsType(int overrideType) {
		// Maps the override type to a stored key, so 3 is looked up as 4. Any value outside 0–11,
		// negative ones included, is checked as key 0.
		int index = toConditionalStyleType(overrideType);
		return containsStyleAt(index);
	}

	/**
	 * Each input from 0 to 11 becomes one higher, so 11 gives 12. Every other input falls to 0, so
	 * all unknown types share that key.
	 */
	final private static int toConditionalStyleType(int overrideType) {
		switch (overrideType) {
		case 0:
			return 1;
		case 1:
			return 2;
		case 2:
			return 3;
		case 3:
			return 4;
		case 4:
			return 5;
		case 5:
			return 6;
		case 6:
			return 7;
		case 7:
			return 8;
		case 8:
			return 9;
		case 9:
			return 10;
		case 10:
			return 11;
		case 11:
			return 12;
		default:
			return 0;
		}
	}

	public final ConditionalStyle getByConditionalStyleType(int conditionalStyleType) {
		return getOrCreateStyle(toConditionalStyleType(conditionalStyleType));
	}

	/**
	 * Never returns null: a missing key gets a new style built with that key and the owning table
	 * style. It is stored, so later calls with the same key return that same instance.
	 */
	final ConditionalStyle getOrCreateStyle(int key) {
		ConditionalStyle style;
		if (!this.styles.containsKey(key)) {
			style = new ConditionalStyle(key, this.tableStyle);
			this.styles.put(key, style);
		} else
			style = this.styles.get(key);
		return style;
	}

	public final ConditionalStyle get(int index) {
		// The index must lie inside the array from ConditionalStyleType.getValues(), otherwise an
		// ArrayIndexOutOfBoundsException is thrown. The value found there is then mapped like any
		// override type.
		return getByConditionalStyleType(((int[]) ConditionalStyleType.getValues())[index]);
	}

	public final int getCount() {
		// This is fixed at 12 whatever number of styles is stored, and the iterator depends on it
		// to know where to stop.
		return 12;
	}

	final Collection<ConditionalStyle> getValues() {
		return ListUtil.toList(this.styles.values());
	}

	static final class ConditionalStyleIterator implements Iterator {
		private ConditionalStyleCollection collection;
		private int index = -1;

		ConditionalStyleIterator(ConditionalStyleCollection collection) {
			this.collection = collection;
		}

		@Override
		public final boolean hasNext() {
			// hasNext moves the cursor itself. Calling it twice skips a style. Calling next before
			// any hasNext asks for index -1, which fails.
			if (this.index >= this.collection.getCount() - 1)
				return false;
			this.index++;
			return true;
		}

		private ConditionalStyle getCurrent() {
			try {
				return this.collection.get(this.index);
			} catch (Exception ex) {
				// Any failure from get, such as a bad index, reaches the caller as an unchecked
				// RuntimeException.
				throw new RuntimeException(ex);
			}
		}

		@Override
		public final void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public final Object next() {
			return getCurrent();
		}
	}
}
