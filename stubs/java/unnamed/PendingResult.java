/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. A result to come: its value once known, and the handlers waiting for it.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PendingResult {
    public volatile Object value;
    public final ArrayList<Function1<Object, Unit>> listeners = new ArrayList<>();

    void complete(Object result) {
        value = result;
        for (Function1<Object, Unit> listener : new ArrayList<>(listeners)) {
            listener.invoke(result);
        }
        listeners.clear();
    }
}
