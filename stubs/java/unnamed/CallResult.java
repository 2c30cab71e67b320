/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. The outcome of a form: the user's choice (null: closed without one) and the consents after it.
 */
package unnamed;

import com.usercentrics.sdk.UsercentricsServiceConsent;

import java.util.List;

public final class CallResult {
    public final UsercentricsInteraction interaction;
    public final List<UsercentricsServiceConsent> consents;

    public CallResult(UsercentricsInteraction interaction, List<UsercentricsServiceConsent> consents) {
        this.interaction = interaction;
        this.consents = consents;
    }
}
