/*
 * Static helpers that test, search, visit and shuffle plain arrays through caller-supplied
 * predicates and consumers, never copying the array.
 */
package com.ellelin.mobile.sucre.itertools;

import java.util.Random;
import java.util.function.Consumer;
import java.util.function.Predicate;

@SuppressWarnings("unused")
public class Arrays {
    /**
     * Tests every element with no early exit, so the predicate runs once per element even after a
     * false result; an empty array yields false.
     */
    public static <T> boolean all(T[] collection, Predicate<T> p) {
        boolean result = true;
        for (T t : collection) {
            result &= p.test(t);
        }
        return collection.length != 0 && result;
    }

    /**
     * Also tests every element with no early exit; an empty array yields false.
     */
    public static <T> boolean any(T[] collection, Predicate<T> p) {
        boolean result = false;
        for (T t : collection) {
            result |= p.test(t);
        }
        return result;
    }

    public static <T> T[] array(T... elements) {
        return elements;
    }

    public static <T> T findOne(T[] collection, Predicate<T> p) {
        for (T t : collection) {
            if (p.test(t)) return t;
        }
        return null;
    }

    public static <T> boolean isEmpty(T[] collection) {
        return collection == null || collection.length == 0;
    }

    public static <T> void map(T[] collection, Consumer<T> f) {
        for (T t : collection) {
            f.accept(t);
        }
    }

    /**
     * Fisher–Yates shuffle in place: walks from the last index down and swaps each slot with a
     * random index at or below it, using a new Random on each call.
     */
    public static <T> void shuffle(T[] input) {
        int i, j;
        Random r = new Random();
        for (i = input.length - 1; i > 0; --i) {
            j = r.nextInt(i + 1);
            if (j != i) {
                T tmp = input[i];
                input[i] = input[j];
                input[j] = tmp;
            }
        }
    }
}
