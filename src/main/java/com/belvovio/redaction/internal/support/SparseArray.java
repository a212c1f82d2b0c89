package com.belvovio.redaction.internal.support;

import com.belvovio.redaction.internal.core.api.shared.exceptions.ArgumentException;
import com.belvovio.redaction.internal.core.api.shared.exceptions.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.core.api.shared.ms.System.ArrayUtil;

/**
 * Allows mapping Int32 values to other objects. Each element is a key-value pair.
 *
 */
public class SparseArray implements Cloneable {

	/**
	 * Number of allocated slots.
	 */
	private int size;
	/**
	 * keys[0..size) is kept in ascending order for binary search, and values runs parallel to it.
	 * Both start at 16 slots.
	 */
	private int[] keys = new int[16];
	private Object[] values = new Object[16];

	/**
	 * Inserts key-value pair, throwing if the key is already present.
	 *
	 * @param key   the key
	 * @param value the value
	 */
	public final void insertUnique(int key, Object value) {
		// A negative result encodes the insertion point as its complement; ~index recovers it, so
		// -3 gives index 2.
		int index = ArraySearch.binarySearch(this.keys, 0, this.size, key);
		if (index >= 0) {
			throw new ArgumentException("duplicate");
		}

		this.insertAt(~index, key, value);
	}

	/**
	 * Sets the capacity.
	 *
	 * @param value The capacity.
	 */
	public final void setCapacity(int value) {
		// An unchanged length does nothing, and a value below size throws. Zero passes only when
		// the array is empty, and then gives a fresh 16-slot array rather than a zero-length one.
		if (value != this.keys.length) {
			if (value < this.size) {
				throw new ArgumentOutOfRangeException("value");
			}
			if (value > 0) {
				int[] array = new int[value];
				Object[] dstArray = new Object[value];
				if (this.size > 0) {
					ArrayUtil.copy(ArrayUtil.wrap(this.keys), 0, ArrayUtil.wrap(array), 0, this.size);
					ArrayUtil.copy(ArrayUtil.wrap(this.values), 0, ArrayUtil.wrap(dstArray), 0, this.size);
				}
				this.keys = array;
				this.values = dstArray;
			} else {
				this.keys = new int[16];
				this.values = new Object[16];
			}
		}
	}

	
	/**
	 * Gets the SparseArray count.
	 *
	 * @return Count.
	 */
	public final int getCount() {
		return this.size;
	}

	// Returns True if the given key is in the SparseArray.
	/**
	 * Determines whether the specified key contains key.
	 *
	 * @param key the key.
	 * @return True if the given key is in the SparseArray.
	 */
	public final boolean containsKey(int key) {
		return this.indexOfKey(key) >= 0;
	}

	/**
	 * Ensure capacity.
	 *
	 * @param min the minimum value.
	 */
	private void ensureCapacity(int min) {
		// Doubles the current length, for example 16 to 32, unless min is larger.
		int num = (this.keys.length == 0) ? 16 : (this.keys.length * 2);
		if (num < min) {
			num = min;
		}
		this.setCapacity(num);
	}

	// Returns the value stored at a given index of the SparseArray.
	/**
	 * Gets the value at.
	 *
	 * @param index the index.
	 * @return the value.
	 */
	public final Object getValueAt(int index) {
		if (index < 0 || index >= this.size) {
			throw new ArgumentOutOfRangeException("index");
		}
		return this.values[index];
	}

	// Returns the key value at a given index of the SparseArray.
	/**
	 * Gets the key at.
	 *
	 * @param index Index.
	 * @return The key.
	 */
	public final int getKeyAt(int index) {
		if (index < 0 || index >= this.size) {
			throw new ArgumentOutOfRangeException("index");
		}
		return this.keys[index];
	}

	/**
	 * Gets the by key.
	 *
	 * @param key the key.
	 * @return the object value.
	 */
	public final Object getByKey(int key) {
		// Returns null both for a missing key and for a key stored with a null value.
		int index = this.indexOfKey(key);
		if (index < 0) {
			return null;
		}
		return this.values[index];
	}

	// Inserts a value into the SparseArray at the given key. If there is
	// Already a value stored with that key it is replaced.
	/**
	 * Allows setting the value for some key.
	 *
	 * @param key   The key.
	 * @param value The value.
	 */
	public final void putValue(int key, Object value) {
		int index = ArraySearch.binarySearch(this.keys, 0, this.size, key);
		if (index >= 0) {
			this.values[index] = value;
			return;
		}

		this.insertAt(~index, key, value);
	}

	// Returns the index for a given key in the SparseArray. If the key is not in
	// The SparseArray, the return value is negative.
	/**
	 * Indexes the of key.
	 *
	 * @param key the key.
	 * @return the int value.
	 */
	public final int indexOfKey(int key) {
		int index = ArraySearch.binarySearch(this.keys, 0, this.size, key);
		if (index >= 0) {
			return index;
		}

		// Unlike binarySearch, a miss gives -1, not the insertion point.
		return -1;
	}

	// Returns an index for a given value. This uses a linear search through the
	// SparseArray.
	/**
	 * Indexes the of value.
	 *
	 * @param value the value.
	 * @return the int string.
	 */
	public final int indexOfValue(Object value) {
		// Linear search limited to the first size values.
		return ArrayUtil.indexOf(this.values, value, 0, this.size);
	}

	/**
	 * Inserts at.
	 *
	 * @param index   the index.
	 * @param key     the key.
	 * @param value   the value.
	 */
	private void insertAt(int index, int key, Object value) {
		// Grows before shifting, then moves the tail one slot right to keep keys sorted. For
		// example, inserting 4 into [1, 5, 9] at index 1 yields [1, 4, 5, 9].
		if (this.size == this.keys.length) {
			this.ensureCapacity(this.size + 1);
		}
		if (index < this.size) {
			ArrayUtil.copy(ArrayUtil.wrap(this.keys), index, ArrayUtil.wrap(this.keys), index + 1,
					this.size - index);
			ArrayUtil.copy(ArrayUtil.wrap(this.values), index, ArrayUtil.wrap(this.values), index + 1,
					this.size - index);
		}
		this.keys[index] = key;
		this.values[index] = value;
		this.size++;
	}
}
