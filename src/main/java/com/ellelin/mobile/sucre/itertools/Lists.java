/*
 * Static helpers that test, count, filter, transform and search lists through predicates and
 * Function callbacks. Most read elements by index with a size taken once, so they suit
 * random-access lists and expect the list not to change size during the callback. Some append to a
 * caller-supplied list and return it. Others build and return a new ArrayList.
 */
package com.ellelin.mobile.sucre.itertools;

import com.ellelin.mobile.sucre.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;

@SuppressWarnings({
        "unused",
        "ManualArrayToCollectionCopy"
})
public class Lists {
    // Stops at the first element that fails, unlike the array version, which tests all elements.
    public static <T> boolean all(List<? extends T> collection, Predicate<T> p) {
        boolean result = true;
        int size = collection.size();
        for (int i = 0; result && i < size; i++) {
            result &= p.test(collection.get(i));
        }
        // An empty list gives false even though no element failed.
        return collection.size() != 0 && result;
    }

    public static <T> boolean any(List<? extends T> collection, Predicate<T> p) {
        boolean result = false;
        int size = collection.size();
        // Stops as soon as one element matches.
        for (int i = 0; i < size && !result; i++) {
            result |= p.test(collection.get(i));
        }
        return result;
    }

    // Appends each element to `to` with an unchecked cast, so a wrong element type only surfaces
    // when it is later read as T; existing contents of `to` are kept.
    public static <T> List<T> cast(List<?> collection, List<T> to) {
        int size = collection.size();
        for (int i = 0; i < size; i++) {
            //noinspection unchecked
            to.add((T) collection.get(i));
        }
        return to;
    }

    public static <T> int count(List<? extends T> collection, Predicate<T> p) {
        int num = 0;
        for (T t : collection) {
            if (p.test(t)) {
                num++;
            }
        }
        return num;
    }

    // Removes through the iterator so that deleting during traversal does not raise
    // ConcurrentModificationException; the list's iterator must support remove.
    public static <T> void deleteIf(List<T> collection, Predicate<T> p) {
        Iterator<T> i = collection.iterator();
        while (i.hasNext()) {
            if (p.test(i.next())) {
                i.remove();
            }
        }
    }

    // Returns the single element, or null for an empty list; more than one element throws a plain
    // Exception.
    public static <T> T exactOneOrNull(List<T> list) throws Exception {
        if (list.size() > 1){
            throw new Exception();
        } else if (list.size() == 0){
            //noinspection ConstantConditions
            return null;
        } else {
            return list.get(0);
        }
    }

    // Appends matches to target in their original order and returns target itself.
    public static <T> List<T> filter(List<T> target, List<? extends T> collection, Predicate<T> p) {
        int size = collection.size();
        for (int i = 0; i < size; i++) {
            T t = collection.get(i);
            if (p.test(t)) {
                target.add(t);
            }
        }
        return target;
    }

    public static <T> T findOne(List<T> collection, Predicate<T> p) {
        int size = collection.size();
        for (int i = 0; i < size; i++) {
            T t = collection.get(i);
            if (p.test(t)) {
                return t;
            }
        }
        return null;
    }

    public static <T> void foreach(List<T> collection, Processor<T> p) {
        int size = collection.size();
        for (int i = 0; i < size; i++) {
            p.apply(collection.get(i));
        }
    }

    public static boolean isEmpty(List collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> List<T> list(Collection<T> collection) {
        return new LinkedList<>(collection);
    }

    public static <F, T> void map(List<F> input, List<T> output, Function<F, T> f) {
        final int size = input.size();
        // Output is cleared first, so afterwards it holds exactly one mapped value per input, in
        // input order.
        if (!output.isEmpty()) {
            output.clear();
        }
        for (int i = 0; i < size; i++) {
            output.add(f.apply(input.get(i)));
        }
    }

    @SuppressWarnings("unchecked")
    public static <F, T extends Comparable<T>> F max(List<F> collection, Function<F, T> f) {
        // Seeds with the first element's key and uses a strict comparison, so ties keep the
        // earliest element: keys [3, 5, 5] return the element at index 1.
        if (collection.isEmpty()) return null;
        T max = f.apply(collection.get(0));
        F maxItem = collection.get(0);
        for (int i = 0, size = collection.size(); i < size; i++) {
            T tmpMax = f.apply(collection.get(i));
            if (max.compareTo(tmpMax) < 0) {
                maxItem = collection.get(i);
                max = tmpMax;
            }
        }
        return maxItem;
    }

    @SuppressWarnings("unchecked")
    public static <F, T extends Comparable<T>> F min(List<F> collection, Function<F, T> f) {
        // Same scheme as max with the comparison reversed: keys [4, 2, 2] return the element at
        // index 1.
        if (collection.isEmpty()) return null;
        T min = f.apply(collection.get(0));
        F minItem = collection.get(0);
        for (int i = 0, size = collection.size(); i < size; i++) {
            T tmpMin = f.apply(collection.get(i));
            if (min.compareTo(tmpMin) > 0) {
                minItem = collection.get(i);
                min = tmpMin;
            }
        }
        return minItem;
    }

    // Each element is cast to T only to pass it to the predicate; matches keep their V type in the
    // new list.
    public static <T, V> List<V> select(List<? extends V> input, Predicate<T> p) {
        final int size = input.size();
        List<V> output = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            V item = input.get(i);
            //noinspection unchecked
            if (p.test((T) item)) {
                output.add(item);
            }
        }
        return output;
    }

    public static int max(int... ints) {
        // With no arguments the result is Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (int i : ints) {
            if (max < i) {
                max = i;
            }
        }
        return max;
    }

    public static <T> String toString(List<? extends T> collection, Function<T, String> toString) {
        StringBuilder result = new StringBuilder();
        int size = collection.size();
        for (int i = 0; i < size; i++) {
            // Each element becomes one line such as " >0 text" followed by a newline.
            result.append(" >").append(i).append(" ").append(toString.apply(collection.get(i))).append("\n");
        }
        return result.toString();
    }

    //region Shortcuts for types

    @SuppressWarnings("ConstantConditions")
    public static <T> List<T> filter(List<? extends T> collection, Predicate<T> p) {
        // Starts at half the input size as capacity; the ArrayList grows if more elements match.
        return filter(new ArrayList<T>(collection.size() / 2), collection, p);
    }

    public static <F, T> List<T> map(List<F> input, Function<F, T> f) {
        final int size = input.size();
        // Presized to the input size, since exactly one output is added per input.
        List<T> output = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            output.add(f.apply(input.get(i)));
        }
        return output;
    }

    //endregion
}
