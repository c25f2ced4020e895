/*
 * Iterates either over a tree or over two sequences in step. Kind 0 walks a tree depth first and
 * returns each element before its descendants. After an element is returned, the function in state
 * supplies that element's child iterator; the current iterator is then pushed onto the source list
 * and the child iterator takes its place. Kind 2 pairs elements from two iterators and combines
 * each pair with the function that the xh.f_2 holds in d.
 */
package app.ui.compat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CompositeIterator implements
        Iterator,
        rh.a_2 {

    public final int kind;

    public Object state;

    public final Object source;

    /**
     * The iterator that next() reads from; in kind 0 it is swapped as the walk goes down and back
     * up.
     */
    public Iterator current;

    public CompositeIterator(Iterator it) {
        // Uses the children function from ClosureFunction, so any element that isn't a ViewGroup
        // has no children.
        state = ClosureFunction.iteratorOverChildren;
        source = new ArrayList();
        current = it;
        kind = 0;
    }

    public CompositeIterator(xh.f_2 zipped) {
        source = zipped;
        current = zipped.b.iterator();
        state = ((xh.i_2) zipped.c).iterator();
        kind = 2;
    }

    @Override
    public final boolean hasNext() {
        switch (kind) {
            case 0:
                if (current.hasNext())
                    return true;
                else
                    return false;
            case 1:
                return current.hasNext();
            default: {
                // Stops as soon as either side runs out, so surplus elements of the longer
                // sequence are never read.
                return current.hasNext() && ((Iterator) state).hasNext();
            }
        }
    }

    @Override
    public final Object next() {
        Object obj = null;
        switch (kind) {
            case 0:
                obj = current.next();
                Iterator invoke = (Iterator) ((ph.l_2) state).invoke(obj);
                // A null or empty child iterator marks a leaf. Exhausted iterators are then
                // replaced from the list until one still has elements or the list is empty.
                if (invoke == null || !invoke.hasNext()) {
                    // resume the most recently suspended iterator once the current one is used up
                    while (!current.hasNext() && !((Collection) source).isEmpty()) {
                        current = (Iterator) eh.m_2.g1((List) source);
                        eh.l_2.T0((List) source);
                    }
                } else {
                    ((List) source).add(current);
                    current = invoke;
                }
                break;
            case 1: {
                obj = current.next();
                state = obj;
                break;
            }
            default:
                obj = ((ph.p_2) ((xh.f_2) source).d).invoke(current.next(),
                    ((Iterator) state).next());
        }
        return obj;
    }

    @Override
    public final void remove() {
        switch (kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1: {
                current.remove();
                a0.f_2.s(source);
                throw null;
            }
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
