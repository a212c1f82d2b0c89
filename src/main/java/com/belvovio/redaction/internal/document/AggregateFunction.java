/*
 * Folds a collection of field values into one numeric result, and subclasses supply the arithmetic
 * through hook methods that do nothing by default. Each item of kind 8 is swapped for
 * createEmptyValue, and items of kind 0 count only when isCountingEmpty allows. Every other item
 * must be numeric and goes through accumulateCount and accumulate. finish then gets the
 * accumulator and the item count, and an invalid result gives the blank value.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.document.internal.Accumulator;
import java.util.Iterator;

abstract class AggregateFunction extends FunctionBase {
	@Override
	protected final FieldValue aggregate(StyleSheet values) {
		Accumulator accumulator = this.createAccumulator();
		int count = 0;
		int numCount = 0;
		Iterator iterator = values.iterator();

		while (iterator.hasNext()) {
			FieldValue item = (FieldValue) iterator.next();
			// Values of kind 8 are replaced by the function's empty value.
			FieldValue value = item.getKind() != 8 ? item : this.createEmptyValue();
			if (value.getKind() == 0) {
				if (this.isCountingEmpty()) {
					++count;
				}
			} else {
				++count;
				if (!(value instanceof NumericValue)) {
					// Returning here skips finish, so anything already accumulated is discarded.
					return ErrorValue.create();
				}

				numCount = this.accumulateCount(numCount,
						(NumericValue) value);
				accumulator = this.accumulate(accumulator, value.getNumber());
			}
		}

		Accumulator result = this.finish(accumulator, count);
		if (result.isValid()) {
			return NumericValue.create(values, result.getValue(), numCount);
		}
		return BlankValue.EMPTY;
	}

	protected Accumulator accumulate(Accumulator accumulator, double value) {
		return accumulator;
	}

	protected int accumulateCount(int numCount, NumericValue value) {
		// Keeps the largest count seen so far, e.g. items with counts 2, 5 and 3 leave 5.
		return Math.max(numCount, value.getCount());
	}

	protected Accumulator finish(Accumulator accumulator, int count) {
		return accumulator;
	}

	protected Accumulator createAccumulator() {
		return new Accumulator(0.0D);
	}

	protected FieldValue createEmptyValue() {
		return BlankValue.EMPTY;
	}

	protected boolean isCountingEmpty() {
		return true;
	}

	@Override
	final boolean isAggregate() {
		return true;
	}

	@Override
	protected final int getMinArgs() {
		return 1;
	}

	@Override
	protected final int getMaxArgs() {
		return Integer.MAX_VALUE;
	}

	@Override
	protected final boolean acceptsArgCount(int count) {
		return true;
	}
}
