/*
 * Static concatenation helpers; concat prints null as "null", while builderOf throws on a null
 * first.
 */
package unnamed;

public final class StringUtils {

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
