/*
 * Null-as-absent helpers: the static some, none and getOrElse test and choose values, and a
 * subclass instance routes its constructor argument to matchSome when non-null, or to matchNothing
 * (empty by default) when null.
 */
package com.ellelin.mobile.sucre;

import unnamed.GlExceptionLogger;

public abstract class Option<T> {

    private final T object;

    public Option(T object) {
        this.object = object;
        // Dispatch runs inside this constructor, before any subclass field initializers or
        // constructor body.
        match();
    }

    public static <T> T getOrElse(T what, T other) {
        if (some(what)) {
            return what;
        } else {
            return other;
        }
    }

    public static <T> T getOrElse(T object, Exception exception) {
        if (some(object)) {
            return object;
        } else {
            GlExceptionLogger.log(exception);
            return null;
        }
    }

    private void match() {
        if (some(object)) {
            matchSome(object);
        } else {
            matchNothing();
        }
    }

    public static boolean none(Object obj) {
        return obj == null;
    }

    public static boolean some(Object obj) {
        return obj != null;
    }

    abstract public void matchSome(T obj);

    public void matchNothing() {

    }

}
