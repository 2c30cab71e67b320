/*
 * Maps one value of type A to a result of type B.
 */
package com.ellelin.mobile.sucre;

public interface Function<A, B> {
    B apply(A value);
}
