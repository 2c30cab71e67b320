/*
 * Static helpers that join strings, with + or through a StringBuilder.
 */
package unnamed;

/**
 * String joins.
 */
public final class StringJoins {

    /** first + separator + second, built in builder. */
    public static String concat(String first, String separator, StringBuilder builder, String second) {
        return builder.append(first).append(separator).append(second).toString();
    }

    /**
     * The boolean is rendered as "true" or "false", so concat("on=", true) gives "on=true".
     */
    public static String concat(String text, boolean value) {
        return text + value;
    }

    /**
     * Returns the builder so callers can keep appending; a null first argument throws
     * NullPointerException in the StringBuilder constructor.
     */
    public static StringBuilder joinParts(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }
}
