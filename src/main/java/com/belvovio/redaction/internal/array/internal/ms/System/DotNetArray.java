/*
 * Presents plain Java arrays, including nested ones treated as multi-dimensional or jagged,
 * through a .NET-style array API. A factory wraps the raw array in a single- or multi-dimensional
 * view. That view measures element type, rank and per-dimension bounds once, into an ArrayInfo
 * taken from the first element along each level. Reads and writes go through ArrayHelper
 * instances, one for inner object levels and one for the element type, and Java index and store
 * failures become .NET-style exceptions. Cursors walk a linear range in row-major order and can
 * write back to their current slot, which initialize relies on; lower bounds are always zero.
 */
package com.belvovio.redaction.internal.array.internal.ms.System;

import java.lang.reflect.Array;
import java.util.Iterator;

import com.belvovio.redaction.internal.c.a.h.internal.ms.System.Collections.ICollection;
import com.belvovio.redaction.internal.c.a.h.internal.ms.System.Collections.IEnumerable;
import com.belvovio.redaction.internal.c.a.h.internal.ms.System.Collections.IEnumerator;
import com.belvovio.redaction.internal.c.a.h.internal.ms.System.Collections.IList;
import com.belvovio.redaction.internal.c.a.h.internal.ms.System.Collections.Generic.EqualityComparer;
import com.belvovio.redaction.internal.c.a.h.internal.ms.core.System.ArrayHelper;
import com.belvovio.redaction.internal.c.a.h.internal.ms.core.TypeConverter;
import com.belvovio.redaction.internal.c.a.h.internal.ms.lang.IBoxedValue;
import com.belvovio.redaction.internal.c.a.h.internal.ms.lang.TypeFactory;

public abstract class DotNetArray implements ICollection, IList, IEnumerable, ICloneable {
    /**
     * The private constructor means only the nested view classes can extend this, so instances
     * come only from wrap, wrapRanked and newArray.
     */
    private DotNetArray() {}

    /**
     * Dimension facts measured once per wrapped array, then held by the view and read by its
     * cursors.
     */
    private static final class ArrayInfo {
        private final int rank;
        private final Class<?> elementType;
        /**
         * Last valid index per dimension; stays -1 for a dimension whose length is zero and for
         * every dimension after it, so getLength reports 0 there.
         */
        private final int[] upperBounds;
        private final boolean jagged;
        /**
         * Product of the measured dimension lengths, i.e. the total element count.
         */
        private final long length;

        private ArrayInfo(Object array, int rank, boolean jagged) {
            Class elementType = null;
            int currentRank = 0;
            // Descends through component types to find the innermost element type and the nesting
            // depth; for an int[][] this gives int and depth 2.
            Class<?> type = array.getClass().getComponentType();
            while (type != null) {
                elementType = type;
                currentRank++;

                type = elementType.getComponentType();

                // Special case if array is complex jagged and required rank < level of nesting
                // all that go deeper can be ignored
                if (jagged && currentRank == rank) {
                    // For a jagged view the element type becomes the type at the requested depth,
                    // e.g. int[] for an int[][] at rank 1, so deeper levels stay opaque elements.
                    break;
                }
            }
            // A non-array object has no component type, so the depth stays 0.
            if (currentRank == 0) {
                throw new ArgumentException("Array required");
            }
            // Asking for more dimensions than the nesting provides is refused; asking for fewer is
            // allowed.
            if (rank > currentRank) {
                throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");
            }

            this.rank = rank;
            this.elementType = elementType;
            upperBounds = new int[this.rank];
            for (int i = 0; i < rank; i++) {
                upperBounds[i] = -1;
            }
            this.jagged = jagged;

            // Each dimension is measured from element 0 of the level above, so the array is
            // treated as rectangular: for int[2][3] at rank 2, dimension 0 gives length 2 and
            // bound 1, then array[0] gives length 3 and bound 2, and length becomes 6.
            Object currentArray = array;
            int len = 1;
            int dim = 0;
            ArrayHelper arrayHelper = ArrayHelper.objectArrayHelper();
            ArrayHelper elementHelper = ArrayHelper.forElementType(this.elementType);
            while (currentArray != null || jagged) {
                int length;

                // Outer levels hold sub-arrays and are read as object arrays; only the innermost
                // level uses the helper for the element type.
                if (dim < rank - 1) {
                    length = arrayHelper.getLength(currentArray);
                } else {
                    length = elementHelper.getLength(currentArray);
                }
                len *= length;
                // Once any dimension is empty the total is 0 and there is no element 0 to descend
                // into, so measuring stops with this bound and later ones left at -1.
                if (len == 0) {
                    break;
                }
                upperBounds[dim] = length - 1;

                if (dim >= rank - 1) {
                    break;
                }

                currentArray = getValue(arrayHelper, currentArray, 0);
                dim++;
            }
            // A null first sub-array in a view not declared jagged ends the walk and is refused
            // here.
            if (currentArray == null && !jagged) {
                throw new ArgumentException("Jagged array not expected", "array");
            }
            length = len;
        }
    }

    /**
     * Cursor that can also overwrite the element it currently points at; initialize uses set to
     * fill slots.
     */
    private interface ArrayCursor extends IEnumerator, ICloneable, Cloneable {
        void set(Object value);
    }

    /**
     * Walks the inclusive linear range start..end of a multi-dimensional array, keeping indices as
     * the matching per-dimension tuple with the last dimension varying fastest.
     */
    private static class MultiDimEnumerator implements IEnumerator, ArrayCursor, ICloneable, Cloneable {
        private final DotNetArray owner;
        private int end;
        /**
         * Linear position of the current element; start - 1 before the first hasNext.
         */
        private int position;
        private int start;
        private boolean finished;
        private int[] indices;

        private MultiDimEnumerator(MultiDimEnumerator instance) {
            owner = instance.owner;
            end = instance.end;
            position = instance.position;
            start = instance.start;
            finished = instance.finished;
            // The index tuple is copied so a clone and its original advance independently.
            indices = instance.indices.clone();
        }

        MultiDimEnumerator(DotNetArray owner, int index, int length) {
            this.owner = owner;

            start = index;
            // end is inclusive, so a length of 0 gives end = start - 1, which reset marks as
            // finished.
            end = start + length - 1;
            indices = new int[owner.getRank()];

            reset();
        }

        /**
         * next and set are valid only after hasNext has returned true and before the range is
         * exhausted.
         */
        private void checkState() {
            if (position < start) {
                throw new InvalidOperationException("Enumeration has not started");
            }
            if (finished) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkState();
            return owner.getElementAt(indices);
        }

        @Override
        public void set(Object value) {
            checkState();
            owner.setElementAt(value, indices);
        }

        /**
         * Steps with carry like an odometer: in a 2x3 array, indices [0,2] become [0,3], which
         * exceeds upper bound 2, so dimension 1 resets to 0 and dimension 0 increments, giving
         * [1,0]. Overflow of dimension 0 ends the walk.
         */
        private void advance() {
            position++;
            if (position > end) {
                finished = true;
                return;
            }
            int rank = owner.getRank();
            indices[rank - 1]++;

            for (int i = rank - 1; i >= 0; i--) {
                if (indices[i] > owner.getUpperBound(i)) {
                    if (i == 0) {
                        finished = true;
                        indices[0] = owner.getLowerBound(0);
                        break;
                    }

                    for (int j = i; j < rank; j++) {
                        indices[j] = owner.getLowerBound(j);
                    }
                    indices[i - 1]++;
                }
            }
        }

        /**
         * hasNext itself moves the cursor, so it must be called once before each next or set; a
         * second call skips an element.
         */
        @Override
        public boolean hasNext() {
            if (finished) {
                return false;
            }
            advance();

            return !finished;
        }

        /**
         * Rewinds so the next hasNext lands on start: the starting tuple is derived from start
         * with MathHelper.divRem across the dimension lengths, and the last index is set one below
         * its target so the first advance moves it into place. For start 0 this gives all zeros
         * with the last index at -1.
         */
        public void reset() {
            position = start - 1;
            int[] rem = new int[]{start};
            int length = 1;
            for (int dimension = 0; dimension < owner.getRank(); dimension++) {
                int arrLen = owner.getLength(dimension);
                indices[dimension] = arrLen == 0 ? 0 : MathHelper.divRem(rem[0], arrLen, rem);
                length *= arrLen;
            }
            int dima = indices.length - 1;
            int localLength = owner.getLength(dima);

            indices[indices.length - 1] = rem[0] - 1;
            // An empty dimension or an empty range leaves the cursor finished before it starts.
            finished = length * localLength == 0 || (start > end);
        }

        @Override
        public Object duplicate() {
            return cloneEnumerator();
        }

        protected Object cloneEnumerator() {
            try {
                return clone();
            } catch (CloneNotSupportedException ex) {
                // this should not happen
                throw new IllegalStateException(ex);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }

        @Override
        public void remove() {
            throw new ReadOnlyException("Collection was of a fixed size.");
        }
    }

    /**
     * Same hasNext-then-next protocol as the multi-dimensional cursor, but the linear position is
     * used directly as the element index.
     */
    private static class SingleDimEnumerator implements ArrayCursor {
        private final DotNetArray owner;
        private int start;
        private int position;
        private int end;
        private boolean finished;

        private SingleDimEnumerator(SingleDimEnumerator instance) {
            owner = instance.owner;
            start = instance.start;
            position = instance.position;
            end = instance.end;
            finished = instance.finished;
        }

        public SingleDimEnumerator(DotNetArray owner, int index, int length) {
            this.owner = owner;
            start = index;
            end = start + length - 1;
            reset();
        }

        private void checkState() {
            if (position < start) {
                throw new InvalidOperationException("Enumeration has not started.");
            }
            if (finished) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkState();
            return owner.getElement(position);
        }

        @Override
        public void set(Object value) {
            checkState();
            owner.setElement(value, position);
        }

        private void advance() {
            position++;
            // finished turns true as soon as position passes the inclusive end.
            finished = position > end;
        }

        @Override
        public boolean hasNext() {
            if (finished) {
                return false;
            }
            advance();
            return !finished;
        }

        public void reset() {
            position = start - 1;
            finished = start > end;
        }

        @Override
        public Object duplicate() {
            return cloneEnumerator();
        }

        protected Object cloneEnumerator() {
            try {
                return clone();
            } catch (CloneNotSupportedException ex) {
                // this should not happen
                throw new IllegalStateException(ex);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new SingleDimEnumerator(this);
        }

        @Override
        public void remove() {
            throw new ReadOnlyException("Collection was of a fixed size.");
        }
    }

    /**
     * Holds the raw array, its measured ArrayInfo and an element-type helper chosen once from the
     * measured element type.
     */
    private static abstract class ArrayBase extends DotNetArray {
        private final Object array;
        private final ArrayInfo info;
        private final ArrayHelper helper;

        ArrayBase(Object array, ArrayInfo info) {
            super();
            this.array = array;
            this.info = info;
            helper = ArrayHelper.forElementType(info.elementType);
        }

        ArrayBase(Object array, int rank, boolean jagged) {
            // Measuring happens here, so wrapping throws at once for a non-array, a rank deeper
            // than the nesting or an unexpected null sub-array.
            this(array, new ArrayInfo(array, rank, jagged));
        }

        @Override
        protected Object getArray() {
            return array;
        }

        @Override
        protected ArrayInfo getDimensions() {
            return info;
        }

        @Override
        protected ArrayHelper getArrayHelper() {
            return helper;
        }

        @Override
        public Iterator iterator() {
            return super.getEnumerator();
        }
    }

    private static final class SingleDimArray extends ArrayBase {
        private SingleDimArray(Object array, boolean jagged) {
            super(array, 1, jagged);
        }

        @Override
        protected ArrayCursor createEnumerator(int index, int length) {
            return new SingleDimEnumerator(this, index, length);
        }

        @Override
        protected Object getElement(int index) {
            return this.getElementAt(index);
        }

        @Override
        protected Object getElementAt(int... indices) {
            int index = indices[0];
            return DotNetArray.getValue(getArrayHelper(), getArray(), index);
        }

        @Override
        protected void setElement(Object value, int index) {
            setElementAt(value, index);
        }

        @Override
        protected void setElementAt(Object value, int... indices) {
            int index = indices[0];

            Class elementType = getDimensions().elementType;
            // A null stored into a primitive array becomes that primitive's default value, since a
            // primitive slot cannot hold null.
            if (value == null && elementType.isPrimitive()) {
                value = TypeFactory.getDefaultValue(elementType);
            }
            // Values that cannot widen to the element type are refused here only when the element
            // type is primitive or maps to a primitive type; other mismatches are left to the
            // store itself.
            if (value != null && !(TypeConverter.canWiden(value.getClass(), elementType))
                    && (elementType.isPrimitive() || TypeConverter.getPrimitiveType(elementType) != null)) {
                throw new ArgumentException("Cannot widen from source type to target type either " +
                        "because the source type is a not a primitive type or the conversion cannot be accomplished");
            }
            try {
                DotNetArray.setValue(getArrayHelper(), getArray(), index, value);
            } catch (ArgumentOutOfRangeException e) {
                throw e;
            } catch (Exception ex) {
                throw new InvalidCastException("Cannot save value in this array");
            }
        }
    }

    private static final class MultiDimArray extends ArrayBase {
        private MultiDimArray(Object array, int rank, boolean jagged) {
            super(array, rank, jagged);
        }

        @Override
        protected ArrayCursor createEnumerator(int index, int length) {
            return new MultiDimEnumerator(this, index, length);
        }

        @Override
        protected Object getElement(int index) {
            return this.getElementAt(indicesOf(index));
        }

        /**
         * Turns a row-major linear index into an index tuple, last dimension fastest: in a 2x3
         * array, index 4 gives 4 % 3 = 1 for dimension 1, then 1 % 2 = 1 for dimension 0, so
         * [1,1].
         */
        private int[] indicesOf(int index) {
            ArrayInfo info = getDimensions();
            int[] indices = new int[info.rank];
            for (int dim = info.rank - 1; dim >= 0; dim--) {
                int dimLength = getLength(dim);
                indices[dim] = index % dimLength;
                index /= dimLength;
            }
            return indices;
        }

        @Override
        protected Object getElementAt(int... indices) {
            if (getDimensions().rank != indices.length) {
                throw new ArgumentException("Indices length does not match the array rank.");
            }

            Object currentArray = getArray();
            // Every step but the last picks a sub-array through the object helper; the last reads
            // the element with the element-type helper.
            for (int i = 0; i < indices.length; i++) {
                currentArray = DotNetArray.getValue(i == indices.length - 1 ? getArrayHelper() : ArrayHelper.objectArrayHelper(),
                    currentArray, indices[i]);
            }
            return currentArray;
        }

        @Override
        protected void setElement(Object value, int index) {
            // Writes use the base setElementAt, which walks the same path through the nested
            // arrays.
            setElementAt(value, indicesOf(index));
        }
    }

    /**
     * Java bounds errors on reads become IndexOutOfRangeException, the .NET-style error callers
     * expect.
     */
    private static Object getValue(ArrayHelper target, Object array, int index) {
        try {
            return target.get(array, index);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array", e);
        }
    }

    /**
     * On writes a bad index becomes ArgumentOutOfRangeException and a rejected element type
     * becomes InvalidCastException; setElementAt lets the former pass through its own catch.
     */
    private static void setValue(ArrayHelper target, Object array, int index, Object value) {
        try {
            target.set(array, index, value);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes for the current Array", e);
        } catch (ArrayStoreException e) {
            throw new InvalidCastException(e.getMessage());
        }
    }

    /**
     * True when two equal-length ranges intersect with different starts: x 2, y 4, length 3 cover
     * 2..4 and 4..6, and 2 + 3 > 4, so true. Equal starts give false because copying each element
     * onto itself needs no buffer.
     */
    private static boolean overlaps(int x, int y, int xLength) {
        return x < y && x + xLength > y || y < x && y + xLength > x;
    }

    protected abstract Object getArray();

    /**
     * Default read treats the raw array as one-dimensional.
     */
    protected Object getElement(int index) {
        return DotNetArray.getValue(getArrayHelper(), getArray(), index);
    }

    /**
     * Linear writes work only in views that override this.
     */
    protected void setElement(Object value, int index) {
        throw new InvalidOperationException("Array was not a one-dimensional array.");
    }

    protected Object getElementAt(int... indices) {
        Object currentArray = getArray();
        for (int i = 0; i < indices.length - 1; i++) {
            currentArray = DotNetArray.getValue(ArrayHelper.objectArrayHelper(), currentArray, indices[i]);
        }

        ArrayHelper elemHelper = getArrayHelper();
        return DotNetArray.getValue(elemHelper, currentArray, indices[indices.length - 1]);
    }

    /**
     * Applies the same null and widening checks as the single-dimension view, then walks to the
     * innermost sub-array and stores into it.
     */
    protected void setElementAt(Object value, int... indices) {
        Class elementType = getDimensions().elementType;
        if (value == null && elementType.isPrimitive()) {
            value = TypeFactory.getDefaultValue(elementType);
        }
        if (value != null && !TypeConverter.canWiden(value.getClass(), elementType)
            && (elementType.isPrimitive() || TypeConverter.getPrimitiveType(elementType) != null)) {
            throw new ArgumentException("Cannot widen from source type to target type either " +
                    "because the source type is a not a primitive type or the conversion cannot be accomplished");
        }

        Object currentArray = getArray();
        for (int i = 0; i < indices.length - 1; i++) {
            currentArray = DotNetArray.getValue(ArrayHelper.objectArrayHelper(), currentArray, indices[i]);
        }

        try {
            ArrayHelper elemHelper = getArrayHelper();
            DotNetArray.setValue(elemHelper, currentArray, indices[indices.length - 1], value);
        } catch (ArgumentOutOfRangeException e) {
            throw e;
        } catch (Exception ex) {
            throw new InvalidCastException("Cannot save value in this array");
        }
    }

    protected abstract ArrayInfo getDimensions();

    protected abstract ArrayHelper getArrayHelper();

    /**
     * Wraps as a one-dimensional, non-jagged view; a null array gives null rather than an error.
     */
    public static DotNetArray wrap(Object array) {
        return createView(array, 1, false);
    }

    public static DotNetArray wrapRanked(Object array, int rank, boolean jagged) {
        return createView(array, rank, jagged);
    }

    private static ArrayBase createView(Object array, int rank, boolean jagged) {
        if (array == null) {
            return null;
        }

        if (rank < 1) {
            throw new ArgumentException("Incorrect dimension of array", "rank");
        }
        // Rank 1 gets linear cursors and direct element access; higher ranks map linear positions
        // to index tuples.
        switch (rank) {
            case 1: return new SingleDimArray(array, jagged);
            default: return new MultiDimArray(array, rank, jagged);
        }
    }

    public static Object getRawArray(DotNetArray array) {
        if (array == null) {
            throw new ArgumentNullException("array is null");
        }
        return array.getArray();
    }

    @Override
    public Object duplicate() {
        // Only one-dimensional arrays can be duplicated; the copy is a new, initialized array of
        // the same element type and length, filled through copyTo.
        if (getRank() > 1) {
            throw new NotSupportedException();
        }

        ArrayInfo info = getDimensions();
        DotNetArray copy = DotNetArray.newArray(TypeFactory.getType(info.elementType), (int) info.length);
        copyTo(copy, 0);
        return copy;
    }

    /**
     * After validation, takes one of three paths: System.arraycopy when the source holds no boxed
     * values and TypeConverter allows it; a copy buffered through a temporary array when both
     * views share one raw array and the ranges overlap; otherwise a direct element-by-element
     * copy.
     */
    public static void copy(DotNetArray sourceArray, int sourceIndex, DotNetArray destinationArray,
                            int destinationIndex, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }
        // The range test is written as a subtraction: source length 5, index 3, length 3 gives 3 >
        // 2, so it fails.
        if (sourceIndex > sourceArray.getLength() - length) {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.getLength() - length) {
            String s = Strings.concat("Destination array was not long enough. Check ",
                "destIndex and length, and the array's lower bounds");
            throw new ArgumentException(s, Strings.EMPTY);
        }

        // Rank is compared after the bounds checks; since ranks must match, the rank-1 test below
        // covers both arrays.
        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        Class sourceElementType = sourceArray.getDimensions().elementType;
        Class targetElementType = destinationArray.getDimensions().elementType;

        // Boxed-value sources must be unboxed element by element, so they never take the native
        // path.
        boolean boxedValueSource = IBoxedValue.class.isAssignableFrom(sourceElementType);

        if (!boxedValueSource && sourceArray.getRank() == 1 &&
                copyNative(sourceArray, sourceIndex, destinationArray, destinationIndex, length)) {
            return;
        }

        // The buffer keeps an overlapping copy within one array from reading slots it has already
        // overwritten; the second pass has nothing boxed left to unbox.
        if (ObjectHelper.referenceEquals(getRawArray(sourceArray), getRawArray(destinationArray)) &&
                overlaps(sourceIndex, destinationIndex, length)) {
            DotNetArray temp = DotNetArray.newArray(TypeFactory.getType(sourceElementType), length);
            copyElements(sourceArray, sourceIndex, temp, 0, length, boxedValueSource);
            copyElements(temp, 0, destinationArray, destinationIndex, length, false);
        } else {
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length, boxedValueSource);
        }
    }

    /**
     * Copies by linear position through setElement, unboxing each element first when the source
     * holds boxed values. Any failure keeps the elements already written and is reported as a type
     * error: an invalid cast for an Object source, otherwise an ArrayTypeMismatchException naming
     * both types.
     */
    private static void copyElements(DotNetArray sourceArray, int sourceIndex, DotNetArray destinationArray,
                                     int destinationIndex, int length, boolean boxedValueSource) {
        try {
            if (!boxedValueSource) {
                for (int i = 0; i < length; i++) {
                    destinationArray.setElement(sourceArray.getElement(sourceIndex + i), destinationIndex + i);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    destinationArray.setElement(((IBoxedValue) sourceArray.getElement(sourceIndex + i)).unbox(),
                        destinationIndex + i);
                }
            }
        } catch (Exception ex) {
            Class sourceElementType = sourceArray.getDimensions().elementType;
            Class targetElementType = destinationArray.getDimensions().elementType;
            if (sourceElementType.equals(Object.class)) {
                throw new InvalidCastException();
            } else {
                DotNetType sourceType = TypeFactory.getType(sourceElementType);
                DotNetType destinationType = TypeFactory.getType(targetElementType);

                String message = Strings.format("sourceArray and destinationArray are " +
                        "of incompatible types (Types: source={0};  target={1})",
                    sourceType.getFullName(), destinationType.getFullName());
                throw new ArrayTypeMismatchException(message);
            }
        }
    }

    /**
     * Returns false without touching either array when the element types cannot be copied
     * natively, so copy falls back to element-wise copying.
     */
    private static boolean copyNative(DotNetArray sourceArray, int sourceIndex, DotNetArray destinationArray,
                                      int destinationIndex, int length) {
        Class sourceElementType = sourceArray.getDimensions().elementType;
        Class targetElementType = destinationArray.getDimensions().elementType;
        if (TypeConverter.canArrayCopy(sourceElementType, targetElementType)) {
            System.arraycopy(getRawArray(sourceArray), sourceIndex,
                getRawArray(destinationArray), destinationIndex, length);
            return true;
        }
        return false;
    }

    /**
     * Copies this whole one-dimensional array into the target from index. With lower bounds always
     * 0 the fit check reads index + length > target length, and it runs before the target rank and
     * negative index checks.
     */
    @Override
    public void copyTo(DotNetArray array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (index + getLength(0) > array.getLowerBound(0) + array.getLength(0)) {
            String s = Strings.concat("Destination array was not long ",
                "enough. Check destIndex and length, and the array's ",
                "lower bounds.");
            throw new ArgumentException(s);
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        }
        DotNetArray.copy(this, getLowerBound(0), array, index, getLength(0));
    }

    /**
     * Searches count elements from startIndex with the default equality comparer and returns the
     * first matching index, or -1. The bound test refuses startIndex + count beyond the length:
     * with length 5, startIndex 3 and count 3, 2 > 4 - 3, so it throws.
     */
    public static <T> int indexOf(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (count < 0 || startIndex < DotNetArray.wrap(array).getLowerBound(0) ||
                startIndex -1 > DotNetArray.wrap(array).getUpperBound(0) - count) {

            // The error names count when count is negative and startIndex in every other case.
            String paramName = count < 0 ? "count" : "startIndex";
            String s = count < 0 ?
                "Count must be positive and count must refer to a location within the " +
                    "string/array/collection."
                : "Index was out of range. Must be non-negative and less than the size of the collection.";
            throw new ArgumentOutOfRangeException(paramName, s);
        }
        int endIndex = startIndex + count;
        EqualityComparer equalityComparer = new EqualityComparer.DefaultEqualityComparer<T>();
        for (int i = startIndex; i < endIndex; i++) {
            if (equalityComparer.equals(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces null slots with the element type's default value; when that default is null nothing
     * is written.
     */
    public void initialize() {
        ArrayCursor elementEnumerator = createEnumerator(0, getLength());
        Class elementType = getDimensions().elementType;
        Object defaultValue = TypeFactory.getDefaultValue(elementType);
        if (defaultValue != null) {
            // The first slot is handled before the loop with the default already fetched; hasNext
            // moves onto each slot before next and set read or write it.
            if (elementEnumerator.hasNext() && elementEnumerator.next() == null) {
                elementEnumerator.set(defaultValue);
            }
            while (elementEnumerator.hasNext()) {
                // A fresh default is requested for each later slot instead of reusing the first
                // object.
                defaultValue = TypeFactory.getDefaultValue(elementType);
                if (elementEnumerator.next() == null) {
                    elementEnumerator.set(defaultValue);
                }
            }
        }
    }

    /**
     * Scans positions 0 to length - 1 with ObjectHelper.equals and stops at the first match.
     */
    public boolean contains(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        int length = getLength();
        for (int i = 0; i < length; i++) {
            if (ObjectHelper.equals(getElement(i), value)) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return getLength();
    }

    public IEnumerator getEnumerator() {
        return createEnumerator(0, getLength());
    }

    protected abstract ArrayCursor createEnumerator(int index, int length);

    public int getRank() {
        return getDimensions().rank;
    }

    /**
     * Always 0 once the dimension is valid; the bound checks in setValueAt and copyTo build on
     * that.
     */
    public int getLowerBound(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }
        return 0;
    }

    public static DotNetArray newArray(DotNetType elementType, int length) {
        return DotNetArray.newArray(elementType, new int[]{length});
    }

    /**
     * Refuses a null type or lengths, more than 32 dimensions, or a void element type before
     * anything is allocated; no lower bounds are passed on, so arrays always start at 0.
     */
    public static DotNetArray newArray(DotNetType elementType, int... lengths) {
        if (elementType == null) {
            throw new ArgumentNullException("elementType");
        }
        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }
        if (lengths.length > 32) {
            throw new TooManyDimensionsException("Array has too many dimensions.");
        }
        int[] lowerBounds = null;
        if (elementType.equalsType(TypeFactory.getType(void.class))) {
            throw new ReadOnlyException("Array type can not be void");
        }
        return DotNetArray.createArray(elementType, lengths, lowerBounds);
    }

    /**
     * Validates each length, allocates through java.lang.reflect.Array and wraps with one
     * dimension per length. When the requested element type is itself an array class, the view is
     * marked jagged so those inner arrays stay elements rather than being measured as extra
     * dimensions. The new array is then initialized.
     */
    private static DotNetArray createArray(DotNetType elementType, int[] lengths, int[] lowerBounds) {
        if (lowerBounds != null) {
            throw new NotSupportedException("Not implemented yet");
        }
        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }
        if (lengths.length < 1) {
            throw new ArgumentException("Arrays must contain >= 1 elements.");
        }
        if (lengths.length > 32) {
            throw new TooManyDimensionsException("Array has too many dimensions.");
        }
        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] < 0) {
                throw new ArgumentOutOfRangeException("lengths[" + i + ']', "Non-negative number required.");
            }
        }
        Class currentType = elementType.getJavaClass();
        int rank = 0;
        for (Class aClass = currentType.getComponentType(); aClass != null; aClass = aClass.getComponentType()) {
            rank++;
        }

        Object array;
        // Several lengths make a rectangular nested array, e.g. lengths {2,3} give a 2 by 3
        // nesting of the element type.
        if (lengths.length > 1) {
            array = Array.newInstance(elementType.getJavaClass(), lengths);
        } else {
            array = Array.newInstance(elementType.getJavaClass(), lengths[0]);
        }
        DotNetArray result = wrapRanked(array, lengths.length, rank > 0);
        result.initialize();

        return result;
    }

    /**
     * Total element count across all dimensions, narrowed from the stored long.
     */
    public int getLength() {
        return (int) getDimensions().length;
    }

    /**
     * Rank-1 write checked against both bounds; the offset from the lower bound is always zero
     * here.
     */
    public void setValueAt(Object value, int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }

        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        }
        setElement(value, index - getLowerBound(0));
    }

    /**
     * Returns -1 for an empty dimension or any dimension after one.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }
        return getDimensions().upperBounds[dimension];
    }

    /**
     * Derived as upper bound + 1, so an empty dimension, and each one after it, reports 0.
     */
    public int getLength(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }
        return getDimensions().upperBounds[dimension] + 1;
    }

    /**
     * Java iteration uses the same cursor as getEnumerator, so hasNext advances the position here
     * too.
     */
    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
