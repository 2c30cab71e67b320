/*
 * Consumes one value of type T and returns nothing.
 */
package com.ellelin.mobile.sucre.itertools;

public interface Processor<T> {
    void apply(T value);
}
