package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs and returns, except fail, which throws.
 */
public final class DebugLog {
    private static final Logger LOG = Logger.getLogger("ellelin");

    /** A bad buffer, offset or length was passed. */
    public static void invalidBufferArguments() {
        LOG.log(Level.WARNING, "Invalid buffer arguments");
    }

    public static void reportNullArgument() {
        LOG.log(Level.WARNING, "Null argument");
    }

    /** An encoded string longer than 65535 bytes. */
    public static void utfTooLong() {
        LOG.log(Level.WARNING, "Encoded string too long");
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void warn(String message) {
        LOG.log(Level.WARNING, message);
    }
}
