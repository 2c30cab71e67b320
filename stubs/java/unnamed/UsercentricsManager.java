/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. The SDK's public face.
 */
package unnamed;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class UsercentricsManager {

    public abstract boolean shouldCollectConsent();

    public abstract void setCcpaOptOut(boolean optOut);

    /** Opens a form; then gets its CallResult when it closes. */
    public abstract void showForm(FormType type, Function1 then);

    public abstract AdTechData adTechData();

    public static final class AdTechData {
        public final List providers;

        AdTechData(List providers) {
            this.providers = providers;
        }
    }
}
