/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. The result of a dispatched task: its value or its error.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Deferred {
    private final Object value;
    private final UsercentricsError error;

    Deferred(Object value, UsercentricsError error) {
        this.value = value;
        this.error = error;
    }

    public Deferred onSuccess(Function1<Object, Unit> handler) {
        if (error == null) {
            handler.invoke(value);
        }
        return this;
    }

    public Deferred onFailure(Function1<Object, Unit> handler) {
        if (error != null) {
            handler.invoke(error);
        }
        return this;
    }
}
