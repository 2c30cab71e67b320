/*
 * Adds a fourth final field on top of the triple, and its toString prints all four values.
 */
package com.ellelin.mobile.sucre.functools;

@SuppressWarnings("unused")
public class Tuple4<U, V, Z, X> extends Tuple3<U, V, Z> {
    public final X $4;

    public Tuple4(U first, V second, Z third, X fourth) {
        super(first, second, third);
        this.$4 = fourth;
    }

    @Override
    public String toString() {
        return String.format("(%s, %s, %s, %s)", $1, $2, $3, $4);
    }
}
