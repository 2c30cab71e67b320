package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Shared error helpers: the report* methods log and return, so the caller goes on; stop and
 * reportIllegalState throw.
 */
public final class ErrorReporter {
    private static final Logger LOG = Logger.getLogger("ellelin");

    public static void report(String message) {
        LOG.log(Level.WARNING, message);
    }

    /** Logs prefix followed by the value, e.g. "Unsupported hashing algorithm: SHA1". */
    public static void report(Object value, String prefix) {
        report(prefix + value);
    }

    public static void reportError(String message) {
        LOG.log(Level.SEVERE, message);
    }

    /** An iterator's remove() before next(). */
    public static void reportIllegalState() {
        throw new IllegalStateException();
    }

    public static void stop(String message) {
        throw new IllegalStateException(message);
    }
}
