package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs exceptions caught on the way to or from the engine; log and logException are the same.
 */
public final class GlExceptionLogger {
    private static final Logger LOG = Logger.getLogger("ellelin");

    public static void log(Throwable e) {
        LOG.log(Level.WARNING, String.valueOf(e), e);
    }

    public static void logException(Throwable e) {
        log(e);
    }

    public static void indexOutOfBounds() {
        throw new IndexOutOfBoundsException();
    }
}
