package com.belvovio.redaction.internal.support;

import com.belvovio.redaction.internal.core.api.shared.exceptions.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.core.api.shared.internal.text.TextBuilder;
import com.belvovio.redaction.internal.core.api.shared.ms.System.ArrayUtil;

/**
 * Represents variable size of ints, it re-size itself when elements are added to it.
 * The size of this ints is always enough to hold the elements.
 *
 */
public class IntList {

	/*
	 * Use a dynamic array internally.
	 */
	private int[] items = new int[16];

	/**
	 * Sets the number of elements that the IntList can contain.
	 * 
	 */
	public void setCapacity(int value) {
		// A value below count throws. Zero passes only when the list is empty, and then gives a
		// fresh 16-slot array.
		if (value != this.items.length) {
			if (value < this.count) {
				throw new ArgumentOutOfRangeException("value");
			}
			if (value > 0) {
				int[] table = new int[value];
				if (this.count > 0) {
					ArrayUtil.copy(ArrayUtil.wrap(this.items), 0, ArrayUtil.wrap(table), 0, this.count);
				}
				this.items = table;
			} else {
				this.items = new int[16];
			}
		}
	}

	/**
	 * Get number of IntList items.
	 */
	private int count;

	public int getCount() {
		return this.count;
	}

	/**
	 * Gets an element in the IntList with a specified index.
	 * 
	 */
	public int getAt(int index) {
		if (index < 0 || index >= this.count) {
			throw new ArgumentOutOfRangeException("index");
		}
		return this.items[index];
	}

	/**
	 * Appends a value and returns its index.
	 * 
	 */
	public int add(int t) {
		if (this.count == this.items.length) {
			this.ensureCapacity(this.count + 1);
		}
		this.items[this.count] = t;
		// Returns the index before incrementing, so the first add returns 0.
		return this.count++;
	}

	/**
	 * Ensure capacity
	 * 
	 */
	private void ensureCapacity(int min) {
		// Grows only when too small, doubling the length, for example 16 to 32, unless min is
		// larger.
		if (this.items.length < min) {
			int num = (this.items.length == 0) ? 16 : (this.items.length * 2);
			if (num < min) {
				num = min;
			}
			this.setCapacity(num);
		}
	}

	/**
	 * Returns the values separated by spaces.
	 * 
	 * @return the values as text.
	 */
	@Override
	public String toString() {
		// An empty list gives an empty string, and no trailing space follows the last value.
		TextBuilder stringBuilder = new TextBuilder();
		for (int i = 0; i < this.getCount(); i++) {
			stringBuilder.appendNumber(this.getAt(i));

			if (i < this.getCount() - 1) {
				stringBuilder.appendText(" ");
			}
		}

		return stringBuilder.toString();
	}
}
