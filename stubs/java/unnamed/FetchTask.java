/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. A task for the SDK's dispatcher: kind 0 resets the consents and answers the ready status,
 * kind 1 answers the TCF data.
 */
package unnamed;

public final class FetchTask {
    private final UsercentricsImpl sdk;
    private final int kind;

    public FetchTask(UsercentricsImpl sdk, Object argument, int kind) {
        this.sdk = sdk;
        this.kind = kind;
    }

    Object run() throws UsercentricsError {
        return kind == 0 ? sdk.reset() : sdk.tcfData();
    }
}
