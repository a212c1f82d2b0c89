package com.belvovio.redaction.internal.vendor.imaging.core.internal.io;

import java.util.function.LongFunction;

/**
 * The length passed to the factory is the requested capacity. The object it returns must be an
 * array for arraycopy to work.
 */
public class GrowableBuffer<TArray> {
	private Object buffer;
	private final LongFunction<Object> factory;
	private long validLength;
	private long capacity;

	/**
	 * Initializes a new instance of the GrowableBuffer class.
	 */
	public GrowableBuffer(LongFunction<Object> factory) {
		this(factory, 0);
	}

	/**
	 * Initializes a new instance of the GrowableBuffer class.
	 */
	public GrowableBuffer(LongFunction<Object> factory, int capacity) {
		this.factory = factory;
		this.capacity = capacity;
	}

	/**
	 * Gets the buffer. The buffer will be enlarged if needed to reach a minimum length specified by the <see cref="Capacity"/> property.
	 */
	public final TArray getBuffer() {
		// The existing buffer is reused while its valid length covers the capacity, so lowering
		// the capacity never shrinks it.
		if (this.buffer != null && this.validLength >= this.capacity) {
			return (TArray) this.buffer;
		}

		// A larger array is allocated and the old contents are copied over. From then on the whole
		// new array counts as valid length.
		Object buffer = this.factory.apply(this.capacity);
		if (this.buffer != null && this.validLength > 0) {
			System.arraycopy(this.buffer, 0, buffer, 0, (int)this.validLength);
		}

		this.buffer = buffer;
		this.validLength = this.capacity;
		return (TArray) buffer;
	}

	/**
	 * Gets or sets the minimum length of the buffer. Accessing the <see cref="Buffer"/> property
	 * will enlarge the buffer if needed to reach the length specified by this property.
	 */
	public final long getCapacity() {
		return capacity;
	}

	public final void setCapacity(long value) {
		capacity = value;
	}
}
