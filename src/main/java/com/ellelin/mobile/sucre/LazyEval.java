/*
 * Produces a value of type T on each call to eval.
 */
package com.ellelin.mobile.sucre;

public interface LazyEval<T> {
    T eval();
}
