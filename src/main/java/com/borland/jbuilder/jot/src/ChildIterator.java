/*
 * Iterates the children of a source node, yielding only those that are instances of a given class
 * (any child when the class is null) and that pass filterCheck. hasNext does the searching: each
 * call advances to the next match and stores it in current, and next returns that stored element,
 * so callers alternate hasNext and next as getArray does. remove is not supported.
 */
package com.borland.jbuilder.jot.src;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

class ChildIterator implements Iterator {
    Class type;
    ListIterator iterator;
    SourceNode owner;
    Object current;

    /**
     * The array is created with the filter class as component type, so callers can cast the result
     * to, for example, a typed element array.
     */
    protected Object[] createArray(int size) {
            return (Object[])Array.newInstance(type == null ? Object.class : type, size);
    }

    /**
     * Hook for subclasses to reject children that already pass the type test; here every child
     * passes.
     */
    protected boolean filterCheck(Object child) {
            return true;
    }

    /**
     * Advances the underlying iterator past non-matching children and leaves the first match in
     * current; on exhaustion current is reset to null and false is returned.
     */
    protected boolean seek() {
            while (iterator.hasNext()) {
                    current = iterator.next();
                    if (type == null || type.isAssignableFrom(current.getClass())) {
                            if (filterCheck(current)) {
                                    return true;
                            }
                    }
            }
            current = null;
            return false;
    }

    /**
     * Drains whatever is left of the iteration, so hasNext is false afterwards. The array's
     * component type is the filter type, or Object when the type is null.
     */
    public Object[] getArray() {
            List temp = new ArrayList();

            while (hasNext()) {
                    temp.add(next());
            }
            Object array[] = createArray(temp.size());
            temp.toArray(array);
            return array;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public boolean hasNext() {
            return seek();
    }

    /**
     * Returns the element found by the last seek without advancing; it searches itself only when
     * current is null, that is before any search or after one that found nothing, and throws when
     * none is left.
     */
    public Object next() {
            if (current == null) {
                    if (!seek()) {
                            throw new NoSuchElementException();
                    }
            }
            return current;
    }

    /**
     * Starts at the first child of parent; typ may be null to accept every child.
     */
    ChildIterator(SourceNode parent, Class typ) {
            owner = parent;
            iterator = owner.children.listIterator();
            type = typ;
    }

}
