/*
 * Fixed-range List view over an int array from start (inclusive) to end (exclusive). Values are
 * boxed on read and unboxed on write. Writes go straight into the backing array, so the array and
 * every view over it share changes. Searches, equality and hashing scan only the range, and
 * returned indexes are relative to start. subList returns an empty list rather than an empty view,
 * and isEmpty and toString rely on the view holding at least one element.
 */
package util.primitive;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import common.IndexChecks;

public final class IntArrayView extends AbstractList implements RandomAccess, Serializable {
    public final int[] array;
    public final int start;
    public final int end;

    /**
     * Argument order is start, end, array; the constructor does not check that start <= end or
     * that both lie within the array.
     */
    public IntArrayView(int start, int end, int[] array) {
        this.array = array;
        this.start = start;
        this.end = end;
    }

    @Override
    public final boolean contains(Object key) {
        if (key instanceof Integer) {
            int value = (Integer) key;
            int index = start;
            // Linear scan from start; reaching end sets index to -1, meaning not found. Keys that
            // are not Integers, null included, give false.
            while (true) {
                if (index < end) {
                    if (array[index] != value) {
                        index++;
                        continue;
                    }
                } else {
                    index = -1;
                }
                if (index != -1)
                    return true;
                break;
            }
        }
        return false;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this)
            return true;
        if (o instanceof IntArrayView) {
            IntArrayView other = (IntArrayView) o;
            int thisEnd = end;
            int thisStart = start;
            int size = thisEnd - thisStart;
            if (other.end - other.start != size)
                return false;
            // Two views with the same values are equal even over different arrays or offsets, for
            // example [5, 6] at start 0 and at start 3.
            for (int index = 0; index < size; index++) {
                int value = array[thisStart + index];
                int otherIndex = other.start + index;
                if (value != other.array[otherIndex])
                    return false;
            }
            return true;
        }
        // Objects of other types fall back to AbstractList's element-by-element comparison.
        return super.equals(o);
    }

    @Override
    public final Object get(int index) {
        int thisEnd = end;
        int thisStart = start;
        // The index is checked against the view size, so index 0 maps to array[start].
        IndexChecks.checkElementIndex(index, thisEnd - thisStart);
        return array[thisStart + index];
    }

    @Override
    public final int hashCode() {
        // Uses the same formula as List.hashCode over Integers, because an Integer's hash is its
        // value, so a view hashes the same as an equal list of Integers; for example, [1, 2] gives
        // (1*31+1)*31+2 = 994.
        int hash = 1;
        for (int index = start; index < end; index++)
            hash = hash * 31 + array[index];
        return hash;
    }

    @Override
    public final int indexOf(Object key) {
        if (key instanceof Integer) {
            int value = (Integer) key;
            int index;
            int startIndex = index = start;
            while (true) {
                if (index >= end) {
                    index = -1;
                    break;
                }
                if (array[index] == value)
                    break;
                index++;
            }
            // Converts the array position back to a view index; for example, start 3 and a match
            // at array position 5 return 2.
            if (index >= 0)
                return index - startIndex;
            return -1;
        }
        return -1;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final int lastIndexOf(Object key) {
        if (key instanceof Integer) {
            int value = (Integer) key;
            // Scans backwards from the last element, so the highest matching index is returned.
            int index = end - 1;
            int startIndex;
            while (true) {
                startIndex = start;
                if (index < startIndex) {
                    index = -1;
                    break;
                }
                if (array[index] == value)
                    break;
                index--;
            }
            if (index >= 0)
                return index - startIndex;
            return -1;
        }
        return -1;
    }

    @Override
    public final Object set(int index, Object element) {
        // The cast comes before the bound check, so a value that is not an Integer throws
        // ClassCastException first. A null value passes the index check and then throws at
        // getClass before the array is written.
        Integer value = (Integer) element;
        int thisEnd = end;
        int thisStart = start;
        IndexChecks.checkElementIndex(index, thisEnd - thisStart);
        int position = thisStart + index;
        int[] array = this.array;
        int previous = array[position];
        value.getClass();
        array[position] = value;
        // Returns the replaced value boxed, as List.set requires.
        return previous;
    }

    @Override
    public final int size() {
        return end - start;
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        int thisEnd = end;
        int thisStart = start;
        // Indexes are relative to this view and shifted by start, so nested sublists still point
        // into the same array; for example, a view over 2..8 with subList(1, 3) covers array
        // positions 3..5.
        IndexChecks.checkPositionIndexes(fromIndex, toIndex, thisEnd - thisStart);
        if (fromIndex == toIndex)
            return Collections.emptyList();
        return new IntArrayView(fromIndex + thisStart, thisStart + toIndex, array);
    }

    @Override
    public final String toString() {
        int end;
        int index;
        // Reserves about five characters per element. The first element is appended without a
        // check, and ", " goes before each later one.
        StringBuilder builder = new StringBuilder(((end = this.end) - (index = start)) * 5);
        builder.append('[');
        int[] array = this.array;
        builder.append(array[index]);
        while (++index < end) {
            builder.append(", ");
            builder.append(array[index]);
        }
        return builder.append(']').toString();
    }
}
