/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. The result of initializing: the ready status, or a Failure holding the error.
 */
package unnamed;

import java.io.Serializable;

public final class InitResult implements Serializable {
    public final Object value;

    public InitResult(Object value) {
        this.value = value;
    }

    public static Throwable exceptionOrNull(Object value) {
        return value instanceof Failure ? ((Failure) value).exception : null;
    }

    public static final class Failure implements Serializable {
        final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
