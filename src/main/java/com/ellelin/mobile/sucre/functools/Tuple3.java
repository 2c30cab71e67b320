/*
 * Extends the pair with a third final field, so a triple can be passed wherever a two-element
 * tuple is expected.
 */
package com.ellelin.mobile.sucre.functools;

@SuppressWarnings("unused")
public class Tuple3<U, V, Z> extends Tuple2<U, V> {
    public final Z $3;

    public Tuple3(U first, V second, Z third) {
        super(first, second);
        this.$3 = third;
    }

    @Override
    public String toString() {
        return String.format("(%s, %s, %s)", $1, $2, $3);
    }
}
