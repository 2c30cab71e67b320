/*
 * Returns byte counts for Java types: sizeOf(Class) picks one of the size constants for each
 * primitive class and charges every non-primitive class the flat sizeOfObject, while the value
 * overloads ignore their argument and choose purely by its static type.
 */
package com.ellelin.mobile.sucre;

import java.util.Map;

import unnamed.ErrorReporter;

public class PrimitiveSize {

    public static final int MAX_UNSIGNED_CHAR = 255;
    public static final int MAX_UNSIGNED_SHORT = 0xFFFF;
    public static final int MAX_UNSIGNED_INT = 0xFFFFFFFF;

    public static final int bitsInByte = 8;
    public static final int sizeOfByte = 1;
    public static final int sizeOfInt = 4;
    public static final int sizeOfShort = 2;
    public static final int sizeOfDouble = 8;
    public static final int sizeOfFloat = 4;
    public static final int sizeOfLong = 8;
    public static final int sizeOfObject = 4;

    private static Map<Class<? extends Number>, Integer> primitiveSizeTable;

    public static int sizeOf(Class<?> t) {
        // Arrays and boxed classes such as Integer.class are not primitive, so they land here and
        // count as 4.
        if (!t.isPrimitive()) {
            return sizeOfObject;
        } else {
            if (t == int.class) {
                return sizeOfInt;
            } else if (t == long.class) {
                return sizeOfLong;
            } else if (t == double.class) {
                return sizeOfDouble;
            } else if (t == byte.class) {
                return sizeOfByte;
            } else if (t == short.class) {
                return sizeOfShort;
            } else if (t == boolean.class) {
                return sizeOfByte;
            } else if (t == float.class) {
                return sizeOfFloat;
            } else if (t == char.class) {
                return sizeOfShort;
            } else if (t == void.class) {
                return 0;
            }

            ErrorReporter.stop("Unknown primitive class: " + t.getSimpleName());
        }
        return 0;
    }

    /**
     * Selection is by static type: sizeOf('a') widens the char to int and returns 4, while
     * sizeOf(char.class) returns 2.
     */
    public static int sizeOf(int p) {
        return sizeOfInt;
    }

    public static int sizeOf(long p) {
        return sizeOfLong;
    }

    public static int sizeOf(double p) {
        return sizeOfDouble;
    }

    public static int sizeOf(short p) {
        return sizeOfShort;
    }

    public static int sizeOf(byte p) {
        return sizeOfByte;
    }

    public static int sizeOf(float p) {
        return sizeOfFloat;
    }


}
