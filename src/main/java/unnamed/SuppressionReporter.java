/*
 * Attaches a suppressed throwable to a cause by calling Throwable.addSuppressed through
 * reflection, and rethrows any failure without wrapping it.
 */
package unnamed;

import java.lang.reflect.Method;

public class SuppressionReporter {
    public SuppressionReporter() {
    }

    /**
     * Both throwables must be non-null. Any failure is rethrown as is, including the
     * InvocationTargetException that Method.invoke uses to wrap an exception from addSuppressed.
     */
    public void addSuppressed(Throwable cause, Throwable suppressed) {
        try {
            cause.getClass();
            suppressed.getClass();
            Method method = Throwable.class.getMethod("addSuppressed", Throwable.class);
            if (method != null) {
                method.invoke(cause, suppressed);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public SuppressionReporter(int variant) {
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
