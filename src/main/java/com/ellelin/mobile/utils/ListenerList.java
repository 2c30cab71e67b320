/*
 * Holds a set of listeners without duplicates in an array that is replaced, not resized in place,
 * on every add or remove. An iterator captures the array current at its creation, so listeners can
 * be added or removed during iteration without disturbing a loop in progress. Null arguments are
 * reported through DebugLog and rejected. Membership is decided by equals.
 */
package com.ellelin.mobile.utils;

import java.util.Arrays;
import java.util.Iterator;

import unnamed.DebugLog;
import unnamed.ErrorReporter;
import unnamed.IteratorErrors;

@SuppressWarnings("unused")
public class ListenerList<T> implements Iterable<T>{

    private Object[] list;

    public ListenerList() {
        list = new Object[0];
    }

    public boolean add(T handler) {
        if (handler == null) {
            //noinspection ConstantConditions
            DebugLog.reportNullArgument();
            return false;
        }
        if (list.length == 0) {
            list = new Object[]{handler};
        } else {
            // A listener equal to one already present is rejected, and add returns false.
            for (Object listener : list) {
                if (handler.equals(listener)) {
                    return false;
                }
            }
            // copyOf creates a new array one slot longer, leaving any array held by an iterator
            // unchanged.
            list = Arrays.copyOf(list, list.length + 1);
            list[list.length - 1] = handler;
        }
        return true;
    }

    public void clear() {
        list = new Object[0];
    }

    public boolean isEmpty() {
        return list.length == 0;
    }

    @Override
    public Iterator<T> iterator() {
        // The iterator keeps the current array reference; later adds and removes install new
        // arrays and do not alter it.
        return new Itr(list);
    }

    public boolean remove(Object handler) {
        if (handler == null) {
            //noinspection ConstantConditions
            DebugLog.reportNullArgument();
            return false;
        }

        Object[] oldList = list;
        // Only the first equal element is removed. For example, removing b from [a, b, c] copies
        // a, then copies c into index 1.
        for (int pos = 0; pos < oldList.length; pos++) {
            if (handler.equals(oldList[pos])) {
                // Remove the element from the list.
                int newLength = oldList.length - 1;
                list = new Object[newLength];
                // Removing the only listener leaves an empty array.
                if (newLength == 0) return true;
                if (pos == 0) {
                    System.arraycopy(oldList, 1, list, 0, newLength);
                } else {
                    System.arraycopy(oldList, 0, list, 0, pos);
                    // When pos was the last index, pos equals newLength and nothing follows it to
                    // copy.
                    if (pos < newLength) {
                        System.arraycopy(oldList, pos + 1, list, pos, newLength - pos);
                    }
                }
                return true;
            }
        }
        return false;
    }

    public class Itr implements Iterator<T> {
        private int index;
        private final Object[] list;

        public Itr(Object[] listCopy) {
            this.list = listCopy;
        }

        @Override
        public boolean hasNext() {
            return index < list.length;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T next() {
            // Past the end, this calls IteratorErrors.reportNoSuchElement and returns null if that
            // call returns.
            if (index < list.length) {
                return (T) list[index++];
            } else {
                //noinspection ConstantConditions
                IteratorErrors.reportNoSuchElement();
                return null;
            }
        }

        @Override
        public void remove() {
            // Removes the element last returned by next from the live list by equality. The
            // captured array is unchanged, so iteration continues over the old snapshot.
            if (index > 0) {
                ListenerList.this.remove(list[index-1]);
            } else {
                ErrorReporter.reportIllegalState();
            }
        }
    }

}
