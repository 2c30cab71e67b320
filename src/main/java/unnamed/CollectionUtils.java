package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared list and message helpers. Every list returned is a new mutable ArrayList (the bridges add
 * their implementations to it). The message helpers taking (int, String) give prefix + value.
 */
public final class CollectionUtils {

    public static <T> List<T> newList() {
        return new ArrayList<>();
    }

    public static <T> List<T> newArrayList() {
        return new ArrayList<>();
    }

    public static <T> List<T> emptyList() {
        return new ArrayList<>();
    }

    public static <T> List<T> emptyMutableList() {
        return new ArrayList<>();
    }

    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    public static String format(int value, String prefix) {
        return prefix + value;
    }

    public static String formatMessage(int value, String prefix) {
        return prefix + value;
    }

    public static String messageWith(int value, String prefix) {
        return prefix + value;
    }

    public static String buildMessage(int value, String prefix) {
        return prefix + value;
    }

    public static String appendCode(int value, String prefix) {
        return prefix + value;
    }

    /** E.g. (3, "Status code: ", ", message: ", "x") gives "Status code: 3, message: x". */
    public static String formatStatus(int code, String prefix, String middle, String suffix) {
        return prefix + code + middle + suffix;
    }

    public static String buildString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendAndToString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
