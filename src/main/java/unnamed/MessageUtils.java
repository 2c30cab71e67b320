package unnamed;

public final class MessageUtils {

    /** The builder's text followed by the exception's message. */
    public static String appendMessage(Exception e, StringBuilder builder) {
        return builder.append(e.getMessage()).toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
