package unnamed;

import java.io.EOFException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * log, error and reportNull log and return; the others throw.
 */
public final class Logger2 {
    private static final Logger LOG = Logger.getLogger("ellelin");

    public static void log(String message) {
        LOG.log(Level.WARNING, message);
    }

    public static void error(String message) {
        LOG.log(Level.SEVERE, message);
    }

    public static void reportNull(String message) {
        LOG.log(Level.WARNING, message);
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /** The stream ended while more input was needed. */
    public static void onEndOfStream() throws EOFException {
        throw new EOFException("Unexpected end of input stream");
    }
}
