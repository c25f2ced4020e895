/*
 * Iterates, one element at a time, over a container picked by the kind code: a ViewGroup's
 * children (0), a v.l_2 read through f() and g() (1), byte, int, long or short arrays (2 to 5), an
 * eh.d_2 read through b() and get() (6), or an Object array for any other code. The typed
 * constructors fix the code. Kinds 0 and 6 come only from the two-argument constructor, whose code
 * must match the object's real type or the casts fail. hasNext and next share the cursor index,
 * and only ViewGroup iteration supports remove.
 */
package app.ui.compat;

import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator implements Iterator, rh.a_2 {

    /**
     * Selects the branch in every switch and never changes after construction.
     */
    public final int kind;

    public final Object array;

    /**
     * Position of the next element to return; starts at 0 and grows by one with each successful
     * next().
     */
    public int index;

    public ArrayIterator(int kind, Object array) {
        this.kind = kind;
        this.array = array;
    }

    public ArrayIterator(Object[] objArr) {
        // Code 7 has no case of its own, so Object arrays go through the default branches.
        kind = 7;
        array = objArr;
    }

    public ArrayIterator(v.l_2 array) {
        kind = 1;
        this.array = array;
    }

    public ArrayIterator(byte[] array) {
        kind = 2;
        this.array = array;
    }

    public ArrayIterator(int[] array) {
        kind = 3;
        this.array = array;
    }

    public ArrayIterator(long[] array) {
        kind = 4;
        this.array = array;
    }

    public ArrayIterator(short[] array) {
        kind = 5;
        this.array = array;
    }

    @Override
    public final boolean hasNext() {
        switch (kind) {
            case 0:
                if (index >= ((ViewGroup) array).getChildCount()) {
                    return false;
                }
                return true;
            case 1:
                // True while the count from f() exceeds the cursor, so an f() of 3 allows indices
                // 0, 1 and 2.
                return ((v.l_2) array).f() > index;
            case 2:
                return index < ((byte[]) array).length;
            case 3:
                return index < ((int[]) array).length;
            case 4:
                return index < ((long[]) array).length;
            case 5:
                return index < ((short[]) array).length;
            case 6:
                return index < ((eh.d_2) array).b();
            default: {
                return (index < ((Object[]) array).length);
            }
        }
    }

    @Override
    public final Object next() {
        Object obj = null;
        switch (kind) {
            case 0: {
                // Post-increments the cursor. A null child past the end is reported as
                // IndexOutOfBoundsException rather than NoSuchElementException.
                obj = ((ViewGroup) array).getChildAt(index++);
                if (obj == null) {
                    throw new IndexOutOfBoundsException();
                }
                return obj;
            }
            case 1:
                return ((v.l_2) array).g(index++);
            case 2: {
                // Each primitive branch checks bounds first, then reads the slot, advances the
                // cursor and passes the value to a new dh object, so a failed call leaves index
                // unchanged.
                if (index >= ((byte[]) array).length) {
                    throw new NoSuchElementException(String.valueOf(index));
                }
                byte[] bytes = (byte[]) array;
                int position = index;
                index = position + 1;
                obj = new dh.m_2(bytes[position]);
                break;
            }
            case 3: {
                if (index >= ((int[]) array).length) {
                    throw new NoSuchElementException(String.valueOf(index));
                }
                int[] ints = (int[]) array;
                int position = index;
                index = position + 1;
                obj = new dh.o_2(ints[position]);
                break;
            }
            case 4: {
                if (index >= ((long[]) array).length) {
                    throw new NoSuchElementException(String.valueOf(index));
                }
                long[] longs = (long[]) array;
                int position = index;
                index = position + 1;
                obj = new dh.q_2(longs[position]);
                break;
            }
            case 5: {
                if (index >= ((short[]) array).length) {
                    throw new NoSuchElementException(String.valueOf(index));
                }
                short[] shorts = (short[]) array;
                int position = index;
                index = position + 1;
                obj = new dh.s_2(shorts[position]);
                break;
            }
            case 6: {
                if (index >= ((eh.d_2) array).b()) {
                    throw new NoSuchElementException();
                }
                obj = ((eh.d_2) array).get(index++);
                break;
            }
            default: {
                try {
                    obj = ((Object[]) array)[index++];
                    break;
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Undoes the post-increment so that a failed call leaves the cursor where it
                    // was.
                    index--;
                    throw new NoSuchElementException(e.getMessage());
                }
            }
        }
        return obj;
    }

    @Override
    public final void remove() {
        switch (kind) {
            // Removes the child last returned by next() and steps the cursor back, so the
            // following child, which shifts down into that slot, is not skipped.
            case 0: {
                ((ViewGroup) array).removeViewAt(--index);
                break;
            }
            default:
                // Every kind except the ViewGroup one is read-only.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
