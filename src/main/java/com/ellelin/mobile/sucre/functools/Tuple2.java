/*
 * Holds two values of independent types in public final fields and prints them as a parenthesised
 * pair.
 */
package com.ellelin.mobile.sucre.functools;

@SuppressWarnings("unused")
public class Tuple2<U, V> {
    public final U $1;
    public final V $2;

    public Tuple2(U first, V second) {
        this.$1 = first;
        this.$2 = second;
    }


    @Override
    public String toString() {
        return String.format("(%s, %s)", $1, $2);
    }
}
